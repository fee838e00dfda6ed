/*
 * Lets a user reset a forgotten password by phone. Tapping the code link asks the server to text a
 * verification code, and on success starts a 60-second countdown that keeps the link disabled. The
 * submit button checks the form in a fixed order and, only if every check passes, posts the phone
 * number, the new password and the code. The view fields filled by ButterKnife.bind in initView
 * are what both listeners and the countdown callbacks read, so binding must happen before
 * setListeners runs or a tick arrives. Server replies are JSON whose "result" string picks the
 * dialog shown.
 */
package cn.fenbetra.cdss.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;
import cn.fenbetra.cdss.ui.InfoItemETLayout;
import cn.fenbetra.cdss.ui.TimeCount;
import cn.fenbetra.cdss.ui.TipsDialog;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
    // ----------属性----------
    private TimeCount mTimeCount;  // 用于倒计时
    /**
     * When true, each tick puts back the "获取验证码" label and makes the link clickable instead of
     * showing the seconds left; the countdown itself keeps running until onFinished.
     */
    private boolean isStop;        // 为 true 时停止倒计时显示

    // ----------绑定----------
    @BindView(R.id.act_forget_password_TV_getCode) TextView mTVgetCode;
    @BindView(R.id.act_forget_password_ET_phoneNum) EditText mETphoneNum;
    @BindView(R.id.act_forget_password_IIETLayout_code) InfoItemETLayout mETcode;
    @BindView(R.id.act_forget_password_IIETLayout_newPassword) InfoItemETLayout mETpassword;
    @BindView(R.id.act_forget_password_IIETLayout_surePassword) InfoItemETLayout mETsurePassword;
    @BindView(R.id.act_forget_password_Btn_submit) Button mBtnSure;

    @Override
    public int getLayoutId(){
        return R.layout.activity_forget_password;
    }

    @Override
    public void initBeforeDatas() {
        // 倒计时工具类
        mTimeCount = new TimeCount(60*1000, 1000) {
            @Override
            public void onFinished() {        // 计时完毕时触发
                // At the end the link gets its normal text, colour and clickability back, so a new
                // code can be requested.
                mTVgetCode.setText("获取验证码");
                mTVgetCode.setTextColor(mContext.getResources().getColor(R.color.base_color));
                mTVgetCode.setClickable(true);
            }

            @Override
            public void onTicking(long millisUntilFinished) {  // 计时过程显示
                if (!isStop) {
                    //获取按钮不在点击状态
                    mTVgetCode.setClickable(false);
                    // Integer division drops the fraction: 45300 ms left gives 45300/1000 = 45,
                    // shown as "还剩45s".
                    mTVgetCode.setText("还剩" + millisUntilFinished / 1000 + "s");
                    mTVgetCode.setTextColor(mContext.getResources().getColor(R.color.item_title_TextColor_hint));
                } else {
                    mTVgetCode.setText("获取验证码");
                    mTVgetCode.setClickable(true);
                }
            }
        };
    }

    @Override
    public void initView() {
        // Must run before setListeners, which reads the bound fields; unbound fields would still
        // be null.
        ButterKnife.bind(this);
    }

    @Override
    public void setListeners() {
        // 获取验证码
        mTVgetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the number's format is left to the server's
                // reply.
                if(!TextUtils.isEmpty(mETphoneNum.getText().toString())){
                    getCode();
                }else{
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 确定修改
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run top to bottom and only the first failing one shows a toast;
                // updatePassword is reached only when all four fields are filled and the two
                // passwords match.
                if(TextUtils.isEmpty(mETphoneNum.getText().toString())){
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(mETcode.getContent())){
                    Toast.makeText(mContext, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(mETpassword.getContent())){
                    Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(mETsurePassword.getContent())){
                    Toast.makeText(mContext, "请输入确认密码", Toast.LENGTH_SHORT).show();
                }else if(!mETpassword.getContent().equals(mETsurePassword.getContent())){
                    Toast.makeText(mContext, "两次密码输入不一致，请检查后重试", Toast.LENGTH_SHORT).show();
                }else{
                    updatePassword();
                }
            }
        });
    }

    // 修改密码
    private void updatePassword(){
        String url = ConfigUrl.UPDATE_PASSWORD_URL;
        // Sent as form parameters; the confirm field is not sent because it was already compared
        // on the device.
        OkGo.post(url)
                .params("Mobile", mETphoneNum.getText().toString())
                .params("NewPassWord", mETpassword.getContent())
                .params("ValidCode", mETcode.getContent())
                .execute(new CustomStringCallback() {
                    @Override
                    public void onSuccessString(Gson gson, String reponseBody) {
                        try {
                            JSONObject object = new JSONObject(reponseBody);
                            // The result is compared as a string; a reply without "result" makes
                            // getString throw a JSONException, which goes to the catch below.
                            if(object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)){
                                TipsDialog dialog = new TipsDialog(mContext);
                                // This screen closes once the message is dismissed, so it is seen.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        finish();
                                    }
                                });
                                dialog.show("修改成功，请重新登录");
                                // The result is set right away, so the calling screen receives
                                // RESULT_OK once finish runs after the dialog is dismissed.
                                setResult(RESULT_OK);
                            }else if(object.getString("result").equals("201")){
                                new TipsDialog(mContext).show("验证码错误，请重新输入");
                            }

                        } catch (JSONException e) {
                            // A reply that cannot be parsed is only printed to the log; the user
                            // sees no message.
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 获取验证码
    private void getCode(){
        // The phone number is appended directly to the URL with no encoding, and the request
        // carries no other parameters.
        String url = ConfigUrl.SEND_SNS_URL + mETphoneNum.getText().toString();
        OkGo.post(url)
                .execute(new CustomStringCallback() {
                    @Override
                    public void onSuccessString(Gson gson, String reponseBody) {
                        try {
                            JSONObject object = new JSONObject(reponseBody);
                            if(object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)){
                                // The countdown starts only on a success code, so after a failed
                                // send the link stays clickable for an immediate retry.
                                mTimeCount.start();
                                new TipsDialog(mContext).show("验证码发送成功");
                            }else if(object.getString("result").equals(ConfigCode.SEND_SMS_HTTP_RESULT_PHONENUM_NOT_ERROR_CODE)){
                                new TipsDialog(mContext).show("该手机号未注册，请核对后重新发送");
                            }else{
                                new TipsDialog(mContext).show("验证码发送失败，请核对后重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running when the page is left stops with it.
        mTimeCount.cancel();
    }
}
