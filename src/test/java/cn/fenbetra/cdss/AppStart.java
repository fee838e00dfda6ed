/*
 * Runs the login screen against the local server and reports what it shows: its visible texts,
 * depth first, on standard output, and the drawn screen as a PNG file.
 */
package cn.fenbetra.cdss;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenbetra.cdss.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the REST server replacement on loopback, the launcher under Robolectric,
 * the screen's texts printed and its picture saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestServer.restart();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits for the requests the login screen sends on start, so the texts and the picture
        // include their results.
        TestServer.settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("CDSS is talking to " + System.getProperty("cdss.server") + "; the screen shows:");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; drawing real pixels needs the native
        // graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create a
        // missing target directory.
        File png = new File("target/screen-login.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty field prints its hint instead; views that are not visible are skipped
            // together with their whole subtree.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
