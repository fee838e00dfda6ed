/*
 * Shows a patient's media items (audio records, images and videos) in a four-column grid and lets
 * the user add more through a recorder, a gallery picker or a camera screen. In edit mode the user
 * can select items and delete them. mDatas is the list behind the grid: the add paths in
 * onActivityResult and refreshMedia append to it, and the delete paths remove from it, with
 * mSelected tracking the items ticked in edit mode. Items that have a server URL are removed only
 * after a GET request reports success, while local-only items are removed at once. On back, the
 * current list is written into the patient object and returned as the activity result.
 */
package cn.fenbetra.cdss.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.adapter.RVPatientAddMediaAdapter;
import cn.fenbetra.cdss.bean.MediaFile;
import cn.fenbetra.cdss.bean.PatientBean;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;
import cn.fenbetra.cdss.ui.CustomSpaceItemDecoration;
import cn.fenbetra.cdss.ui.TipsDialog;
import cn.fenbetra.cdss.utils.ConfigString;
import cn.fenbetra.pickphotovideoview.MediaModel;
import cn.fenbetra.pickphotovideoview.PickPhotoView;
import cn.fenbetra.pickphotovideoview.camera.activity.CameraVideoActivity;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MediaActivity extends BaseActivity {

    @BindView(R.id.act_media_RV)
    RecyclerView mRV;
    @BindView(R.id.act_media_Bottom_TV_Record)
    TextView mTVRecord;
    @BindView(R.id.act_media_Bottom_TV_Gallery)
    TextView mTVGallery;
    @BindView(R.id.act_media_Bottom_TV_Camera)
    TextView mTVCamera;
    @BindView(R.id.act_media_Bottom_LLayout_Menu)
    LinearLayout mBottomMenu;
    @BindView(R.id.act_media_Bottom_RLayout)
    RelativeLayout mRLBottom;
    @BindView(R.id.act_media_CB_All)
    CheckBox mCBAll;
    @BindView(R.id.act_media_TV_Delete)
    TextView mTVDelete;
    @BindView(R.id.act_media_TV_Edit)
    TextView mTVEdit;

    /**
     * Patient passed in under "patient_bean"; when it is null the list starts empty and
     * onBackPressed sets no result.
     */
    private PatientBean mPatient;
    private RVPatientAddMediaAdapter mAdapter;
    /**
     * Handed to the adapter in setListeners; each add or remove in this class is followed by
     * notifyDataSetChanged so the grid matches it.
     */
    private List<MediaFile> mDatas;
    /**
     * Items ticked in edit mode; every add is guarded by a contains check so an item appears at
     * most once, and deleted items are removed from it too.
     */
    private List<MediaFile> mSelected;

    /**
     * Logged-in user read from object storage; its provider ID forms part of the delete URL in
     * deleteMediaNet.
     */
    private UserBean mUser;

    /**
     * Flipped by the edit button; it drives the adapter's edit flag and which bottom bar is
     * visible.
     */
    private boolean isEditing;

    @Override
    public int getLayoutId() {
        return R.layout.activity_media;
    }

    @Override
    public void initBeforeDatas() {
        // Both lists start non-null here, so later code can use them even when no patient was
        // passed.
        mDatas  = new ArrayList<>();
        mSelected = new ArrayList<>();
        mPatient = (PatientBean) getIntent().getSerializableExtra("patient_bean");
        if (mPatient!=null){
            mDatas = mPatient.getMediaFiles();
            // A patient with no media gives null, so fall back to an empty list that later adds
            // and removes can work on.
            if (mDatas==null){
                mDatas = new ArrayList<>();
            }
        }

        mUser = (UserBean) ObjectStoreUtil.getObject(mContext, "user_object_key");
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void setListeners() {
        // The decoration is given the same column count (4) as the grid layout manager below.
        mRV.addItemDecoration(new CustomSpaceItemDecoration(4, getResources().getDimensionPixelOffset(R.dimen.view_width_15px)));
        mRV.setLayoutManager(new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false));
        // Uses mDatas and mRV, so it depends on initBeforeDatas and initView having run first.
        mAdapter = new RVPatientAddMediaAdapter(mContext, mDatas);
        mRV.setAdapter(mAdapter);

        // All three callbacks follow one pattern: outside edit mode they open a viewer for the
        // item, and in edit mode they flip the item's edit flag and add it to or remove it from
        // mSelected to match.
        mAdapter.setOnClickItemListListener(new RVPatientAddMediaAdapter.OnClickItemListListener() {
            @Override
            public void onClickAudio(boolean isEdit, int position) {
                MediaFile item = mAdapter.getItem(position);
                // isEdit comes from the adapter, not from this activity's isEditing field.
                if (!isEdit){
                    Intent intent = new Intent();
                    intent.setClass(mContext, RecordActivity.class);
                    intent.putExtra("media_record", item);
                    startActivity(intent);
                }else {
                    // The flag is toggled first and mSelected is synced to its new value; for
                    // example, an unticked item becomes ticked and is appended once.
                    item.setEdit(!item.isEdit());
                    mAdapter.notifyDataSetChanged();
                    if (item.isEdit()){
                        if (!mSelected.contains(item)){
                            mSelected.add(item);
                        }
                    }else {
                        if (mSelected.contains(item)){
                            mSelected.remove(item);
                        }
                    }
                }
            }

            @Override
            public void onClickImage(boolean isEdit, int position) {
                MediaFile item = mAdapter.getItem(position);
                if (!isEdit){
                    Intent intent = new Intent(mContext, PreImageActivity.class);
                    intent.putExtra("media_model",item);
                    // Uses the local file path when the item was captured or picked on this
                    // screen, otherwise BASE_URL_BASE joined with the item's relative URL.
                    intent.putExtra("image_path",item.getFile()!=null?item.getFile().getAbsolutePath():ConfigUrl.BASE_URL_BASE+item.getUrl());
                    // The tapped cell's view is the shared-element source for the transition named
                    // "image_view".
                    View view = mRV.findViewHolderForAdapterPosition(position).itemView;
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MediaActivity.this, new Pair<View, String>(view,"image_view"));
                    ActivityCompat.startActivity(mContext,intent,options.toBundle());
                }else {
                    item.setEdit(!item.isEdit());
                    mAdapter.notifyDataSetChanged();
                    if (item.isEdit()){
                        if (!mSelected.contains(item)){
                            mSelected.add(item);
                        }
                    }else {
                        if (mSelected.contains(item)){
                            mSelected.remove(item);
                        }
                    }
                }
            }

            @Override
            public void onClickVideo(boolean isEdit, int position) {
                MediaFile item = mAdapter.getItem(position);
                if (!isEdit){
                    Intent intent = new Intent(mContext, PreVideoActivity.class);
                    // Same choice as for images: a local file if present, otherwise the server
                    // URL.
                    if (item.getFile()!=null){
                        intent.putExtra("video_path", item.getFile().getAbsolutePath());
                    }else {
                        intent.putExtra("video_path", ConfigUrl.BASE_URL_BASE + item.getUrl());
                    }
                    startActivity(intent);
                }else {
                    item.setEdit(!item.isEdit());
                    mAdapter.notifyDataSetChanged();
                    if (item.isEdit()){
                        if (!mSelected.contains(item)){
                            mSelected.add(item);
                        }
                    }else {
                        if (mSelected.contains(item)){
                            mSelected.remove(item);
                        }
                    }
                }
            }
        });
    }

    @OnClick({R.id.act_media_Bottom_TV_Record,R.id.act_media_Bottom_TV_Gallery,R.id.act_media_Bottom_TV_Camera})
    public void onBottomClick(View view){
        // The record and camera screens report back to onActivityResult under their own request
        // codes, and the gallery picker's result is handled there under
        // PickPhotoView.REQUEST_CODE.
        switch (view.getId()){
            case R.id.act_media_Bottom_TV_Record:
                Intent intent = new Intent(mContext, RecordActivity.class);
                startActivityForResult(intent,ConfigString.REQUEST_CODE.RECORD_AUDIO_REQUEST_CODE);
                break;
            case R.id.act_media_Bottom_TV_Gallery://相册
                // The picker shows images and videos, has no camera tile, and is set to a count of
                // 9.
                new PickPhotoView.Bulid(mContext).showCamera(false).showVideo(true).setCount(9).start();
                break;
            case R.id.act_media_Bottom_TV_Camera:
                Intent intentCamera = new Intent(mContext, CameraVideoActivity.class);
                startActivityForResult(intentCamera, ConfigString.REQUEST_CODE.CAMEAR_REQUEST_CODE);
                break;
        }
    }

    //编辑按钮
    @OnClick({R.id.act_media_TV_Edit})
    public void onEdit(View view){
        // Each tap switches the mode; the button shows 取消 while editing and 编辑 otherwise.
        isEditing = !isEditing;
        mTVEdit.setText(isEditing?"取消":"编辑");
        mAdapter.setEdit(isEditing);
        mAdapter.notifyDataSetChanged();
        //底部显示控制
        mBottomMenu.setVisibility(isEditing?View.GONE:View.VISIBLE);
        mRLBottom.setVisibility(isEditing?View.VISIBLE:View.GONE);
    }

    @OnCheckedChanged({R.id.act_media_CB_All})
    public void onCBAllCheckedChanged(boolean isChecked){
        // Applies the select-all state to every item in mDatas, not only the visible ones, and
        // mirrors it into mSelected without creating duplicates.
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setEdit(isChecked);
            if (isChecked){//如果选中
                if (!mSelected.contains(mDatas.get(i))){
                    mSelected.add(mDatas.get(i));
                }
            }else {
                if (mSelected.contains(mDatas.get(i))){
                    mSelected.remove(mDatas.get(i));
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    //删除按钮
    @OnClick({R.id.act_media_TV_Delete})
    public void onDelete(View v){
        // Splits the selected items by whether they have a server URL: items with one exist
        // remotely and need a server delete, and the rest exist only on this screen and are
        // dropped locally.
        List<MediaFile> idMedias = new ArrayList<>();
        List<MediaFile> otherMedias = new ArrayList<>();
        for (MediaFile me : mSelected) {
            if (!TextUtils.isEmpty(me.getUrl())){
                idMedias.add(me);
            }else {
                otherMedias.add(me);
            }
        }

        // Builds a comma-separated ID list with no trailing comma; for example, PMIDs 7, 9 and 12
        // give "7,9,12", and a single item gives just its ID.
        String mediaIdStr = "";
        for (int i = 0; i < idMedias.size(); i++) {
            if (i!=idMedias.size()-1){
                mediaIdStr = mediaIdStr + idMedias.get(i).getPMID() + ",";
            }else {
                mediaIdStr = mediaIdStr + idMedias.get(i).getPMID();
            }
        }
        // Remote items stay in both lists until the server reply arrives in deleteMediaNet.
        if (idMedias.size()>0){
            deleteMediaNet(mediaIdStr,idMedias);
        }
        if (otherMedias.size()>0){
            // Local-only items leave both lists right away.
            mDatas.removeAll(otherMedias);
            mSelected.removeAll(otherMedias);
        }
        // Refreshes for the local removals; remote removals trigger another refresh when they
        // succeed.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends one GET request whose URL is DELETE_MEDIA_URL + providerID + "/delete/" + patientID +
     * "?mediaIds=" + the ID list, for example "...P1/delete/42?mediaIds=7,9". On the success code
     * it shows a tip, removes the given items from both lists and refreshes the grid; otherwise it
     * shows a retry tip and keeps them.
     */
    private void deleteMediaNet(String mediaIdStr,final List<MediaFile> idMedias) {
        String url = ConfigUrl.DELETE_MEDIA_URL + mUser.getProviderID() + "/delete/"
                + mPatient.getPatientID()
                + "?mediaIds=" + mediaIdStr;
        OkGo.<String>get(url).execute(new CustomStringCallback() {
            @Override
            public void onError(Response<String> response) {
                // Only the base callback's error handling runs, and the items stay listed.
                super.onError(response);
            }

            @Override
            public void onSuccessString(Gson gson, String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String result = jsonObject.getString("result");
                    if (result.equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)){
                        new TipsDialog(mContext).show("删除成功");
                        mDatas.removeAll(idMedias);
                        mSelected.removeAll(idMedias);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        new TipsDialog(mContext).show("删除失败，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void come_back(View view) {
        // Routes the toolbar back action through onBackPressed so the patient result is set before
        // leaving.
        onBackPressed();
        super.come_back(view);
    }

    // Hand the updated patient back to the caller before leaving
    @Override
    public void onBackPressed() {
        if (mPatient!=null){
            // Reuses the launching intent as the result, replacing its patient_bean extra with the
            // patient that carries the current media list.
            Intent intent = getIntent();
            mPatient.setMediaFiles(mDatas);
            intent.putExtra("patient_bean", mPatient);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The three buttons are first moved 500 px down with zero duration, and the handler then
        // slides them back in.
        setAniOut(mTVRecord);
        setAniOut(mTVGallery);
        setAniOut(mTVCamera);
        // Messages go out at 50, 150 and 200 ms, and each animation adds its own 100 ms start
        // delay, so the slides begin at about 150, 250 and 300 ms.
        mHandler.sendEmptyMessageDelayed(0,50);
        mHandler.sendEmptyMessageDelayed(1,150);
        mHandler.sendEmptyMessageDelayed(2,200);
    }

    /*
    *  Bottom buttons slide in one after another
    */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message codes 0, 1 and 2 map to the record, gallery and camera buttons, in that
            // order.
            switch (msg.what){
                case 0:
                    setAni(mTVRecord);
                    break;
                case 1:
                    setAni(mTVGallery);
                    break;
                case 2:
                    setAni(mTVCamera);
                    break;
            }
        }
    };

    /**
     * Moves the view back to its laid-out position (translationY 0) over 500 ms after a 100 ms
     * delay; the overshoot interpolator makes it pass the target slightly before settling. The
     * listener callbacks are empty.
     */
    private void setAni(View view){
        view.animate().setInterpolator(new OvershootInterpolator())
                .setDuration(500).setStartDelay(100)
                .translationY(0f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

    /**
     * Moves the view 500 px below its laid-out position at once, since the duration and delay are
     * both zero, so setAni has somewhere to slide it back from.
     */
    private void setAniOut(View view){
        view.animate().setInterpolator(new OvershootInterpolator())
                .setDuration(0).setStartDelay(0)
                .translationY(500f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case ConfigString.REQUEST_CODE.RECORD_AUDIO_REQUEST_CODE:
                // A cancelled recording adds nothing.
                if (resultCode!= RESULT_OK) {
                    return;
                }
                // The recorder returns a finished MediaFile under "media_record", and it is
                // appended as it is.
                MediaFile mediaFile = (MediaFile) data.getSerializableExtra("media_record");
                mDatas.add(mediaFile);
                mAdapter.notifyDataSetChanged();
                break;
            case ConfigString.REQUEST_CODE.CAMEAR_REQUEST_CODE:
                if (resultCode!= RESULT_OK) {
                    return;
                }
                // The camera screen reports its type as "image" or "video" and the file path under
                // IMG_PATH.
                String type = data.getStringExtra("media_type");
                String path = data.getStringExtra("IMG_PATH");

                MediaFile mf = new MediaFile();
                File file = new File(path);
                mf.setFile(file);
                // Any other type string leaves the type unset here.
                if (type.equals("image")){
                    mf.setType(MediaFile.IMAGE_TYPE);
                }else if (type.equals("video")){
                    mf.setType(MediaFile.VIDEO_TYPE);
                }
                mDatas.add(mf);
                mAdapter.notifyDataSetChanged();
                break;
            case PickPhotoView.REQUEST_CODE:
                if (resultCode!= RESULT_OK) {
                    return;
                }
                // Picked items are split: videos go straight into the list, and image paths are
                // collected to be compressed first.
                List<MediaModel> mediaModels = (List<MediaModel>) data.getSerializableExtra("media_file_data");
                List<String> paths = new ArrayList<>();
                for (MediaModel mm : mediaModels) {
                    // An item counts as a video only when both the model's path and its file's
                    // path end in .mp4; anything else is treated as an image path.
                    if (mm.getPath().endsWith(".mp4") && mm.getFile().getAbsolutePath().endsWith(".mp4")){
                        MediaFile media = new MediaFile();
                        media.setType(MediaFile.VIDEO_TYPE);
                        media.setThumbPath(mm.getThumPath());
                        media.setFile(mm.getFile());
                        mDatas.add(media);
                        // The grid refreshes once per video; images are added later, after
                        // compression, by refreshMedia.
                        mAdapter.notifyDataSetChanged();
                    }else {
                        paths.add(mm.getPath());
                    }
                }
                // Compression runs asynchronously, so compressed images land after any videos
                // picked in the same batch.
                if (paths.size()>0){
                    lubanCompress(paths);
                }
                break;

        }
    }

    /**
     * Counts finished compressions across both the success and error callbacks for the current
     * batch, and is reset to 0 when the batch completes.
     */
    private int selectCount = 0;
    /**
     * Compresses the picked images into the cache directory, leaving files under 100 KB
     * uncompressed. Once every path has reported back, by success or error, it passes all the
     * resulting files to refreshMedia in one call.
     */
    private void lubanCompress(final List<String> paths) {
        final List<File> files = new ArrayList<>();
        Luban.with(this).load(paths).ignoreBy(100).setTargetDir(getCacheDir().getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        selectCount++;
                        files.add(file);
                        // For example, with three paths refreshMedia runs only on the third
                        // callback, when selectCount reaches 3.
                        if (selectCount == paths.size()) {
                            selectCount = 0;
                            refreshMedia(files);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the original uncompressed file is added instead, so the image
                        // is still listed.
                        File file = new File(paths.get(selectCount));
                        files.add(file);
                        selectCount++;
                        if (selectCount == paths.size()) {
                            selectCount = 0;
                            refreshMedia(files);
                        }
                    }
                }).launch();
    }

    /**
     * Each file becomes an image item appended to the end of mDatas, and one refresh covers the
     * whole batch.
     */
    private void refreshMedia(final List<File> files){
        for (File file : files) {
            MediaFile mf = new MediaFile();
            mf.setType(MediaFile.IMAGE_TYPE);
            mf.setFile(file);
            mDatas.add(mf);
        }
        mAdapter.notifyDataSetChanged();
    }
}
