/*
 * Tests the login screen against the local server, restarted fresh before each test: the launcher
 * entry, an empty account, right and wrong passwords, and a reply that is not the server's JSON.
 * Each test launches the screen and waits for its start-up requests. It then fills the form,
 * clicks login and waits again for the reply.
 */
package cn.fenbetra.cdss.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;
import cn.fenbetra.cdss.bean.UserBean;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
    }

    private LoginActivity launch() {
        // Resolves the package's launcher intent to check that the manifest makes LoginActivity
        // the entry point.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.fenbetra.cdss");
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(LoginActivity.class.getName(), launchers.get(0).activityInfo.name);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Lets the start-up requests finish; rightPasswordLogsInAndStoresTheUser relies on them
        // having stored the check items and decisions.
        TestServer.settle();
        return activity;
    }

    private void login(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.act_login_ET_Username)).setText(account);
        ((EditText) activity.findViewById(R.id.act_login_ET_Password)).setText(password);
        activity.findViewById(R.id.act_login_Btn_Login).performClick();
        TestServer.settle();
    }

    @Test
    public void launcherShowsTheLoginForm() {
        LoginActivity activity = launch();
        assertTrue(activity.findViewById(R.id.act_login_ET_Username).isShown());
        assertTrue(activity.findViewById(R.id.act_login_ET_Password).isShown());
        assertTrue(activity.findViewById(R.id.act_login_CB_remember_password).isShown());
        assertTrue(activity.findViewById(R.id.act_login_Btn_Login).isShown());
    }

    @Test
    public void emptyAccountIsRefusedWithoutRequest() {
        LoginActivity activity = launch();
        login(activity, "", "123456");
        assertEquals("请填写账号", ShadowToast.getTextOfLatestToast());
        assertNull(ObjectStoreUtil.getObject(activity, "user_object_key"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rightPasswordLogsInAndStoresTheUser() {
        LoginActivity activity = launch();
        assertNotNull("check items fetched and stored", ObjectStoreUtil.getObject(activity, "check_items_key"));
        assertNotNull("decisions fetched and stored", ObjectStoreUtil.getObject(activity, "decision_bean"));
        login(activity, "zhangwei", "123456");
        UserBean user = (UserBean) ObjectStoreUtil.getObject(activity, "user_object_key");
        assertEquals("张伟", user.getName());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheTip() {
        LoginActivity activity = launch();
        login(activity, "zhangwei", "wrong");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号或密码错误，请重新登录", ((TextView) dialog.findViewById(R.id.tips_dialog_layout_TV_tips)).getText().toString());
        assertNull(ObjectStoreUtil.getObject(activity, "user_object_key"));
    }

    @Test
    public void aReplyThatIsNotTheServersJsonLeavesTheFormUsable() throws Exception {
        LoginActivity activity = launch();
        // restart() returns the running server, and stopping it at once frees the port for the
        // HTML page server below.
        TestServer.restart().stop();
        // e.g. a network's sign-in page answering in the server's place
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("cdss.port", 18080)), 0);
        page.createContext("/", exchange -> {
            byte[] html = "<html>请先登录网络</html>".getBytes(StandardCharsets.UTF_8);
            // The length given is the UTF-8 byte count, which for these Chinese characters is
            // larger than the string's length.
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        try {
            login(activity, "zhangwei", "123456");
        } finally {
            page.stop(0);
        }
        // The unparseable reply must leave the screen open and the last dialog shown closed, so
        // the form can be sent again.
        assertFalse(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Back on the real server, the same screen logs in, which shows the failed attempt left it
        // usable.
        TestServer.restart();
        login(activity, "zhangwei", "123456");
        assertTrue(activity.isFinishing());
    }
}
