package cn.fenbetra.cdss;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenbetra.cdss.activity.LoginActivity;

import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import restserver.CdssServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the REST server replacement (stubs/server) fresh from its seed on the port the app is pointed
 * at (system properties cdss.port / cdss.server, set by the pom), and waits for the app's requests;
 * also the small view and intent helpers several tests share.
 */
public final class TestServer {
    private static CdssServer server;

    private TestServer() {
    }

    public static CdssServer restart() throws java.io.IOException {
        stop();
        return kept(CdssServer.start(Integer.getInteger("cdss.port", 18080)));
    }

    /**
     * A test class in another Robolectric sandbox (e.g. another graphics mode) has its own copy of this
     * class: the server's stopper is kept in the JVM-wide properties, so the port is freed whichever
     * copy started it.
     */
    public static void stop() {
        Object stopper = System.getProperties().remove("cdss.test.server.stop");
        if (stopper instanceof Runnable) ((Runnable) stopper).run();
    }

    private static CdssServer kept(final CdssServer started) {
        server = started;
        System.getProperties().put("cdss.test.server.stop", new Runnable() {
            @Override
            public void run() {
                started.stop();
            }
        });
        return server;
    }

    /**
     * As restart(), from a copy of the seed with {@code from} replaced by {@code to} (e.g. a newer app
     * version), written under dir (a test's temporary folder) beside links to the seed's files and the app's assets.
     */
    public static CdssServer restartWithSeed(Path dir, String from, String to) throws IOException {
        Path project = Paths.get(System.getProperty("cdss.root", "")).toAbsolutePath();
        String seed = new String(Files.readAllBytes(project.resolve("stubs/server/seed.json")), StandardCharsets.UTF_8);
        if (!seed.contains(from)) throw new IllegalArgumentException(from + " is not in the seed");
        Files.createDirectories(dir.resolve("stubs/server"));
        Files.write(dir.resolve("stubs/server/seed.json"), seed.replace(from, to).getBytes(StandardCharsets.UTF_8));
        Files.createSymbolicLink(dir.resolve("stubs/server/files"), project.resolve("stubs/server/files"));
        Files.createDirectories(dir.resolve("src/main"));
        Files.createSymbolicLink(dir.resolve("src/main/assets"), project.resolve("src/main/assets"));
        stop();
        return kept(CdssServer.start(Integer.getInteger("cdss.port", 18080), dir));
    }

    /**
     * Forgets the FileProvider roots an earlier test cached: the support FileProvider keeps them in a
     * static map for the process, while Robolectric gives every test new storage directories.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Logs in through the login screen as a user does (the server must be running); returns the
     * intent of the screen that login opens (MainActivity).
     */
    public static Intent login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        ((EditText) activity.findViewById(R.id.act_login_ET_Username)).setText(account);
        ((EditText) activity.findViewById(R.id.act_login_ET_Password)).setText(password);
        activity.findViewById(R.id.act_login_Btn_Login).performClick();
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until every request is answered and its callbacks have run. */
    public static void settle() {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            ShadowLooper.idleMainLooper();
            boolean busy = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            sleep();
        }
    }

    /** Runs the main looper until the condition holds (or fails after 15 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            ShadowLooper.idleMainLooper();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The first shown TextView under v with exactly this text, or null. */
    public static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** An intent as the receiving side gets it on a device: through a parcel, so its extras are copies. */
    public static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
