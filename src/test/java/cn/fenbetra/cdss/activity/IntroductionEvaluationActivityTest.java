/*
 * Checks that the introduction screen opens a bundled HTML page in the web view screen for one
 * item. For the slide items it either shows a toast when the file is missing from external storage
 * or sends a view intent for the file through the app's FileProvider.
 */
package cn.fenbetra.cdss.activity;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import cn.fenbetra.cdss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroductionEvaluationActivityTest {

    @Test
    public void readsTheIntroductionPagesAndTheSlides() throws Exception {
        IntroductionEvaluationActivity activity = Robolectric.buildActivity(IntroductionEvaluationActivity.class).setup().get();
        activity.findViewById(R.id.act_introduction_evaluation_ITRLayout_PE).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Built from the recorded intent, so the web view screen reads the same URL and title
        // extras.
        IntroduceWebViewActivity web = Robolectric.buildActivity(IntroduceWebViewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.act_introduce_WebView_WebView);
        assertEquals("file:///android_asset/evaluation/fss.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.CheckItem_PE_kuohao), page.getStringExtra("introduce_html_title"));
        // Reads the asset directly to check that the page the URL points to exists and has its
        // content.
        assertTrue(new String(readAsset(activity, "evaluation/fss.html"), "UTF-8").contains("肺栓塞"));

        // Idling the looper between clicks lets ButterKnife's debouncing re-enable clicks, which
        // it blocks after each click until a posted task runs; otherwise the next click would be
        // ignored.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.act_introduction_evaluation_ITRLayout_1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());

        File ppt = new File(Environment.getExternalStorageDirectory(), "主动脉夹层细化分型及治疗对策探讨.ppt");
        ppt.getParentFile().mkdirs();
        // An empty file is enough for the view intent to be sent.
        new FileOutputStream(ppt).close();
        activity.findViewById(R.id.act_introduction_evaluation_ITRLayout_2).performClick();
        ShadowLooper.idleMainLooper(); // re-enables ButterKnife's clicks for the tests after this one
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("cn.fenbetra.cdss.provider", view.getData().getAuthority());
    }

    private static byte[] readAsset(android.content.Context context, String name) throws Exception {
        try (java.io.InputStream in = context.getAssets().open(name)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) out.write(b, 0, n);
            return out.toByteArray();
        }
    }
}
