/*
 * Shows the signed-in user's profile and lets the user edit name, phone, WeChat and email, then
 * saves them to the server, optionally followed by a new head image. initBeforeDatas loads the
 * stored UserBean and the cached head image path, setListeners fills the rows and loads the image,
 * and the update button switches between read-only and editing. A save posts the user object; only
 * when the server reports success is the object stored locally and, if a picture was picked in
 * onActivityResult, upLoadHeadImage sends it and caches the returned path. The isEdit flag is
 * shared by the button, the head-image click and both network callbacks.
 */
package cn.fenbetra.cdss.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.App;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;
import cn.fenbetra.cdss.ui.ItemRightLeftETTVLayout;
import cn.fenbetra.cdss.ui.TipsDialog;
import cn.fenbetra.pickphotovideoview.MediaModel;
import cn.fenbetra.pickphotovideoview.PickPhotoView;
import cn.fenbetra.pickphotovideoview.ui.CustomLoadingDailog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.act_user_info_ITATLayout_name)
    ItemRightLeftETTVLayout mITATLayoutName;
    @BindView(R.id.act_user_info_ITATLayout_hospital)
    ItemRightLeftETTVLayout mITATLayoutHospital;
    @BindView(R.id.act_user_info_ITATLayout_phone)
    ItemRightLeftETTVLayout mITATLayoutPhone;
    @BindView(R.id.act_user_info_ITATLayout_wechat)
    ItemRightLeftETTVLayout mITATLayoutWechat;
    @BindView(R.id.act_user_info_ITATLayout_email)
    ItemRightLeftETTVLayout mITATLayoutEmail;
    @BindView(R.id.act_user_info_TV_update)
    TextView mTVupdate;
    @BindView(R.id.act_user_info_IV_ImageHead)
    ImageView mIVHead;
    @BindView(R.id.act_user_info_RL_Head)
    RelativeLayout mRLHead;


    public static final String NAME = "name";
    public static final String PHONE = "phone";
    public static final String HOSPITAL = "hospital";
    /**
     * Used as the head image's shared-element transition name, so a calling screen must use this
     * same string.
     */
    public static final String IMAGE_HEAD = "iamge_head";
    private UserBean mUser;

    /**
     * Inverted relative to the rows: false means the fields are currently editable, because
     * editViews stores the opposite of the state it applies. Starting as true makes the first
     * button press enter editing.
     */
    private boolean isEdit = true;
    private CustomLoadingDailog mLoadingDialog;
    /**
     * Picture chosen in onActivityResult; it is sent only after a successful profile save and is
     * not cleared afterwards, so a later successful save uploads it again while the file exists.
     */
    private File headFile;
    private SharedPreferences preference;
    /**
     * Server-relative path of the head image, appended to ConfigUrl.BASE_URL_BASE when loading.
     */
    private String mHeadImg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initBeforeDatas() {
        // Same key that both callbacks write the updated user back to.
        mUser = (UserBean) ObjectStoreUtil.getObject(mContext,"user_object_key");
        preference = getSharedPreferences("aas-cdss", Context.MODE_PRIVATE);
        // Read from the preference file that upLoadHeadImage updates, so a new image shows the
        // next time this screen opens.
        mHeadImg = preference.getString("user_head_image", "");
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void setListeners() {
        // Needs mUser from initBeforeDatas and the views bound in initView; a null user would
        // throw on the first setContent.
        mLoadingDialog=new CustomLoadingDailog(mContext);
        mITATLayoutName.setContent(mUser.getName());
        mITATLayoutHospital.setContent(mUser.getHospitalName());
        mITATLayoutPhone.setContent(mUser.getMobile());
        mITATLayoutWechat.setContent(mUser.getWeChat());
        mITATLayoutEmail.setContent(mUser.getEmail());

        RequestOptions options = new RequestOptions();
        // Center-crop and then circle-crop; the default head image shows when loading fails.
        options.centerCrop()
                .transform(new CircleCrop())
                .error(R.mipmap.head_image_default)
                .fallback(R.mipmap.head_image_default);
        Glide.with(mContext).load(ConfigUrl.BASE_URL_BASE + mHeadImg)
                .apply(options)
                .into(mIVHead);

        mTVupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops any pending save tagged with this class before a new one can start; the
                // head upload is untagged and is not affected.
                OkGo.getInstance().cancelTag(UserInfoActivity.class);
                // isEdit false means the fields are being edited, so this press is a save: name
                // and phone must be non-empty, otherwise a tip dialog shows and nothing is sent.
                if (!isEdit) {
                    if (TextUtils.isEmpty(mITATLayoutName.getContent())) {
                        TipsDialog dialog = new TipsDialog(mContext);
                        dialog.show(getString(R.string.tips_need_user_name));
                    } else if (TextUtils.isEmpty(mITATLayoutPhone.getContent())) {
                        TipsDialog dialog = new TipsDialog(mContext);
                        dialog.show(getString(R.string.tips_need_user_phonenum));
                    } else {
                        updateUser();
                    }

                }
                // Runs on every press, even right after updateUser starts, keeping the fields
                // editable and isEdit false until a callback decides. Example: the first press
                // (isEdit true) opens editing; a second press with name and phone filled sends the
                // update, and the success callback then locks the fields and flips isEdit back to
                // true.
                editViews(true);

            }
        });
        ViewCompat.setTransitionName(mIVHead, IMAGE_HEAD);

        App.setInfo_number(0);
    }

    /**
     * Copies the edited rows into mUser and posts the whole user, tagged so the button can cancel
     * it.
     */
    private void updateUser() {
        JSONObject object = new JSONObject();
        try {
            object.put("ProviderID", mUser.getProviderID());
            mUser.setName(mITATLayoutName.getContent());
            object.put("Name", mITATLayoutName.getContent());
            mUser.setMobile(mITATLayoutPhone.getContent());
            object.put("Mobile", mITATLayoutPhone.getContent());
            mUser.setWeChat(mITATLayoutWechat.getContent());
            object.put("WeChat", mITATLayoutWechat.getContent());
            mUser.setEmail(mITATLayoutEmail.getContent());
            object.put("Email", mITATLayoutEmail.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        object.toString();
        String url = ConfigUrl.UPDATE_USER_INFO;
        // The body is mUser serialized by Gson, which already holds the new values copied above
        // plus its other properties such as the provider ID.
        OkGo.<String>post(url).tag(UserInfoActivity.class).upJson(new Gson().toJson(mUser)).execute(new CustomStringCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(reponseBody);
                    // Only the success code counts; any other result shows the server message and
                    // reopens editing. A body without a result field, or one that is not JSON,
                    // only prints the stack trace and leaves the fields editable.
                    if (jsonObject.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                        isEdit = false;
                        editViews(isEdit);
                        //返回成功,则更新信息
                        mUser.setName(mITATLayoutName.getContent());
                        mUser.setMobile(mITATLayoutPhone.getContent());
                        mUser.setWeChat(mITATLayoutWechat.getContent());
                        mUser.setEmail(mITATLayoutEmail.getContent());
                        ObjectStoreUtil.saveObject(mContext,"user_object_key", mUser);
                        Log.e("BaseAppCompatActivity", "onSuccessString: " + mUser.getHeadImg());
                        // The picture upload is chained here so it runs only after the text fields
                        // were accepted; its own callback shows the success dialog instead of this
                        // branch.
                        if (headFile != null && headFile.exists()) {
                            upLoadHeadImage();
                        } else {
                            TipsDialog dialog = new TipsDialog(mContext);
                            dialog.show(getString(R.string.update_success));
                            dialog.showCancle(false);
                        }
                    } else {
                        TipsDialog dialog = new TipsDialog(mContext);
                        dialog.show(jsonObject.getString("message"));
                        isEdit = true;
                        editViews(isEdit);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Applies one edit state to the four editable rows (hospital is left as set) and to the button
     * label, then stores the inverse in this.isEdit, which the click handler and changeHeadImage
     * read.
     */
    private void editViews(boolean isEdit) {

        mITATLayoutPhone.canEdit(isEdit);
        mITATLayoutWechat.canEdit(isEdit);
        mITATLayoutEmail.canEdit(isEdit);
        mITATLayoutName.canEdit(isEdit);

        mTVupdate.setVisibility(View.VISIBLE);
        mTVupdate.setText(isEdit ? getString(R.string.complete) : getString(R.string.edit));
        this.isEdit = !isEdit;
    }

    @OnClick(R.id.act_user_info_RL_Head)
    public void changeHeadImage(View view) {
        // Opens the picker only while editing, asking for one photo with no video, with camera,
        // cropping and compression enabled.
        if (!isEdit) {
            new PickPhotoView.Bulid(mContext)
                    .setCount(1)
                    .showVideo(false)
                    .showCamera(true)
                    .setCanCrop(true)
                    .setCanZip(true)
                    .useLocalCamera(true)
                    .start();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PickPhotoView.REQUEST_CODE:

                if (resultCode == RESULT_OK) {

                    // The picker returns its selection under this extra; with a count of 1 only
                    // the first entry is used. The image is previewed as a circle and kept in
                    // headFile, but nothing is uploaded until the next successful save.
                    List<MediaModel> mediaModels = (List<MediaModel>) data.getSerializableExtra("media_file_data");
                    if (mediaModels.size() > 0) {
                        RequestOptions options = new RequestOptions();
                        options.transform(new CircleCrop());

                        Glide.with(mContext)
                                .load(mediaModels.get(0).getFile())
                                .apply(options)
                                .into(mIVHead);
                        headFile = mediaModels.get(0).getFile();
                    }
                }
                break;

        }
    }

    private void upLoadHeadImage() {
        Log.e("BaseAppCompatActivity", "upLoadHeadImage: 上传头像");
        // The upload URL is a format string filled with the user's provider ID.
        String url=String.format(ConfigUrl.POST_UPLOAD_HEAD_IMAGE_URL,mUser.getProviderID());
        // Sent as a form part named headImage; the callback is handed the loading dialog.
        OkGo.<String>post(url).params("headImage", headFile).execute(new CustomStringCallback(mLoadingDialog) {

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
            @Override
            public void onSuccessString(Gson gson, String responseBody) {
                try {
                    JSONObject object=new JSONObject(responseBody);
                    // On success the returned data path goes into mUser, the stored user object
                    // and the user_head_image preference read by initBeforeDatas; commit writes
                    // synchronously. Any other result shows nothing.
                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)){
                        SharedPreferences.Editor edit = preference.edit();
                        mUser.setHeadImg(object.getString("data"));
                        ObjectStoreUtil.saveObject(UserInfoActivity.this,"user_object_key",mUser);
                        edit.putString("user_head_image", object.getString("data"));
                        edit.commit();
                        TipsDialog dialog = new TipsDialog(mContext);
                        dialog.show(getString(R.string.update_success));
                        dialog.showCancle(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with the launching intent so the caller can reload the user details.
        setResult(Activity.RESULT_OK, getIntent());
        super.onBackPressed();
    }
}
