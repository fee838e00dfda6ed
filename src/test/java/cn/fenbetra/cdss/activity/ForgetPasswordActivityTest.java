/*
 * Exercises the password-reset screen against the local server: asking for an SMS code, resetting
 * with it and then logging in with the new password. It also covers the refusals for an
 * unregistered number, a wrong code and passwords that differ. The code is read from the server's
 * console output, since the server runs in the same process.
 */
package cn.fenbetra.cdss.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private ForgetPasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
    }

    /**
     * Returns the first EditText depth first, so type works whether the id names the EditText
     * itself or a layout around it.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void type(int id, String text) {
        editText(activity.findViewById(id)).setText(text);
    }

    private String tip() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_tips)).getText().toString();
    }

    /** Asks for a code as the user does and reads it from the server's log, as a user would. */
    private String requestCode(String mobile) {
        type(R.id.act_forget_password_ET_phoneNum, mobile);
        // Standard output is swapped for a buffer while the request runs and restored in finally,
        // so a failing click cannot leave it captured.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            activity.findViewById(R.id.act_forget_password_TV_getCode).performClick();
            TestServer.settle();
        } finally {
            System.setOut(out);
        }
        // Gives null when the server printed no code for this number, for example an unregistered
        // one.
        Matcher m = Pattern.compile("SMS code for " + mobile + ": (\\d+)").matcher(log.toString());
        return m.find() ? m.group(1) : null;
    }

    private void submit(String code, String password, String again) {
        type(R.id.act_forget_password_IIETLayout_code, code);
        type(R.id.act_forget_password_IIETLayout_newPassword, password);
        type(R.id.act_forget_password_IIETLayout_surePassword, again);
        activity.findViewById(R.id.act_forget_password_Btn_submit).performClick();
        TestServer.settle();
    }

    @Test
    public void resetWithSmsCodeThenLogInWithTheNewPassword() {
        String code = requestCode("13800000001");
        assertEquals("验证码发送成功", tip());
        submit(code, "654321", "654321");
        assertEquals("修改成功，请重新登录", tip());
        // Confirming the success tip finishes the screen with RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_sure).performClick();
        TestServer.settle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());

        // The server keeps the new password for the rest of the test; the login screen finishing
        // shows the login succeeded.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_ET_Username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.act_login_ET_Password)).setText("654321");
        login.findViewById(R.id.act_login_Btn_Login).performClick();
        TestServer.settle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void unregisteredPhoneWrongCodeAndMismatchedPasswords() {
        requestCode("13900000000");
        assertEquals("该手机号未注册，请核对后重新发送", tip());

        requestCode("13800000002");
        // A code the server did not send gives the error tip.
        submit("000000x", "654321", "654321");
        assertEquals("验证码错误，请重新输入", tip());

        submit("123456", "654321", "111111");
        // Differing passwords are reported by a toast, not by the tips dialog.
        assertEquals("两次密码输入不一致，请检查后重试", ShadowToast.getTextOfLatestToast());
    }
}
