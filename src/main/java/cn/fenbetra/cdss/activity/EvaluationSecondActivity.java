/*
 * Shows the check items of one evaluation type as an expandable grouped list, pre-checked from the
 * patient's stored data, and lets the user change choices and attach images before writing the
 * result back into the patient. initBeforeDatas builds mDatas from the stored check items, and
 * fills mSelected and mSelectedImages from what the patient already has. The adapter callbacks in
 * setListeners change the beans and keep those two lists in step. savePatient merges them into the
 * patient and returns it. Image picking records mGroupPosition and mCildPosition before the picker
 * opens, and onActivityResult reads them back; setListeners needs mRV, so initView's binding must
 * run first.
 */
package cn.fenbetra.cdss.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;
import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.abstracts.OnFooterItemClickListener;
import cn.fenbetra.cdss.adapter.RVEvaluationSecondNewAdapter;
import cn.fenbetra.cdss.bean.EvaluationBean;
import cn.fenbetra.cdss.bean.PatientBean;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;
import cn.fenbetra.cdss.ui.TipsDialog;
import cn.fenbetra.cdss.utils.CheckItemUtil;
import cn.fenbetra.cdss.utils.ConfigString;
import cn.fenbetra.pickphotovideoview.MediaModel;
import cn.fenbetra.pickphotovideoview.PickPhotoView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationSecondActivity extends BaseActivity {

    @BindView(R.id.act_evaluation_second_RV)
    RecyclerView mRV;

    /**
     * Created in setListeners over mDatas itself, so changes made to mDatas or its beans show only
     * after a notify call or an expand or collapse.
     */
    private RVEvaluationSecondNewAdapter mAdapter;

    // 存放总数据
    private List<EvaluationBean> mDatas;

    // 点击时对应的分组位置
    private int mGroupPosition = -1;

    // 某个分组下对应的child
    private int mCildPosition = -1;

    @BindView(R.id.act_evaluation_second_Btn_Save)
    Button mBtnSave;

    /**
     * Read from the launching intent; it filters both the items shown here and, in savePatient,
     * the patient's old items that get replaced.
     */
    private String evaluationType;

    // 当前登录用户
    private UserBean mUser;
    // 所有一级和二级，三级的检查项
    private List<EvaluationBean> all;

    // 这个是将一级项和二级项作为标杆获取三级的检查项，然后将三级项的内容设置好就是现在显示的内容
    private List<EvaluationBean> group;

    /**
     * The patient passed in under "patient_bean"; savePatient changes its item list and sends the
     * same object back under that key.
     */
    private PatientBean mPatient;
    /**
     * The patient's stored items as they were on entry; used once, to pre-check mDatas.
     */
    private List<EvaluationBean> cdssDatas;
    // 存放所有选中的内容 将其集合解析设置
    private List<EvaluationBean.ItemDetailsBean> mSelected;
    /**
     * Images that have a non-empty url, whether loaded from the patient or picked here;
     * savePatient hands them to CheckItemUtil together with mSelected.
     */
    private List<EvaluationBean.ItemImgBean> mSelectedImages;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_second;
    }

    @Override
    public void initBeforeDatas() {
        mDatas = new ArrayList<>();
        mSelected = new ArrayList<>();
        mSelectedImages = new ArrayList<>();

        // May be null if the caller sent no type; it is passed unchanged to
        // CheckItemUtil.getEvaluationItems.
        evaluationType = getIntent().getStringExtra("evaluation_type_key");

        mUser = (UserBean) ObjectStoreUtil.getObject(mContext, "user_object_key");

        // Unchecked cast of whatever was stored under "check_items_key"; it must be a List of
        // EvaluationBean.
        all = (List<EvaluationBean>) ObjectStoreUtil.getObject(mContext, "check_items_key");
        group = CheckItemUtil.getGroup(all, 4, -1);
        group = CheckItemUtil.getEvaluationItems(group, evaluationType);

        // mDatas and group hold the same bean objects, so checked states and image slots changed
        // through mDatas are also seen through group, which savePatient reads.
        mDatas.addAll(group);

        mPatient = (PatientBean) getIntent().getSerializableExtra("patient_bean");
        cdssDatas = mPatient.getCDSS_Data().getCDSS_DataItem();
        // Details from every stored item go into mSelected with no duplicate check, while images
        // are added only when no equal image is already in the list.
        for (int i = 0; i < mPatient.getCDSS_Data().getCDSS_DataItem().size(); i++) {
            mSelected.addAll(mPatient.getCDSS_Data().getCDSS_DataItem().get(i).getItemDetails());
            for (int j = 0; j < mPatient.getCDSS_Data().getCDSS_DataItem().get(i).getItemImgBean().size(); j++) {
                EvaluationBean.ItemImgBean bean = mPatient.getCDSS_Data().getCDSS_DataItem().get(i).getItemImgBean().get(j);
                if (!mSelectedImages.contains(bean)) {
                    mSelectedImages.add(bean);
                }
            }
        }
        // TextUtils.isEmpty is true for both null and "", so image slots that never got a url are
        // dropped from the selection here.
        List<EvaluationBean.ItemImgBean> mEmpteyImage = new ArrayList<>();
        for (int i = 0; i < mSelectedImages.size(); i++) {
            EvaluationBean.ItemImgBean bean = mSelectedImages.get(i);
            if (TextUtils.isEmpty(bean.getUrl())) {
                mEmpteyImage.add(bean);
            }
        }
        mSelectedImages.removeAll(mEmpteyImage);

        CheckItemUtil.setChecked(mDatas, cdssDatas);

        // Only the first group starts open; with no groups nothing is expanded.
        if (mDatas.size() > 0) {
            mDatas.get(0).setExpand(true);
        }

    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void setListeners() {
        // Final because the header listener below uses it to scroll.
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRV.setLayoutManager(manager);

        mAdapter = new RVEvaluationSecondNewAdapter(mContext, mDatas);
        mRV.setAdapter(mAdapter);

        mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // Radio groups clear every child and then check the tapped one, so tapping an
                // already checked radio keeps it checked. Multiple-choice groups flip the tapped
                // child.
                EvaluationBean group = mDatas.get(groupPosition);
                if (group.getUIType().equals(EvaluationBean.RADIOBUTTON_ITEM)) {
                    for (int i = 0; i < group.getItemDetails().size(); i++) {
                        group.getItemDetails().get(i).setChecked(false);
                        if (mSelected.contains(group.getItemDetails().get(i))) {
                            mSelected.remove(group.getItemDetails().get(i));
                        }
                    }
                    group.getItemDetails().get(childPosition).setChecked(true);
                    if (!mSelected.contains(group.getItemDetails().get(childPosition))) {
                        mSelected.add(group.getItemDetails().get(childPosition));
                    }
                } else if (group.getUIType().equals(EvaluationBean.CHECKED_ITEM)) {
                    EvaluationBean.ItemDetailsBean  bean = mDatas.get(groupPosition).getItemDetails().get(childPosition);
                    bean.setChecked(!bean.isChecked());
                    addSelected(childPosition, group, bean);
                }
                // Collects item details across all groups, so the exclusion rules below can reach
                // items in other groups.
                List<EvaluationBean.ItemDetailsBean> itemDetails = CheckItemUtil.getAllItems(mDatas);
                EvaluationBean.ItemDetailsBean bean = group.getItemDetails().get(childPosition);
                // Items with no isConfirm value skip both exclusion rules and are only synced with
                // mSelected at the end.
                if (!TextUtils.isEmpty(bean.getIsConfirm())) {
                    // Example: a "D2" item is checked in group 1 and the user taps another "D2"
                    // item in group 2. Both are cleared, the tapped one gets its new checked state
                    // back, and the group 1 item stays unchecked, so at most one "D2" item stays
                    // checked.
                    if (bean.getIsConfirm().equals("D2")) {
                        boolean checked = bean.isChecked();
                        for (EvaluationBean.ItemDetailsBean item:itemDetails) {
                            if (!TextUtils.isEmpty(item.getIsConfirm())) {
                                if (item.getIsConfirm().equals("D2")) {
                                    item.setChecked(false);
                                    if (mSelected.contains(item)) {
                                        mSelected.remove(item);
                                    }
                                }
                            }
                        }
                        // The loop above also unchecked the tapped item, so it gets back the
                        // state the tap gave it (a second tap in a multiple choice clears it).
                        bean.setChecked(checked);
                    }

                    // "AAS", "IMH" and "PAU" exclude each other: tapping any one clears the other
                    // two everywhere. This runs whether the tap checked or unchecked the tapped
                    // item, and the tapped item itself is left as it is.
                    if (bean.getIsConfirm().equals("AAS")) {
                        for (EvaluationBean.ItemDetailsBean item:itemDetails) {
                            if (!TextUtils.isEmpty(item.getIsConfirm())) {
                                if (item.getIsConfirm().equals("IMH") || item.getIsConfirm().equals("PAU")) {
                                    item.setChecked(false);
                                    if (mSelected.contains(item)) {
                                        mSelected.remove(item);
                                    }
                                }
                            }
                        }
                    } else if (bean.getIsConfirm().equals("IMH")) {
                        for (EvaluationBean.ItemDetailsBean item:itemDetails) {
                            if (!TextUtils.isEmpty(item.getIsConfirm())) {
                                if (item.getIsConfirm().equals("AAS") || item.getIsConfirm().equals("PAU")) {
                                    item.setChecked(false);
                                    if (mSelected.contains(item)) {
                                        mSelected.remove(item);
                                    }
                                }
                            }
                        }
                    } else if (bean.getIsConfirm().equals("PAU")) {
                        for (EvaluationBean.ItemDetailsBean item:itemDetails) {
                            if (!TextUtils.isEmpty(item.getIsConfirm())) {
                                if (item.getIsConfirm().equals("AAS") || item.getIsConfirm().equals("IMH")) {
                                    item.setChecked(false);
                                    if (mSelected.contains(item)) {
                                        mSelected.remove(item);
                                    }
                                }
                            }
                        }
                    }
                }

                // 更新选择
                addSelected(childPosition, group, bean);
                mAdapter.notifyDataSetChanged();
            }
        });
        // Left and right footer taps both open the picker with its default options and check no
        // permission first; the result comes back through onActivityResult at the recorded
        // positions.
        mAdapter.setOnFooterItemClickListener(new OnFooterItemClickListener() {
            @Override
            public void OnLeftClick(int groupPosition, int chlidPosition) {
                mGroupPosition = groupPosition;
                mCildPosition = chlidPosition;
                new PickPhotoView.Bulid(mContext)
                        .showCamera(true)
                        .start();
            }

            @Override
            public void OnRightClick(int groupPosition, int chlidPosition) {
                mGroupPosition = groupPosition;
                mCildPosition = chlidPosition;
                new PickPhotoView.Bulid(mContext)
                        .showCamera(true)
                        .start();
            }
        });

        mAdapter.setOnImageLayoutClickListener(new RVEvaluationSecondNewAdapter.OnImageLayoutClickListener() {
            @Override
            protected void onAddImage(int groupPosition, int childPosition) {
                // Stored before the permission request, because the picker's result only carries
                // the chosen media, not the slot it is for.
                mGroupPosition = groupPosition;
                mCildPosition = childPosition;
                getPermission();
            }

            // Slot 0 is removed from the list. Later slots keep their entry and only get an empty
            // url. An existing local file is dropped locally; otherwise deletion goes to the
            // server and the list and the selection change only on success.
            @Override
            protected void onDeleteImage(int groupPosition, int childPosition) {
                // 将选中图片删除（网络图片在服务器删除成功后）
                if (new File(mDatas.get(groupPosition).getItemImgBean().get(childPosition).getUrl()).exists())
                    mSelectedImages.remove(mDatas.get(groupPosition).getItemImgBean().get(childPosition));
                if (childPosition == 0) {
                    // A url that names an existing file counts as a local pick; anything else is
                    // treated as a server item and addressed by its getDataItemImgID.
                    if (new File(mDatas.get(groupPosition).getItemImgBean().get(childPosition).getUrl()).exists()) {
                        // 将本地图片删除
                        mDatas.get(groupPosition).getItemImgBean().remove(childPosition);
                    } else {
                        // 将网络图片或视频删除
                        deleteMediaNet(mDatas.get(groupPosition).getItemImgBean().get(childPosition).getDataItemImgID() + "", groupPosition, childPosition);
                    }
                } else {
                    if (new File(mDatas.get(groupPosition).getItemImgBean().get(childPosition).getUrl()).exists()) {
                        // 将本地图片删除
                        mDatas.get(groupPosition).getItemImgBean().get(childPosition).setUrl("");
                    } else {
                        // 将网络图片或视频删除
                        deleteMediaNet(mDatas.get(groupPosition).getItemImgBean().get(childPosition).getDataItemImgID() + "", groupPosition, childPosition);
                    }
                }
                // For a server deletion nothing has changed yet at this point; the success
                // callback changes the list and notifies again.
                mAdapter.notifyDataSetChanged();
            }
        });

        mAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                // Works like an accordion: tapping an open header closes it. Tapping a closed one
                // clears the expand flag on every other group, opens this one and scrolls.
                if (mAdapter.isExpand(groupPosition)) {
                    mAdapter.collapseGroup(groupPosition);
                } else {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (i != groupPosition) {
                            mDatas.get(i).setExpand(false);
                        }
                    }
                    mAdapter.expandGroup(groupPosition);
                    // Example: if the header sits at adapter position 7, the list scrolls to
                    // position 8, the group's first row after the header.
                    int position = mAdapter.getPositionForGroupHeader(groupPosition);
                    // 将特定项置顶显示
                    manager.scrollToPosition(position + 1);
                }
            }
        });
    }


    /**
     * 删除网络上的图片或视频
     *
     * @param mediaIdStr
     */

    private void deleteMediaNet(String mediaIdStr, final int groupPosition, final int childPosition) {
        // Example with provider 12, patient 34 and media id 56: DELETE_MEDIA_URL +
        // "12/delete/34?mediaIds=56".
        String url = ConfigUrl.DELETE_MEDIA_URL + mUser.getProviderID()
                + "/delete/" + mPatient.getPatientID() + "?mediaIds=" + mediaIdStr;

        // A GET request; on error only the base callback runs, so the image list and the selection
        // stay as they were.
        OkGo.get(url).execute(new CustomStringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject object = new JSONObject(reponseBody);
                    String result = object.getString("result");
                    // Only result "200" changes the list and the selection, the same way local
                    // deletion does. Other results ask for a retry. Unparsable replies are only
                    // logged and leave the list unchanged.
                    if (result.equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                        new TipsDialog(mContext).show("删除成功");
                        // Uses the positions captured when the request started to find the slot to
                        // clear.
                        mSelectedImages.remove(mDatas.get(groupPosition).getItemImgBean().get(childPosition));
                        if (childPosition == 0) {
                            // 将网络图片或视频删除
                            mDatas.get(groupPosition).getItemImgBean().remove(childPosition);
                        } else {
                            // 将网络图片或视频删除
                            mDatas.get(groupPosition).getItemImgBean().get(childPosition).setUrl("");
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        new TipsDialog(mContext).show("删除失败，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Makes mSelected agree with the bean's checked state: added once if checked, removed if not.
     * Callers pass the bean found at group.getItemDetails().get(childPosition), so both refer to
     * the same item.
     */
    private void addSelected(int childPosition, EvaluationBean group, EvaluationBean.ItemDetailsBean bean) {
        if (bean.isChecked()) {
            if (!mSelected.contains(group.getItemDetails().get(childPosition))) {
                mSelected.add(group.getItemDetails().get(childPosition));
            }
        } else {
            if (mSelected.contains(group.getItemDetails().get(childPosition))) {
                mSelected.remove(group.getItemDetails().get(childPosition));
            }
        }
    }

    /**
     * 访问权限
     */
    private void getPermission() {
        // 检查该权限是否已经获取
        int writePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If either permission is missing, both are requested together, and the gallery opens from
        // onRequestPermissionsResult once both are granted.
        int readPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, ConfigString.REQUEST_CODE.GET_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            openGallery();
        }
    }

    /**
     * 打开图库
     */
    private void openGallery() {
        // Single image, no video, using the device camera; the chosen path is handled in
        // onActivityResult.
        new PickPhotoView.Bulid(mContext)
                .showCamera(true)
                .showVideo(false) // 不显示视频
                .useLocalCamera(true) // 使用原生相机
                .setCount(1) // 设置单选
                .start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ConfigString.REQUEST_CODE.GET_EXTERNAL_STORAGE_REQUEST_CODE: {
                // Results follow the order of the request array (write, then read); both must be
                // granted, and fewer than two results counts as a refusal.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // 允许权限，有调用相机或打开相册的方法
                    openGallery();
                } else {
                    // 拒绝权限，弹出提示框。
                    Toast.makeText(mContext, "已拒绝权限！", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * 保存评估数据并返回上一页面
     *
     * @param view
     */

    @OnClick(R.id.act_evaluation_second_Btn_Save)
    public void savePatient(View view) {
        // The launching intent is reused to carry the updated patient back to the caller.
        final Intent intent = getIntent();

        // Builds new evaluation groups from the displayed groups plus the selected details and
        // images.
        List<EvaluationBean> evaluationBeen = CheckItemUtil.setDatasByImage(mContext, group, mSelected, mSelectedImages);
        List<EvaluationBean> emptyGroups = new ArrayList<>();
        // A group is dropped when it has no details and either no images or an empty url in its
        // first image slot. Example: zero details with slots [""] is dropped, while zero details
        // with a url in slot 0 is kept.
        for (int i = 0; i < evaluationBeen.size(); i++) {
            EvaluationBean bean = evaluationBeen.get(i);
            if (bean.getItemDetails().size() == 0) {
                if (bean.getItemImgBean().size() == 0 || (bean.getItemImgBean().size() > 0 && TextUtils.isEmpty(bean.getItemImgBean().get(0).getUrl()))) {
                    emptyGroups.add(bean);
                }
            }
        }
        evaluationBeen.removeAll(emptyGroups);
        // Orders by EvaluationBean's own comparison.
        Collections.sort(evaluationBeen);
        List<EvaluationBean> Remove = new ArrayList<>();
        // Finds the patient's previous items for this evaluation type with the same filter that
        // built the displayed list.
        List<EvaluationBean> oldItems = CheckItemUtil.getEvaluationItems(CheckItemUtil.getGroup(mPatient.getCDSS_Data().getCDSS_DataItem(), 4, -1), evaluationType);

        for (int i = 0; i < oldItems.size(); i++) {
            // 移除序号在4到50之间的原有评估项
            if (oldItems.get(i).getSectionNo() >= 4 && oldItems.get(i).getSectionNo() < 50) {
                Remove.add(oldItems.get(i));
            }
        }
        // removeAll matches by equals, so the old items are removed from the patient's own list
        // before the merge.
        mPatient.getCDSS_Data().getCDSS_DataItem().removeAll(Remove);
        List<EvaluationBean> allPatient = new ArrayList<>();
        allPatient.addAll(mPatient.getCDSS_Data().getCDSS_DataItem());
        // Kept old items come first and the new evaluation groups follow, in their sorted order.
        allPatient.addAll(evaluationBeen);

        mPatient.getCDSS_Data().setCDSS_DataItem(allPatient);
        intent.putExtra("patient_bean", mPatient);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PickPhotoView.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Only the first returned media's path is used; openGallery limits the pick to
                    // one.
                    List<MediaModel> mediaModels = (List<MediaModel>) data.getSerializableExtra("media_file_data");

                    EvaluationBean bean = mDatas.get(mGroupPosition);
                    List<EvaluationBean.ItemImgBean> itemImgBeen = bean.getItemImgBean();
                    // The slot's code is set to its index before its url is filled.
                    itemImgBeen.get(mCildPosition).setCode(mCildPosition);
                    itemImgBeen.get(mCildPosition).setUrl(mediaModels.get(0).getPath());
                    if (!mSelectedImages.contains(itemImgBeen.get(mCildPosition))) {
                        mSelectedImages.add(itemImgBeen.get(mCildPosition));
                    }

                    // 第一个位置添加图片后追加一个空的图片项
                    if (mCildPosition == 0) {
                        // Filling slot 0 appends a fresh empty slot with code 0 and the group's
                        // item number, so the list goes from [slot 0] to [slot 0 filled, empty
                        // slot].
                        mDatas.get(mGroupPosition).getItemImgBean().add(new EvaluationBean.ItemImgBean(mCildPosition, mDatas.get(mGroupPosition).getItemNo(), ""));
                    }
                }
                // Runs even when the pick was cancelled, which only redraws the list.
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

}
