/*
 * Runs the login screen. It restores saved credentials, checks the input, and posts the user name
 * and password with a push client id to the login endpoint. On success it stores the user object
 * and opens the main screen. At startup it also seeds check items and decision lists from bundled
 * assets when none are stored, refreshes them from the server, and checks for a newer app version,
 * which it downloads once storage permission is granted. The "aas-cdss" preferences and the
 * ClickUtils click lock are the state shared between the startup steps, the login request and its
 * callbacks.
 */
package cn.fenbetra.cdss.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenbetra.baselibrary.ui.EditTextDrawableClick;
import cn.fenbetra.baselibrary.utils.ABAppUtil;
import cn.fenbetra.baselibrary.utils.AssetsUtil;
import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.DecisionBean;
import cn.fenbetra.cdss.bean.EvaluationBean;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;
import cn.fenbetra.cdss.ui.AndroidBug5497Workaround;
import cn.fenbetra.cdss.ui.DownLoadDialog;
import cn.fenbetra.cdss.ui.TipsDialog;
import cn.fenbetra.cdss.utils.ClickUtils;
import cn.fenbetra.cdss.utils.Utils;
import cn.fenbetra.pickphotovideoview.ui.CustomLoadingDailog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.act_login_ET_Username)
    EditTextDrawableClick mETUsername;
    @BindView(R.id.act_login_ET_Password)
    EditTextDrawableClick mETPassword;
    @BindView(R.id.act_login_CB_remember_password)
    CheckBox mCBRemeberPassword;
    @BindView(R.id.act_login_CB_look_unlook_password)
    CheckBox mCBlookUnLookPassword;
    @BindView(R.id.act_login_RL_Root)
    View mViewRoot;

    /**
     * Shown while the login request runs. Its dismiss listener, set in setListeners, clears the
     * click lock, so every way of closing it lets the user tap login again.
     */
    private CustomLoadingDailog loadingDailog;
    /**
     * Opened in initBeforeDatas. setListeners, the update check and analyze all read or write it,
     * so it must be loaded before any of them run.
     */
    SharedPreferences preferences;
    /**
     * Read from the "into_app_count" key at startup, and 0 when the key is absent.
     */
    private int intoAppCount = 0;
    /**
     * Keeps the download URL from checkUpdateApp so the permission callback can still start the
     * download after the user grants access.
     */
    private String path;
    /**
     * Tags the storage permission request so onRequestPermissionsResult handles only its own
     * result.
     */
    private static final int DOWNLOAD_REQUEST_CODE = 137;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initBeforeDatas() {
        preferences = getSharedPreferences("aas-cdss", MODE_PRIVATE);
        intoAppCount = preferences.getInt("into_app_count", 0);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        loadingDailog = new CustomLoadingDailog(mContext);
        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Uses preferences and loadingDailog, so initBeforeDatas and initView must already have run.
     */
    @Override
    public void setListeners() {
        //第一次进入登录页面后，记住密码默认是空
        mCBRemeberPassword.setChecked(preferences.getBoolean("remember_password", false));
        String password = preferences.getString("user_ps", "");
        String userName = preferences.getString("user_name", "");
        mETUsername.setText(userName);
        // Puts the cursor after the restored name instead of at the start.
        if (userName != null && userName.length() > 0)
            mETUsername.setSelection(userName.length());
        // The stored password is shown only when remember is checked, so a password left in
        // preferences stays hidden when the flag is false.
        mETPassword.setText(!mCBRemeberPassword.isChecked() ? "" : password);
        mCBlookUnLookPassword.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked means the password is shown as plain text, and unchecked masks it again.
                if (b)
                    mETPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                else
                    mETPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Moves the cursor back to the end of the text after the display mode changes.
                if (mETPassword.getText().toString().length() > 0)
                    mETPassword.setSelection(mETPassword.getText().toString().length());
            }
        });

        loadingDailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the double-click lock whenever the loading dialog closes, whatever the
                // reason.
                ClickUtils.setIsClicked(false);
            }
        });
        mViewRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false so the touch still reaches other handlers after the keyboard is
                // hidden.
                Utils.closeKeyboard(LoginActivity.this);
                return false;
            }
        });
        // Each loader seeds local data first when nothing is stored, then starts a server refresh,
        // so the lists exist even when offline.
        getCheckItems();
        getDecisions();

        checkUpdateApp();
    }

    /**
     * Saves the server coefficient under "xishu" as a float. If compareVersion rates the server
     * version above the installed one, it keeps DownloadPath and goes on to the permission check.
     * A non-success result changes nothing.
     */
    private void checkUpdateApp() {
        OkGo.<String>get(ConfigUrl.GET_UPDATE_COEFFICIENT_URL)
                .execute(new CustomStringCallback() {
                    @Override
                    public void onSuccessString(Gson gson, String responseBody) {
                        try {
                            JSONObject object = new JSONObject(responseBody);
                            if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                                SharedPreferences.Editor edit = preferences.edit();
                                edit.putFloat("xishu",Float.parseFloat(object.getJSONObject("data").getString("Coefficient")));
                                edit.commit();
                                // A positive compareVersion result means the server offers a newer
                                // build, and only that case triggers a download.
                                if (ABAppUtil.compareVersion(object.getJSONObject("data").getString("Version"), ABAppUtil.getAppVersion(mContext)) > 0) {
                                    path = object.getJSONObject("data").getString("DownloadPath");
                                    requestPermissions(path);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void requestPermissions(String path) {
        // With storage permission already granted the download starts at once. Otherwise the
        // system dialog appears and the download waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downLoad(path);
        } else {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, DOWNLOAD_REQUEST_CODE);
        }
    }

    /**
     * Shows the progress dialog before passing it the URL to download.
     */
    private void downLoad(String path) {
        DownLoadDialog dialog = new DownLoadDialog(mContext);
        dialog.show();
        dialog.downLoadApp(path);
    }

    private void getDecisions() {
        // The bundled decision.json is parsed only when nothing is stored under "decision_bean",
        // so a cached server list is never replaced by asset data.
        Object object = ObjectStoreUtil.getObject(mContext, "decision_bean");
        if (object == null) {
            String json = AssetsUtil.getJson(mContext, "decision.json");
            Gson gson = new Gson();
            parseDecisionItems(gson, json);
        }

        // Runs even when a cached list exists. A successful response overwrites the same key, so
        // later reads get the newest server list.
        String url = ConfigUrl.GET_DECISIONS_URL;
        OkGo.<String>get(url)
                .execute(new CustomStringCallback() {
                    @Override
                    public void onSuccessString(Gson gson, String reponseBody) {
                        try {
                            JSONObject object = new JSONObject(reponseBody);
                            if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                                Type type = new TypeToken<List<DecisionBean>>() {
                                }.getType();
                                List<DecisionBean> decisionBeens = gson.fromJson(object.getJSONArray("data").toString(), type);
                                ObjectStoreUtil.saveObject(mContext, "decision_bean", decisionBeens);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick({R.id.act_login_TV_IntorductionEvaluation, R.id.act_login_Btn_Login, R.id.act_login_TV_foregetPW})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_login_TV_foregetPW://直接跳转到忘记密码
                Intent intentForget = new Intent(mContext, ForgetPasswordActivity.class);
                startActivity(intentForget);
                break;
            case R.id.act_login_TV_IntorductionEvaluation://跳转到介绍页面
                Intent intentIntorducetion = new Intent(mContext, IntroductionEvaluationActivity.class);
                startActivity(intentIntorducetion);
                break;
            case R.id.act_login_Btn_Login:
                // Trimming rejects input made only of spaces, but loginNet sends the untrimmed
                // text.
                if (TextUtils.isEmpty(mETUsername.getText().toString().trim())) {
                    Toast.makeText(mContext, "请填写账号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mETPassword.getText().toString().trim())) {
                    Toast.makeText(mContext, "请填写密码", Toast.LENGTH_SHORT).show();
                } else {
                    //登录网络请求
                    if (!ClickUtils.isDoubleClick()) {
                        ClickUtils.setIsClicked(true);
                        loginNet();
                    }
                }
                break;
        }
    }

    /**
     * Builds a JSON body with UserName, PassWord, ClientID and an empty DeviceToken, and posts it.
     * Success responses go to analyze; errors close the dialog and release the lock.
     */
    private void loginNet() {
        if (!loadingDailog.isShowing())
            loadingDailog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("UserName", mETUsername.getText().toString());
            object.put("PassWord", mETPassword.getText().toString());
            String clientId = preferences.getString("getui_client_id", "");
            Log.e("BaseAppCompatActivity", "loginNet: " + clientId);
            // The push client id is cached in preferences. Only when the cache is empty is it
            // fetched from PushManager and stored for later logins.
            if (TextUtils.isEmpty(clientId)) {
                clientId = PushManager.getInstance().getClientid(mContext);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("getui_client_id", clientId);
                editor.commit();
            }
            object.put("ClientID", clientId);
            object.put("DeviceToken", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        OkGo.<String>post(ConfigUrl.LOGIN_URL)
                .upJson(object)
                .execute(new CustomStringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Closes the dialog and releases the lock so the user can try again after
                        // a network failure.
                        loadingDailog.dismiss();
                        ClickUtils.setIsClicked(false);
                    }

                    @Override
                    public void onSuccessString(Gson gson, String reponseBody) {
                        analyze(gson, reponseBody);
                    }
                });
    }

    /**
     * On a success result code it turns the data object into a UserBean, stores it under
     * "user_object_key", saves the credentials and opens the main screen. Any other code shows the
     * wrong-account-or-password tip. A JSON parse failure only closes the dialog.
     */
    private void analyze(Gson gson, String reponseBody) {
        try {
            JSONObject object = new JSONObject(reponseBody);
            if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                Type type = new TypeToken<UserBean>() {
                }.getType();
                UserBean userBean = gson.fromJson(object.getJSONObject("data").toString(), type);
                if (userBean != null) {
                    ObjectStoreUtil.saveObject(mContext, "user_object_key", userBean);
                    SharedPreferences.Editor edit = preferences.edit();
                    // When remember is unchecked the stored password is removed, so the next
                    // launch starts with an empty password field.
                    if (mCBRemeberPassword.isChecked()) {
                        edit.putString("user_ps", mETPassword.getText().toString());
                    } else {
                        edit.remove("user_ps");
                    }
                    // The user name is saved whether or not remember is checked, so it is always
                    // prefilled next time.
                    edit.putString("user_name", mETUsername.getText().toString());
                    edit.putBoolean("remember_password", mCBRemeberPassword.isChecked());
                    edit.commit();
                    ClickUtils.setIsClicked(false);
                    intoMainActivity();
                    // The dialog is dismissed after finish() has been requested for this activity.
                    loadingDailog.dismiss();
                }
            } else {
                // Every non-success result gets the same message, whatever the server's reason.
                loadingDailog.dismiss();
                new TipsDialog(mContext).show("账号或密码错误，请重新登录");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loadingDailog.dismiss();
        }
    }

    /**
     * Passes the typed password to MainActivity as the "user_ps" extra. finish() removes the login
     * screen from the back stack, so Back does not return to it.
     */
    private void intoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("user_ps", mETPassword.getText().toString());
        startActivity(intent);
        finish();
    }

    private void getCheckItems() {
        // Same seed-then-refresh pattern as getDecisions, using "check_items_key" and the bundled
        // checkitems.json.
        Object object = ObjectStoreUtil.getObject(mContext, "check_items_key");
        if (object == null) {
            String json = AssetsUtil.getJson(mContext, "checkitems.json");
            Gson gson = new Gson();
            parseCheckItems(gson, json);
        }
        String url = ConfigUrl.GET_CHECK_ITEMS_URL;
        OkGo.<String>get(url)
                .execute(new CustomStringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }

                    @Override
                    public void onSuccessString(Gson gson, String reponseBody) {
                        try {
                            JSONObject object = new JSONObject(reponseBody);
                            if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                                // Server items go through the same parser as the asset copy, so
                                // both are stored in the same list form under the same key.
                                parseCheckItems(gson, object.getJSONArray("data").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * The TypeToken keeps the List<EvaluationBean> element type, which Gson needs to build beans
     * instead of generic maps. The parsed list is stored without further checks.
     */
    private void parseCheckItems(Gson gson, String json) {
        Type type = new TypeToken<List<EvaluationBean>>() {
        }.getType();
        List<EvaluationBean> checkItems = gson.fromJson(json, type);
        ObjectStoreUtil.saveObject(mContext, "check_items_key", checkItems);
    }

    /**
     * Same as parseCheckItems but for decision data. It stores under "decision_bean", the key that
     * getDecisions reads and its server refresh overwrites.
     */
    private void parseDecisionItems(Gson gson, String json) {
        Type type = new TypeToken<List<DecisionBean>>() {
        }.getType();
        List<DecisionBean> decisionBeen = gson.fromJson(json, type);
        ObjectStoreUtil.saveObject(mContext, "decision_bean", decisionBeen);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result, the storage permission, decides whether the download
        // starts. The second requested permission is ignored here.
        if (requestCode == DOWNLOAD_REQUEST_CODE) {
            // an interrupted permission request delivers an empty result array
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the path saved by checkUpdateApp, because the permission callback carries
                // no URL of its own.
                downLoad(path);


            } else {
                Toast.makeText(mContext, "已拒绝权限！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
