/*
 * Shows the signed-in user's profile page and handles its taps. It fills the name, phone, hospital
 * and round avatar from a stored user object and a saved head-image path, and refreshes them when
 * the user-info screen returns. Logout asks for confirmation, then posts the account to the
 * server, then signs out of the IM kit, and finally resets two preference switches and returns to
 * the login screen. Other rows open the feedback, settings and about screens, check the server for
 * a newer version, or show a telephone popup once CALL_PHONE is granted. setPatientInfoOnView
 * reads preferences, so initBeforeDatas must run before setListeners and onActivityResult.
 */
package cn.fenbetra.cdss.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenbetra.baselibrary.BaseFragment;
import cn.fenbetra.baselibrary.utils.ABAppUtil;
import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.activity.AboutActivity;
import cn.fenbetra.cdss.activity.FeedBackActivity;
import cn.fenbetra.cdss.activity.LoginActivity;
import cn.fenbetra.cdss.activity.SettingActivity;
import cn.fenbetra.cdss.activity.UserInfoActivity;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;
import cn.fenbetra.cdss.ui.DownLoadDialog;
import cn.fenbetra.cdss.ui.TelephonePop;
import cn.fenbetra.cdss.ui.TipsDialog;
import cn.fenbetra.cdss.ui.chat.Login;
import cn.fenbetra.cdss.utils.ConfigString;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {

    /**
     * These seven view fields are filled by MineFragment_ViewBinding when initViews binds the
     * view, and are set back to null when it unbinds.
     */
    @BindView(R.id.frag_mine_TV_name)
    TextView mTVUsername;
    @BindView(R.id.frag_mine_TV_hospital)
    TextView mTVHosiptal;
    @BindView(R.id.frag_mine_TV_user)
    TextView mTVPhone;
    @BindView(R.id.frag_mine_IV_headImage)
    ImageView mIVHead;
    @BindView(R.id.frag_mine_RLayout_UserInfo)
    RelativeLayout mRLUserInfo;
    @BindView(R.id.frag_mine_View_Root)
    View mViewRoot;
    @BindView(R.id.frag_mine_Btn_exit)
    Button mBtnExit;

    /**
     * Set by setPatientInfoOnView. logout and exitIM read it, so the profile must have been shown
     * before the exit button is used.
     */
    private UserBean mUser;
    /**
     * Server-relative path of the avatar. When it is empty, the local default image is shown
     * instead.
     */
    private String mHeadImg;
    /**
     * Private store named aas-cdss. It holds the avatar path, the saved password and the voice and
     * shake switches.
     */
    private SharedPreferences preferences;

    @Override
    public void initBeforeDatas() {
        // Opened here because every later method that touches preferences relies on this field
        // being set.
        preferences = getActivity().getSharedPreferences("aas-cdss", Context.MODE_PRIVATE);
        mHeadImg = preferences.getString("user_head_image", "");
    }

    @Override
    public void initViews(View view) {
        // Binding finds the layout's views, fills the annotated fields and attaches the click
        // handlers below, so the views can be used only after this call.
        ButterKnife.bind(this, view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void setListeners() {
        //设置数据
        setPatientInfoOnView();

        // 设置字体
        Typeface mtypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/dongqing.ttf");
        // The font is read from assets each time this runs, and only the exit button uses it.
        mBtnExit.setTypeface(mtypeface);
    }

    /**
     * Called at setup and again after UserInfoActivity returns, so changes made there appear
     * without recreating the fragment.
     */
    private void setPatientInfoOnView() {
        // The object stored under user_object_key is cast to UserBean. The next lines dereference
        // it, so it must exist.
        mUser = (UserBean) ObjectStoreUtil.getObject(getActivity(), "user_object_key");
        mTVUsername.setText(mUser.getName());
        mTVPhone.setText(mUser.getMobile());
        mTVHosiptal.setText(mUser.getHospitalName());

        /****** 使用 Glide 配置头像 ******/
        RequestOptions options = new RequestOptions();
        // The avatar is center-cropped and then clipped to a circle. error covers a failed load
        // and fallback covers a null model, and both show the default image.
        options.centerCrop()
                .transform(new CircleCrop())
                .error(R.mipmap.head_image_default)
                .fallback(R.mipmap.head_image_default);

        // The path is read again instead of reusing the value from initBeforeDatas, so a head
        // image changed on another screen shows up on refresh. For example, a stored path loads
        // BASE_URL_BASE plus that path, while an empty one loads the bundled default.
        mHeadImg = preferences.getString("user_head_image", "");
        Glide.with(mContext)
                .load(TextUtils.isEmpty(mHeadImg) ? R.mipmap.head_image_default : ConfigUrl.BASE_URL_BASE + mHeadImg)
                .apply(options)
                .into(mIVHead);
        /*****************************/
    }

    @OnClick({R.id.frag_mine_RLayout_UserInfo})
    public void onClick(View view) {
        // Only one id is registered, so this switch has a single case.
        switch (view.getId()) {
            case R.id.frag_mine_RLayout_UserInfo:
                Intent intent = new Intent(mContext, UserInfoActivity.class);

                // The avatar and name are shared elements of the transition. The strings given
                // here must match the transition names in the target screen for the views to
                // animate between the two screens.
                ActivityOptionsCompat activityOptionsCompat =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                                (Activity) mContext,
                                new Pair<View, String>(mIVHead, "iamge_head"),
                                new Pair<View, String>(mTVUsername, "name"));
                // Starting through the fragment with MINE_FRAGMENT routes the result back to this
                // fragment's onActivityResult, which reloads the profile.
                getActivity().startActivityFromFragment(this, intent, ConfigString.REQUEST_CODE.MINE_FRAGMENT, activityOptionsCompat.toBundle());
                break;
        }
    }

    /**
     * 退出登录
     */
    @OnClick(R.id.frag_mine_Btn_exit)
    public void logout(View view) {
        TipsDialog tipsDialog = new TipsDialog(mContext);
        // The confirmation text comes from resources. The request starts only from onSureClick, so
        // cancelling the dialog leaves the session untouched.
        tipsDialog.setTips(getString(R.string.mine_exit_system),true);
        tipsDialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
            @Override
            public void onSureClick() {
                // The body carries the user's mobile number and password. The password comes from
                // preferences, falling back to the user_ps extra of the hosting activity's launch
                // intent. ClientID and DeviceToken are sent as empty strings.
                JSONObject json = new JSONObject();
                try {
                    json.put("UserName", mUser.getMobile());
                    json.put("PassWord", preferences.getString("user_ps", getActivity().getIntent().getStringExtra("user_ps")));
                    json.put("ClientID", "");
                    json.put("DeviceToken", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A reply whose result field parses leads to exitIM either way: a success code
                // exits silently, and any other code first shows the server's message.
                OkGo.<String>post(ConfigUrl.LOGIN_URL)
                        .upJson(json)
                        .execute(new CustomStringCallback() {
                            @Override
                            public void onError(Response<String> response) {
                                // A network failure still completes the local sign-out, after a
                                // short toast.
                                super.onError(response);
                                Toast.makeText(mContext, "网络异常，已在本机退出登录", Toast.LENGTH_SHORT).show();
                                exitIM();
                            }

                            @Override
                            public void onSuccessString(Gson gson, String reponseBody) {

                                try {
                                    JSONObject jsonObject = new JSONObject(reponseBody);
                                    if (jsonObject.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                                        exitIM();
                                    } else {
                                        Toast.makeText(mContext, jsonObject.getString("message") + "，已在本机退出登录", Toast.LENGTH_SHORT).show();
                                        exitIM();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
    }

    private void exitIM() {
        // Looks up the IM kit for the current user so the same account is logged out there.
        YWIMKit mIMKit = Login.getIMKit(mUser);
        IYWLoginService mLoginService = mIMKit.getLoginService();
        //退出
        mLoginService.logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                Log.e("BaseFragment", "onSuccess: 退出");
                exit();
            }

            @Override
            public void onProgress(int arg0) {
            }

            @Override
            public void onError(int errCode, String description) {
                Log.e("BaseFragment", "onError: 退出失败");
                exit();
            }
        });
    }

    private void exit() {
        // The voice and shake switches are reset to on. commit writes synchronously before the
        // screen is left.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("voice_switch", true);
        edit.putBoolean("shack_switch", true);
        edit.commit();

        Intent intent = new Intent(mContext, LoginActivity.class);
        // Opening LoginActivity and then finishing the host activity means Back does not return to
        // the profile.
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 咨询客服
     */
    @OnClick(R.id.frag_mine_Layout_IRRLayout_customer_service)
    public void customerService(View view) {
        // The call permission is checked before showing the popup, because the popup offers a
        // phone call.
        requestPermissions(mContext);
    }

    /**
     * 意见反馈
     */
    @OnClick(R.id.frag_mine_Layout_IRRLayout_feedback)
    public void onFeedBack(View view) {
        Intent intent = new Intent(mContext, FeedBackActivity.class);
        startActivity(intent);
    }


    /**
     * 设置
     */
    @OnClick(R.id.frag_mine_Layout_IRRLayout_setting)
    public void onSetting(View view) {
        Intent intent = new Intent(mContext, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * 检查更新
     */
    @OnClick(R.id.frag_mine_Layout_IRRLayout_Update)
    public void onUpdate(View view) {

        // Fetches the latest version info. A non-success result code shows nothing to the user.
        OkGo.<String>get(ConfigUrl.GET_UPDATE_COEFFICIENT_URL)
                .execute(new CustomStringCallback() {
            @Override
            public void onSuccessString(Gson gson, String responseBody) {
                try {
                    JSONObject object = new JSONObject(responseBody);

                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)){

                        String version = object.getJSONObject("data").getString("Version");

                        // The download starts only when compareVersion, given the server version
                        // first and the installed version second, returns a positive number. Any
                        // other value shows the already-latest tip.
                        if (ABAppUtil.compareVersion(version, ABAppUtil.getAppVersion(mContext)) > 0) {
                            DownLoadDialog downLoadDialog = new DownLoadDialog(mContext);
                            downLoadDialog.show();
                            // The dialog is shown before the download starts, so progress has
                            // somewhere to appear.
                            downLoadDialog.downLoadApp(object.getJSONObject("data").getString("DownloadPath"));
                        } else {
                            new TipsDialog(mContext).show("已是最新版本");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 关于cdss
     */
    @OnClick(R.id.frag_mine_Layout_IRRLayout_About)
    public void onAbout(View view) {
        Intent intent = new Intent(mContext, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * If CALL_PHONE is already held, the popup opens immediately. Otherwise the request goes
     * through the hosting activity with CALL_PHONE_REQUEST_CODE.
     */
    private void requestPermissions(Context context) {
        if (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    ConfigString.REQUEST_CODE.CALL_PHONE_REQUEST_CODE);
        } else {
            //有权限
            successPermisson();
        }
    }

    private void successPermisson() {
        TelephonePop telephonePop = new TelephonePop(mContext);
        // The popup is anchored to the root view so it slides in at the bottom of the whole page.
        telephonePop.showAtBottome(mViewRoot);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant entry is checked, because a single permission is requested. Any
        // other request code is passed over.
        switch (requestCode) {
            case ConfigString.REQUEST_CODE.CALL_PHONE_REQUEST_CODE:
                // 请求被取消时结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //已获取权限
                    successPermisson();
                } else {
                    //拒绝权限
                    Toast.makeText(mContext, "已拒绝权限！", Toast.LENGTH_SHORT).show();
                }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile is reloaded whenever the user-info screen returns, whatever its resultCode,
        // and the data Intent is ignored.
        switch (requestCode) {
            case ConfigString.REQUEST_CODE.MINE_FRAGMENT:
                setPatientInfoOnView();
                break;
        }
    }
}
