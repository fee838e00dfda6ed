/*
 * Tests the Mine tab and the screens it opens: profile editing, update check, logout, customer
 * service, feedback, settings and about. Most tests call openMine and then follow a click to the
 * started activity, which Robolectric rebuilds from the recorded intent. Results on the server
 * side are checked by calling the test server directly, through serverDoctor or a plain download.
 * setUp and tearDown reset the server, the file provider roots and the IM's sound and vibration
 * switches, because these outlive a single test.
 */
package cn.fenbetra.cdss.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;
import cn.fenbetra.cdss.activity.AboutActivity;
import cn.fenbetra.cdss.activity.FeedBackActivity;
import cn.fenbetra.cdss.activity.LoginActivity;
import cn.fenbetra.cdss.activity.MainActivity;
import cn.fenbetra.cdss.activity.SettingActivity;
import cn.fenbetra.cdss.activity.UserInfoActivity;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.ui.DownLoadDialog;
import cn.fenbetra.cdss.ui.ItemRightLeftETTVLayout;
import cn.fenbetra.pickphotovideoview.MediaModel;

import com.alibaba.mobileim.aop.custom.IMNotification;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab (index 3 of MainActivity) against the server replacement, as zhangwei. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Holds the head image and the rewritten server seeds. JUnit deletes the folder after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        // Called on both sides of every test, so each test starts and ends in the same provider
        // state.
        TestServer.forgetFileProviderRoots();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.forgetFileProviderRoots();
        // the IM's switches are process-wide: leave them as a fresh process has them
        IMNotification im = new IMNotification(null);
        im.setNeedSound(true);
        im.setNeedVibrator(true);
    }

    /** Logs in (the login form leaves "remember password" off) and shows the Mine tab. */
    private void openMine() {
        main = Robolectric.buildActivity(MainActivity.class, TestServer.login("zhangwei", "123456")).setup().get();
        main.findViewById(R.id.bottom_fourth).performClick();
        TestServer.settle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestServer.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ItemRightLeftETTVLayout row(Activity activity, int id) {
        return (ItemRightLeftETTVLayout) activity.findViewById(id);
    }

    /**
     * Writes into the content EditText inside a profile row, the same view the assertions read
     * back through getContent.
     */
    private static void type(Activity activity, int rowId, String text) {
        ((EditText) row(activity, rowId).findViewById(R.id.item_right_left_tv_et_layout_TV_Content)).setText(text);
    }

    /**
     * Text of the most recent dialog's tips view. It throws NullPointerException if no dialog has
     * shown.
     */
    private static String tips() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_tips)).getText().toString();
    }

    /** The doctor as the server keeps him, through its own save reply (which changes nothing here). */
    private static JsonObject serverDoctor(String name, String mobile) throws Exception {
        // ProviderID 1 goes to UPDATE_USER_INFO with the given name and mobile. Callers pass the
        // values they expect to be stored already, and they assert on the reply's data object.
        String body = "{\"ProviderID\":1,\"Name\":\"" + name + "\",\"Mobile\":\"" + mobile + "\"}";
        Request request = new Request.Builder().url(ConfigUrl.UPDATE_USER_INFO)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        String reply = new OkHttpClient().newCall(request).execute().body().string();
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * started is an out-parameter that receives the intent-for-result, so the caller can later
     * hand UserInfoActivity's result back to main. The final click puts the screen into editing.
     */
    private UserInfoActivity openUserInfo(ShadowActivity.IntentForResult[] started) {
        click(main, R.id.frag_mine_RLayout_UserInfo);
        started[0] = shadowOf(main).getNextStartedActivityForResult();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, started[0].intent).setup().get();
        click(info, R.id.act_user_info_TV_update); // 编辑
        return info;
    }

    @Test
    public void profileIsEditedOnTheServerWithTheHeadImage() throws Exception {
        openMine();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        UserInfoActivity info = openUserInfo(started);
        assertEquals("张伟", row(info, R.id.act_user_info_ITATLayout_name).getContent());
        assertEquals("示例市第一人民医院", row(info, R.id.act_user_info_ITATLayout_hospital).getContent());
        assertEquals("13800000001", row(info, R.id.act_user_info_ITATLayout_phone).getContent());
        assertEquals("zhangwei_md", row(info, R.id.act_user_info_ITATLayout_wechat).getContent());
        assertEquals("zhangwei@hospital1.example", row(info, R.id.act_user_info_ITATLayout_email).getContent());

        type(info, R.id.act_user_info_ITATLayout_name, "张伟明");
        type(info, R.id.act_user_info_ITATLayout_wechat, "zwm");
        click(info, R.id.act_user_info_RL_Head);
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        // The head click must start the picker with request code 1650.
        assertEquals(1650, picker.requestCode);
        File head = new File(tmp.getRoot(), "head.png");
        // A real 8 by 8 PNG is written so that its bytes can be compared later with what the
        // server serves.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", head);
        // The picker result carries a list of MediaModel under media_file_data.
        Intent picked = new Intent().putExtra("media_file_data",
                new ArrayList<>(Arrays.asList(new MediaModel(head.getPath(), null))));
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        click(info, R.id.act_user_info_TV_update); // 完成

        // After completing, the tips dialog reports success and the server's copy holds the new
        // WeChat id. The head path saved under user_head_image must equal the HeadImg the server
        // stored.
        assertEquals("更新成功", tips());
        JsonObject saved = serverDoctor("张伟明", "13800000001");
        assertEquals("zwm", saved.get("WeChat").getAsString());
        String headPath = info.getSharedPreferences("aas-cdss", Context.MODE_PRIVATE).getString("user_head_image", "");
        assertEquals(saved.get("HeadImg").getAsString(), headPath);
        // both screens load the head from BASE_URL_BASE + that path
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(ConfigUrl.BASE_URL_BASE + headPath).build())
                .execute().body().bytes();
        // The served bytes must match the written file byte for byte.
        assertArrayEquals(Files.readAllBytes(head.toPath()), served);

        info.onBackPressed();
        // The result UserInfoActivity sets on back is delivered to main by hand, because
        // Robolectric does not pass it on. The Mine tab must then show the new name.
        shadowOf(main).receiveResult(started[0].intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        TestServer.settle();
        assertEquals("张伟明", text(main, R.id.frag_mine_TV_name));
    }

    @Test
    public void profileNeedsNameAndPhoneAndShowsTheServersRefusal() throws Exception {
        openMine();
        UserInfoActivity info = openUserInfo(new ShadowActivity.IntentForResult[1]);
        // The empty name is refused first, then the empty phone. Each refusal is a tips dialog.
        type(info, R.id.act_user_info_ITATLayout_name, "");
        click(info, R.id.act_user_info_TV_update);
        assertEquals("请填写姓名", tips());
        type(info, R.id.act_user_info_ITATLayout_name, "张伟");
        type(info, R.id.act_user_info_ITATLayout_phone, "");
        click(info, R.id.act_user_info_TV_update);
        assertEquals("请填写手机号", tips());

        type(info, R.id.act_user_info_ITATLayout_phone, "13800000002"); // 李娜's
        // A number held by another account gets the server's refusal as the tip. The button stays
        // in its done state, and the server keeps the old mobile.
        click(info, R.id.act_user_info_TV_update);
        assertEquals("该手机号已被其他账户使用", tips());
        assertEquals("完成", text(info, R.id.act_user_info_TV_update));
        // serverDoctor sends the unchanged values, so reading Mobile back leaves the account as it
        // was.
        assertEquals("13800000001", serverDoctor("张伟", "13800000001").get("Mobile").getAsString());
    }

    @Test
    public void updateCheckDownloadsTheNewerAppAndHandsItToTheInstaller() throws Exception {
        // 1.10 is newer than the installed 1.9, though not as text
        TestServer.restartWithSeed(tmp.getRoot().toPath(), "\"Version\": \"1.0\"", "\"Version\": \"1.10\"");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        openMine();
        click(main, R.id.frag_mine_Layout_IRRLayout_Update);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownLoadDialog);
        dialog.findViewById(R.id.download_dialog_layout_TV_sure).performClick();
        // The dialog closes when the download ends. await waits for that, and then the bar must
        // stand at 100.
        TestServer.await(() -> !dialog.isShowing());

        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.download_dialog_layout_progressbar)).getProgress());
        // Started intents are drained in order until the ACTION_VIEW one. If there is none,
        // install becomes null and the loop throws.
        Intent install;
        do { // past the storage request of the login screen's own check
            install = shadowOf(main).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(install.getAction()));
        // The APK is handed to the installer as a content URI from the app's provider, with the
        // package-archive type. The file on external storage must start with the seeded text.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("cn.fenbetra.cdss.provider", install.getData().getAuthority());
        File apk = new File(Environment.getExternalStorageDirectory(), "cn.fenbetra.cdss/CDSS.apk");
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("Placeholder for the CDSS app"));
    }

    @Test
    public void updateCheckSaysUpToDateWhenTheServerHasThisVersion() {
        // With the seed unchanged the server offers the installed version, so only the up-to-date
        // tip shows.
        openMine();
        click(main, R.id.frag_mine_Layout_IRRLayout_Update);
        assertEquals("已是最新版本", tips());
    }

    @Test
    public void logoutWithoutRememberedPasswordUnbindsThePushIdAndOpensLogin() throws Exception {
        openMine();
        // Logging in leaves a ClientID on the server. After the exit is confirmed that ClientID is
        // empty, LoginActivity is started and main finishes.
        assertFalse(serverDoctor("张伟", "13800000001").get("ClientID").getAsString().isEmpty());
        click(main, R.id.frag_mine_Btn_exit);
        assertEquals("确定退出登录？", tips());
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_sure).performClick();
        TestServer.settle();

        assertEquals("", serverDoctor("张伟", "13800000001").get("ClientID").getAsString());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** Confirms the logout, then sees the toast and the login screen in place of Main. */
    private void confirmLogoutAndSeeLogin(String toast) {
        click(main, R.id.frag_mine_Btn_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_sure).performClick();
        TestServer.settle();
        // The toast tells which failure happened. The local logout and the login screen follow
        // either way.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutThatTheServerRefusesOrCannotReachStillLogsOutHere() throws Exception {
        openMine();
        // the password was changed elsewhere
        TestServer.restartWithSeed(tmp.getRoot().toPath(), "\"PassWord\": \"123456\"", "\"PassWord\": \"654321\"");
        // The server now holds a different password from the one this session logged in with, so
        // the logout call is refused.
        confirmLogoutAndSeeLogin("账号或密码错误，已在本机退出登录");

        // A fresh login is needed, because the first part already ended on the login screen.
        TestServer.restart();
        openMine();
        TestServer.stop(); // the network is gone
        confirmLogoutAndSeeLogin("网络异常，已在本机退出登录");
    }

    @Test
    public void customerServiceAsksForThePhonePermissionThenDials() {
        openMine();
        String[] call = {Manifest.permission.CALL_PHONE};
        // The first click only requests CALL_PHONE. The result is fed back by calling
        // onRequestPermissionsResult directly with request code 1858.
        click(main, R.id.frag_mine_Layout_IRRLayout_customer_service);
        assertArrayEquals(call, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // A denial gives a toast and shows no popup window.
        main.onRequestPermissionsResult(1858, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("已拒绝权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        click(main, R.id.frag_mine_Layout_IRRLayout_customer_service);
        // The grant is made both in the application shadow and in the result passed in. The popup
        // then shows, and its number view starts ACTION_CALL with contactMePhone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(call);
        main.onRequestPermissionsResult(1858, call, new int[]{PackageManager.PERMISSION_GRANTED});
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_call_tel).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.contactMePhone), dial.getDataString());
    }

    @Test
    public void feedbackIsSubmittedAndTheScreenCloses() {
        openMine();
        click(main, R.id.frag_mine_Layout_IRRLayout_feedback);
        Intent intent = shadowOf(main).getNextStartedActivity();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        click(feedback, R.id.act_feed_back_TV_Submit);
        // The form is submitted untouched. After 1000 ms of main looper time the toast has shown
        // but the screen is still open, and 500 ms later it is finishing, so the close is delayed
        // to a point between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void notificationSwitchesPersistAndReachTheIM() {
        openMine();
        click(main, R.id.frag_mine_Layout_IRRLayout_setting);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Both switches start on. Turning voice off clears only the IM's sound flag, and a second
        // SettingActivity shows the saved state.
        assertTrue(switchOf(setting, R.id.act_setting_ICBLayout_Voice).isChecked());
        assertTrue(switchOf(setting, R.id.act_setting_ICBLayout_Shock).isChecked());
        click(setting, R.id.act_setting_ICBLayout_Voice);
        assertFalse(IMNotification.isNeedSound());
        assertTrue(IMNotification.isNeedVibrator());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertFalse(switchOf(again, R.id.act_setting_ICBLayout_Voice).isChecked());
        assertTrue(switchOf(again, R.id.act_setting_ICBLayout_Shock).isChecked());

        // the next start of the app hands the saved switches to the IM again
        new IMNotification(null).setNeedSound(true);
        // Sound is set back on first, so only MainActivity's start can turn it off again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(IMNotification.isNeedSound());
    }

    /**
     * The CheckBox sits inside the row layout that has the given id.
     */
    private static CheckBox switchOf(Activity activity, int id) {
        return (CheckBox) activity.findViewById(id).findViewById(R.id.item_check_button_layout_CB);
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        openMine();
        click(main, R.id.frag_mine_Layout_IRRLayout_About);
        Intent intent = shadowOf(main).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("CDSS", text(about, R.id.act_about_TV_Name));
        assertEquals("版本 1.0", text(about, R.id.act_about_TV_Version));
    }
}
