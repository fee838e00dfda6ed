/*
 * Shows one patient record, lets the user edit it, and submits it to the server. The patient bean
 * and an entry mode come in as intent extras. initView sets the title, buttons and which fields
 * can be edited for that mode. setListeners wires the four lists and, for a patient with a
 * positive ID, fetches the record and then its media, which setDataViews spreads over the views.
 * The save, transfer and menu actions all go through savePatientNet, which posts the form as JSON,
 * uploads pending local files, then either transfers the patient or finishes with RESULT_OK. The
 * flags saveOnly and saveTitle must be set before that call, because getPatientJson reads them to
 * pick the status it sends.
 */
package cn.fenbetra.cdss.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenbetra.baselibrary.utils.ABAppUtil;
import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.adapter.RVDecisionOfPatientAdapter;
import cn.fenbetra.cdss.adapter.RVDetailEvaluationAdapter;
import cn.fenbetra.cdss.adapter.RVOperateAdapter;
import cn.fenbetra.cdss.adapter.RVPatientAddMediaAdapter;
import cn.fenbetra.cdss.bean.DecisionBean;
import cn.fenbetra.cdss.bean.EvaluationBean;
import cn.fenbetra.cdss.bean.MediaFile;
import cn.fenbetra.cdss.bean.PatientBean;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.evaluations.EvaluationToolActivity;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;
import cn.fenbetra.cdss.ui.CustomSpaceItemDecoration;
import cn.fenbetra.cdss.ui.DividerItemDecoration;
import cn.fenbetra.cdss.ui.ExpandView;
import cn.fenbetra.cdss.ui.ItemETAndTVLayout;
import cn.fenbetra.cdss.ui.ItemEvaluationDetailTopLayout;
import cn.fenbetra.cdss.ui.MoreRVPopupwindow;
import cn.fenbetra.cdss.ui.RecProgressView;
import cn.fenbetra.cdss.ui.TipsDialog;
import cn.fenbetra.cdss.ui.TitleBarLayout;
import cn.fenbetra.cdss.ui.UpdateFilesDailog;
import cn.fenbetra.cdss.utils.ConfigString;
import cn.fenbetra.cdss.utils.DecisionUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initBeforeDatas must run before initView and setListeners, because switchWhereFrom reads
 * mPatient and mUser and the adapters are built on the lists it creates.
 */
public class PatientDetailShowAcivity extends BaseActivity {
    @BindView(R.id.act_evaluation_tool_RectView_AAS)
    RecProgressView mRectAAS;
    @BindView(R.id.act_evaluation_tool_RectView_ACS)
    RecProgressView mRectACS;
    @BindView(R.id.act_evaluation_tool_RectView_PE)
    RecProgressView mRectPE;
    @BindView(R.id.act_patient_detail_show_LLayout_Items_Root)
    View mViewItemsRoot;
    @BindView(R.id.act_patient_detail_show_IEDTLayout_Items)
    ItemEvaluationDetailTopLayout mIEDTLayoutItems;
    @BindView(R.id.act_patient_detail_show_LLayout_Items_Content)
    View mViewItemsContent;
    @BindView(R.id.act_patient_detail_show_View_Blank_Choose_Hospital)
    View mViewChooseHospitalChoose;
    @BindView(R.id.layout_patinet_detail_show_inspection_RV)
    RecyclerView mRVItems;
    @BindView(R.id.layout_patinet_detail_show_inspection_RV_Decision)
    RecyclerView mRVDecision;
    @BindView(R.id.act_patient_detail_show_LLayout_Medias_Root)
    View mViewMediasRoot;
    @BindView(R.id.act_patient_detail_show_LLayout_Medias_Content)
    View mViewMeidasContent;
    @BindView(R.id.act_patient_detail_show_IEDTLayout_Medias)
    ItemEvaluationDetailTopLayout mIEDTLayoutMeidas;
    @BindView(R.id.layout_patinet_detail_show_media_RV)
    RecyclerView mRVMedias;
    @BindView(R.id.act_patient_detail_show_LLayout_Operates_Root)
    View mViewOperatesRoot;
    @BindView(R.id.act_patient_detail_show_IEDTLayout_Operates)
    ItemEvaluationDetailTopLayout mIEDTLayoutOperates;
    @BindView(R.id.act_patient_detail_show_LLayout_Operates_Content)
    View mViewOperatesContent;
    @BindView(R.id.layout_patinet_detail_show_transfer_RV)
    RecyclerView mRVOperate;
    @BindView(R.id.act_patient_detail_show_CardView_Resluts)
    CardView mCardViewResult;
    @BindView(R.id.act_patient_detail_show_CardView_Items)
    CardView mCardViewItems;
    @BindView(R.id.act_patient_detail_show_CardView_Medias)
    CardView mCardViewMedias;
    @BindView(R.id.act_patient_detail_show_CardView_Operates)
    CardView mCardViewOpearte;
    @BindView(R.id.act_patient_detail_show_ExpandView_Reslut)
    ExpandView mExpandReslut;
    @BindView(R.id.patient_infos_layout_RG_gender)
    RadioGroup mRGGender;
    @BindView(R.id.patient_infos_layout_RB_male)
    RadioButton mRBMale;
    @BindView(R.id.patient_infos_layout_RB_female)
    RadioButton mRBFemale;
    @BindView(R.id.patient_infos_layout_IETATVLayout_Age)
    ItemETAndTVLayout mIETAge;
    @BindView(R.id.patient_infos_layout_IETATVLayout_Phone)
    ItemETAndTVLayout mIETPhone;
    @BindView(R.id.patient_infos_layout_IETATVLayout_Address)
    ItemETAndTVLayout mIETAddress;
    @BindView(R.id.patient_infos_layout_IETATVLayout_PatientDesc)
    ItemETAndTVLayout mIETPatientDesc;
    @BindView(R.id.patient_infos_layout_RL_Other)
    View mViewInfoOther;
    @BindView(R.id.patient_infos_layout_TV_Other)
    TextView mTVInfoOther;
    @BindView(R.id.patient_infos_layout_LLayout_Other)
    View mViewInfos;
    @BindView(R.id.patient_infos_layout_LLayout_IsPregnant)
    View mViewPregnant;
    @BindView(R.id.patient_infos_layout_CB_IsPregnant)
    CheckBox mCBIsPregnant;
    @BindView(R.id.patient_infos_layout_IETATVLayout_CaseNo)
    ItemETAndTVLayout mIETCaseNo;
    @BindView(R.id.patient_infos_layout_IETATVLayout_Name)
    ItemETAndTVLayout mIETName;
    @BindView(R.id.patient_infos_layout_Root)
    View mPatientInfoRoot;
    @BindView(R.id.act_patient_detail_show_LLayout_Bottom_Save)
    View mViewBottom;
    @BindView(R.id.act_patient_detail_show_LLayout_Bottom_Receive)
    View mViewReceive;
    @BindView(R.id.act_patient_detail_show_Btn_Receive)
    Button mBtnReceive;
    @BindView(R.id.act_patient_detail_show_Btn_Transfer)
    Button mBtnTransfer;
    @BindView(R.id.act_patient_detail_show_Btn_SaveOnly)
    Button mBtnSaveOnly;
    @BindView(R.id.act_patient_detail_show_Btn_More)
    Button mBtnMore;
    @BindView(R.id.act_patient_detail_show_Btn_Evaluation)
    Button mBtnEvaluation;
    @BindView(R.id.act_patient_detail_show_Btn_Hospital)
    Button mBtnHospital;
    @BindView(R.id.act_patient_detail_show_NestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.act_patient_detail_show_TBLayout)
    TitleBarLayout mTBLayout;

    /**
     * The adapters are built on the list instances created in initBeforeDatas. For that reason
     * these lists are cleared and refilled, and never reassigned, before each
     * notifyDataSetChanged.
     */
    private List<PatientBean.PatientTransferInfoBean> mOperations;
    private RVOperateAdapter mOperateAdapter;
    private List<MediaFile> mMediaDatas;
    private RVPatientAddMediaAdapter mMediaAdapter;
    /**
     * Delay in milliseconds, passed to Handler.postDelayed, before the form scrolls to the patient
     * info block.
     */
    private static final long SCROLL_TIME = 200;
    private List<EvaluationBean> mEvaluationDatas;
    private RVDetailEvaluationAdapter mEvaluationAdapter;
    /**
     * mDecisionsAll is the full decision catalog read from the object store. mDecisionsDatas is
     * the subset rebuilt from the patient's decision codes.
     */
    private List<DecisionBean> mDecisionsAll, mDecisionsDatas;
    private RVDecisionOfPatientAdapter mDecisionAdapter;
    private PatientBean mPatient;
    /**
     * Set only by the gender radio listener, to the same literal that the load methods compare
     * against to select the female button.
     */
    private String gender;
    /**
     * Falls back to PATIENT_MINE when the intent carries no mode extra. It is compared against the
     * three modes handled in switchWhereFrom.
     */
    private int WhereFrom = 0;
    private UserBean mUser;
    /**
     * Parsed from the patient's stored result, or 0 when absent. getPatientJson sends them back
     * unchanged, because this screen never edits them.
     */
    private float AASRate, ACSRate, PERate;
    /**
     * Read by getPatientJson: when true and saveTitle is false, the submitted status is
     * STATUS_SAVE.
     */
    private boolean saveOnly = false;//为true时患者以状态4保存
    /**
     * When true, the confirm dialog shows the plain save text and getPatientJson keeps the
     * patient's existing status. getPatientJson clears it after one use, and so does cancelling
     * the dialog.
     */
    private boolean saveTitle = false;//从更多菜单保存已存在于网络的患者

    @Override
    public int getLayoutId() {
        return R.layout.activity_patient_detail_show_acivity;
    }

    @Override
    public void initBeforeDatas() {
        // Null when the caller sent no patient; later code then builds a bean from the form
        // through initPatientBaseInfo.
        mPatient = (PatientBean) getIntent().getSerializableExtra("patient_bean");
        WhereFrom = getIntent().getIntExtra("FROM_WHERE_TO_PATIENT_DETAIL", ConfigString.ENUM.PATIENT_MINE);
        // The unchecked cast trusts that the stored object is a DecisionBean list. The catalog
        // goes to the decision adapter and to DecisionUtil lookups.
        mDecisionsAll = (List<DecisionBean>) ObjectStoreUtil.getObject(mContext, "decision_bean");
        mUser = (UserBean) ObjectStoreUtil.getObject(mContext, "user_object_key");
        // Created once here and shared with the adapters built in setListeners.
        mEvaluationDatas = new ArrayList<>();
        mMediaDatas = new ArrayList<>();
        mDecisionsDatas = new ArrayList<>();
        mOperations = new ArrayList<>();
    }

    @Override
    public void initView() {
        // Binding must come first, because every view field used by switchWhereFrom is null until
        // ButterKnife fills it.
        ButterKnife.bind(this);
        switchWhereFrom();
    }

    /**
     * Adjusts the screen to the entry mode. In PATIENT_MINE a patient in STATUS_ING gets a recall
     * button. A patient in STATUS_ED gets the transfer text, and the form is locked when that
     * patient belongs to another organisation. PATIENT_ADD_NEW hides the result, items and
     * operation cards and collapses the media area. PLANTFORM_PATIENT makes the form read-only and
     * swaps the save bar for the receive bar. Any other mode leaves the layout as inflated.
     */
    private void switchWhereFrom() {
        switch (WhereFrom) {
            case ConfigString.ENUM.PATIENT_MINE:
                mTBLayout.setTitle(getString(R.string.act_patient_detail_show_title_report));
                if (mPatient.getStatus() == PatientBean.STATUS_ING) {
                    mBtnTransfer.setText(getString(R.string.RecallPatient));
                } else if (mPatient.getStatus() == PatientBean.STATUS_ED) {
                    mBtnTransfer.setText(getString(R.string.EvaluationTransfer));
                    // The save bar stays only when the patient's organisation ID equals the
                    // user's.
                    mViewBottom.setVisibility(mPatient.getOrgID() == mUser.getOrgID() ? View.VISIBLE : View.GONE);
                    if (mPatient.getOrgID() != mUser.getOrgID()) {//非本机构的已转诊患者不可编辑
                        mRBMale.setClickable(false);
                        mRBFemale.setClickable(false);
                        mIETAge.canEdit(false);
                        mIETPhone.canEdit(false);
                        mIETAddress.canEdit(false);
                        mIETPatientDesc.canEdit(false);
                        mIETCaseNo.canEdit(false);
                        mCBIsPregnant.setClickable(false);
                        mIETName.canEdit(false);
                    }
                }
                break;
            case ConfigString.ENUM.PATIENT_ADD_NEW://新增病人
                mTBLayout.setTitle(getString(R.string.act_patient_detail_show_title_add_new));
                mExpandReslut.setVisibility(View.GONE);
                mCardViewResult.setVisibility(View.GONE);
                mCardViewItems.setVisibility(View.GONE);
                mIEDTLayoutMeidas.showRightRaw(true);
                mViewMeidasContent.setVisibility(View.GONE);
                mCardViewOpearte.setVisibility(View.GONE);
                break;
            case ConfigString.ENUM.PLANTFORM_PATIENT://只读查看
                mIETName.canEdit(false);
                mRBMale.setClickable(false);
                mRBFemale.setClickable(false);
                mIETAge.canEdit(false);
                mIETPhone.canEdit(false);
                mIETAddress.canEdit(false);
                mIETPatientDesc.canEdit(false);
                mIETCaseNo.canEdit(false);
                mCBIsPregnant.setClickable(false);
                mViewBottom.setVisibility(View.GONE);
                // The receive bar is hidden once the patient is in STATUS_ED, and shown for every
                // other status.
                mViewReceive.setVisibility(mPatient.getStatus() != PatientBean.STATUS_ED ? View.VISIBLE : View.GONE);
                // The same button recalls this organisation's own patient, or receives one sent
                // from another organisation. receive() makes the same split.
                mBtnReceive.setText(mPatient.getOrgID() == mUser.getOrgID() ? R.string.RecallPatient : R.string.ReceivePatient);
                break;
        }
    }

    @Override
    public void setListeners() {
        // This runs before any data is loaded. Its final mRBMale.setChecked(true) fires the gender
        // listener, so gender holds the male literal until a loaded record checks the female
        // button.
        setPatientInfoListener();
        mRVItems.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is off in each list, so the lists move with the outer NestedScrollView
        // instead of scrolling on their own.
        mRVItems.setNestedScrollingEnabled(false);
        mEvaluationAdapter = new RVDetailEvaluationAdapter(mContext, mEvaluationDatas);
        mRVItems.setAdapter(mEvaluationAdapter);
        mRVDecision.setLayoutManager(new LinearLayoutManager(mContext));
        mRVDecision.setNestedScrollingEnabled(false);
        mDecisionAdapter = new RVDecisionOfPatientAdapter(mContext, mDecisionsDatas, mDecisionsAll);
        mRVDecision.setAdapter(mDecisionAdapter);

        // The column count of 4 matches the span count of the GridLayoutManager below, so the
        // spacing lines up with the grid.
        mRVMedias.addItemDecoration(new CustomSpaceItemDecoration(4, getResources().getDimensionPixelOffset(R.dimen.view_width_15px)));
        mRVMedias.setNestedScrollingEnabled(false);
        mRVMedias.setLayoutManager(new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false));
        mMediaAdapter = new RVPatientAddMediaAdapter(mContext, mMediaDatas);
        mRVMedias.setAdapter(mMediaAdapter);

        mRVOperate.setLayoutManager(new LinearLayoutManager(mContext));
        mRVOperate.setNestedScrollingEnabled(false);
        mRVOperate.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL_LINE, R.drawable.divider_drawable_horizontal));
        mOperateAdapter = new RVOperateAdapter(mContext, mOperations);
        mRVOperate.setAdapter(mOperateAdapter);
        setExpandListener();

        setMediaListener();
        // Only an existing server patient with a positive ID is fetched. A new patient, or an ID
        // of 0, keeps the blank form.
        if (mPatient != null && mPatient.getPatientID() > 0) {
            getPatientNet(mPatient.getPatientID());
        }
    }

    /**
     * Opens the matching preview screen for a tapped media cell. Each callback uses the local file
     * when the item has one, and otherwise the server URL. The isEdit flag is not read.
     */
    private void setMediaListener() {
        mMediaAdapter.setOnClickItemListListener(new RVPatientAddMediaAdapter.OnClickItemListListener() {
            @Override
            public void onClickAudio(boolean isEdit, int position) {
                MediaFile item = mMediaAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(mContext, RecordActivity.class);
                intent.putExtra("media_record", item);
                startActivity(intent);

            }

            @Override
            public void onClickImage(boolean isEdit, int position) {
                MediaFile item = mMediaAdapter.getItem(position);
                Intent i = new Intent(mContext, PreImageActivity.class);
                i.putExtra("media_model", item);
                // A locally picked image passes its absolute path. A server image passes
                // BASE_URL_BASE followed by its relative URL.
                i.putExtra("image_path", item.getFile() != null ? item.getFile().getAbsolutePath() : ConfigUrl.BASE_URL_BASE + item.getUrl());
                View view = mRVMedias.findViewHolderForAdapterPosition(position).itemView;
                // The tapped cell is paired with the transition name "image_view". The preview
                // screen must use the same name for the shared-element animation to match.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(PatientDetailShowAcivity.this, new Pair<>(view, "image_view"));
                ActivityCompat.startActivity(mContext, i, options.toBundle());
            }

            @Override
            public void onClickVideo(boolean isEdit, int position) {
                MediaFile item = mMediaAdapter.getItem(position);
                Intent intent = new Intent(mContext, PreVideoActivity.class);
                if (item.getFile() != null) {
                    intent.putExtra("video_path", item.getFile().getAbsolutePath());
                } else {
                    intent.putExtra("video_path", ConfigUrl.BASE_URL_BASE + item.getUrl());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Each group header only toggles its content view. The media header's click also opens
     * MediaActivity, except in read-only platform mode. The result comes back in onActivityResult
     * under ADD_MEDIA_FILES_REQUEST_CODE.
     */
    private void setExpandListener() {
        mIEDTLayoutItems.setOnExpandGroupListener(new ItemEvaluationDetailTopLayout.OnExpandGroupListener() {
            @Override
            public void onExpand(boolean isExpand) {
                mViewItemsContent.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClick() {
            }
        });
        mIEDTLayoutMeidas.setOnExpandGroupListener(new ItemEvaluationDetailTopLayout.OnExpandGroupListener() {
            @Override
            public void onExpand(boolean isExpand) {
                mViewMeidasContent.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClick() {
                if (WhereFrom != ConfigString.ENUM.PLANTFORM_PATIENT) {
                    Intent i = new Intent(mContext, MediaActivity.class);
                    if (mPatient == null) {
                        // MediaActivity needs a bean, so a patient not yet created is first built
                        // from the current form values.
                        initPatientBaseInfo();
                    }
                    i.putExtra("patient_bean", mPatient);
                    startActivityForResult(i, ConfigString.REQUEST_CODE.ADD_MEDIA_FILES_REQUEST_CODE);
                }
            }
        });
        mIEDTLayoutOperates.setOnExpandGroupListener(new ItemEvaluationDetailTopLayout.OnExpandGroupListener() {
            @Override
            public void onExpand(boolean isExpand) {
                mViewOperatesContent.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClick() {
            }
        });
    }

    //拿到病人信息
    private void getPatientNet(int patientId) {
        // The patient ID is turned into a string and substituted into the URL template.
        String url = String.format(ConfigUrl.SELECT_ITEM_PATIENT_INFO_URL, patientId + "");
        OkGo.<String>get(url).execute(new CustomStringCallback() {
            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(reponseBody);
                    // Only a success result code updates the screen. Any other code, or a
                    // JSONException, leaves the views as they were, and the exception is only
                    // printed.
                    if (jsonObject.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                        Type type = new TypeToken<PatientBean>() {
                        }.getType();
                        // The intent's copy is replaced by the server's full record before any
                        // view is filled.
                        mPatient = gson.fromJson(jsonObject.getJSONObject("data").toString(), type);
                        setDataViews();
                        // The media request is chained after the record request, so mPatient is
                        // already the fetched bean when the media list is attached to it.
                        if (ABAppUtil.isOnline(mContext)) {
                            getPatientMediasById(patientId);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //拿到病人影像资料
    private void getPatientMediasById(int patientId) {
        String urlMedia = String.format(ConfigUrl.SELECT_PATIENT_MEDIA_URL, patientId + "");
        OkGo.<String>get(urlMedia).execute(new CustomStringCallback() {
            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject object = new JSONObject(reponseBody);
                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                        Type type = new TypeToken<List<MediaFile>>() {
                        }.getType();
                        List<MediaFile> mediaList = gson.fromJson(object.getJSONArray("data").toString(), type);
                        // The server's type string is mapped to the int the adapter uses: "image"
                        // becomes 0, "video" becomes 2, and any other value becomes 1. For
                        // example, types image, x, video give 0, 1, 2.
                        for (int n = 0; n < mediaList.size(); n++) {
                            MediaFile mediaFile = mediaList.get(n);
                            if (mediaFile.getType().equals("image")) {
                                mediaFile.setTypeInt(0);
                            } else if (mediaFile.getType().equals("video")) {
                                mediaFile.setTypeInt(2);
                            } else {
                                mediaFile.setTypeInt(1);
                            }
                        }
                        mMediaDatas.clear();
                        mMediaDatas.addAll(mediaList);
                        // The fetched list is attached to the patient, so a later upLoadMediaFile
                        // sees these server items. Their URLs are set, which means they are not
                        // uploaded again.
                        mPatient.setMediaFiles(mMediaDatas);
                        // The header can expand only when there is at least one item; an empty
                        // list also hides the content.
                        mIEDTLayoutMeidas.setCanExpand(mMediaDatas.size() <= 0 ? false : true);
                        mViewMeidasContent.setVisibility(mMediaDatas.size() <= 0 ? View.GONE : View.VISIBLE);
                        mMediaAdapter.notifyDataSetChanged();
                        // Only the user's own patients with at least one media item get an
                        // editable media header.
                        if (WhereFrom == ConfigString.ENUM.PATIENT_MINE && mMediaDatas.size() > 0) {
                            mIEDTLayoutMeidas.setEditable(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills every section from the fetched record. The STATUS_ED button rule is applied again
     * because the server status can differ from the intent's copy. Each section is filled only
     * when its part of the record is non-null, so missing parts keep their default state.
     */
    private void setDataViews() {
        if (mPatient.getStatus() == PatientBean.STATUS_ED && WhereFrom == ConfigString.ENUM.PATIENT_MINE) {
            mBtnTransfer.setText(getString(R.string.EvaluationTransfer));
            mViewBottom.setVisibility(mPatient.getOrgID() == mUser.getOrgID() ? View.VISIBLE : View.GONE);
        }
        // Read-only platform mode uses the contentTM form of each field; every other mode uses
        // setContent.
        if (WhereFrom == ConfigString.ENUM.PLANTFORM_PATIENT) {
            setDataPatientTM();
        } else {
            setDataPatientInfo();
        }
        if (mPatient.getDataResult() != null) {
            setDataPatientResult();
        }
        if (mPatient.getCDSS_Data() != null) {
            setDataPatientItems();
        }
        if (mPatient.getMediaFiles() != null) {
            setDataPatientMedia();
        }
        if (mPatient.getPatientTransferInfo() != null) {
            setDataTransferInfo();
        }
    }

    //填充病人tm基本信息
    private void setDataPatientTM() {
        // Fills the read-only form. The hospital chooser appears only when all three hold: the
        // patient is in STATUS_ING, belongs to the user's organisation, and has referral status
        // "1". Every other combination hides both the blank view and the button.
        Log.e("BaseAppCompatActivity", "setDataPatientTM: " + mPatient.getStatus() + "-" + mPatient.getOrgID() + "-" + mUser.getOrgID() + "-" + mPatient.getReferralStatus());
        if (mPatient.getStatus() == PatientBean.STATUS_ING && mPatient.getOrgID() == mUser.getOrgID()) {//病人处于收治中
            if (!TextUtils.isEmpty(mPatient.getReferralStatus()) && mPatient.getReferralStatus().equals("1")) {//病人未选定转诊医院
                mViewChooseHospitalChoose.setVisibility(View.VISIBLE);
                mBtnHospital.setVisibility(View.VISIBLE);
            } else {
                mViewChooseHospitalChoose.setVisibility(View.GONE);
                mBtnHospital.setVisibility(View.GONE);
            }
        } else {
            mViewChooseHospitalChoose.setVisibility(View.GONE);
            mBtnHospital.setVisibility(View.GONE);
        }
        mIETName.setContent(mPatient.getName());
        // Any gender value other than the female literal selects male. The check fires the gender
        // listener, which keeps the gender field in step.
        mRGGender.check(mPatient.getGender().equals("女") ? R.id.patient_infos_layout_RB_female : R.id.patient_infos_layout_RB_male);
        // An age of 0 is shown as an empty field, not "0". savePatientNet then refuses to submit
        // until an age is typed.
        mIETAge.setContent(mPatient.getAge() == 0 ? "" : mPatient.getAge() + "");
        mIETPhone.contentTM(mPatient.getContactNumber());
        mIETAddress.contentTM(mPatient.getAddress());
        mIETPatientDesc.contentTM(mPatient.getPatientDesc());
        mIETCaseNo.contentTM(mPatient.getMDRID());
        // The pregnancy box is only set for female patients. For male patients the gender listener
        // has already unchecked it.
        if (mPatient.getGender().equals("女")) {
            mCBIsPregnant.setChecked(mPatient.isPregnant());
        }
    }

    //填充病人转诊记录
    private void setDataTransferInfo() {
        // Replaces the transfer history shown, and hides the card when the history is empty.
        mOperations.clear();
        mOperations.addAll(mPatient.getPatientTransferInfo());
        mOperateAdapter.notifyDataSetChanged();
        mCardViewOpearte.setVisibility(mOperations.size() > 0 ? View.VISIBLE : View.GONE);
    }

    //填充影像资料
    private void setDataPatientMedia() {
        // Copies the patient's media into the adapter list. The header can expand, and the content
        // shows, only when there is at least one item.
        List<MediaFile> mediaFiles = mPatient.getMediaFiles();
        mMediaDatas.clear();
        mMediaDatas.addAll(mediaFiles);
        mMediaAdapter.notifyDataSetChanged();
        mIEDTLayoutMeidas.setCanExpand(mediaFiles.size() > 0 ? true : false);
        mViewMeidasContent.setVisibility(mediaFiles.size() <= 0 ? View.GONE : View.VISIBLE);
    }

    //填充编辑病人项目
    private void setDataPatientItems() {
        // Items are replaced only when the record has an item list; a null list keeps the current
        // rows.
        List<EvaluationBean> itemDatas = mPatient.getCDSS_Data().getCDSS_DataItem();
        if (itemDatas != null) {
            mEvaluationDatas.clear();
            mEvaluationDatas.addAll(itemDatas);
            mEvaluationAdapter.notifyDataSetChanged();
        }
        // Each stored decision code is expanded against the full catalog by
        // DecisionUtil.getGroupExceptNoChecked. The groups are joined in code order, so two codes
        // give their two groups one after the other. With no codes, the previous decision rows
        // stay.
        List<String> aasDecisionDataCode = mPatient.getCDSS_Data().getAASDecisionDataCode();
        if (aasDecisionDataCode != null && aasDecisionDataCode.size() > 0) {
            mDecisionsDatas.clear();
            for (int n = 0; n < aasDecisionDataCode.size(); n++) {
                List<DecisionBean> decisionsChildren = DecisionUtil.getGroupExceptNoChecked(aasDecisionDataCode.get(n), mDecisionsAll);
                mDecisionsDatas.addAll(decisionsChildren);
            }
            mDecisionAdapter.notifyDataSetChanged();
        }
        // The card is hidden only when both evaluation rows and decision rows are empty.
        mCardViewItems.setVisibility(mEvaluationDatas.size() == 0 && mDecisionsDatas.size() == 0 ? View.GONE : View.VISIBLE);
    }

    //填充结果
    private void setDataPatientResult() {
        // Each rate is 0 when the server sent null, and otherwise is parsed from its string, so
        // "37.5" becomes 37.5f. The three progress views then show these values.
        AASRate = mPatient.getDataResult().getAASRate() == null ? 0 : Float.parseFloat(mPatient.getDataResult().getAASRate());
        ACSRate = mPatient.getDataResult().getACSRate() == null ? 0 : Float.parseFloat(mPatient.getDataResult().getACSRate());
        PERate = mPatient.getDataResult().getPERate() == null ? 0 : Float.parseFloat(mPatient.getDataResult().getPERate());
        mRectAAS.setRate(AASRate);
        mRectACS.setRate(ACSRate);
        mRectPE.setRate(PERate);
    }

    //填充基本信息
    private void setDataPatientInfo() {
        // isUser is false only for STATUS_ED patients from another organisation. It is passed with
        // phone, address, description and case number, but not with name or age.
        boolean isUser = mPatient.getStatus() == PatientBean.STATUS_ED && mPatient.getOrgID() != mUser.getOrgID() ? false : true;
        mIETName.setContent(mPatient.getName());
        mRGGender.check(mPatient.getGender().equals("女") ? R.id.patient_infos_layout_RB_female : R.id.patient_infos_layout_RB_male);
        mIETAge.setContent(mPatient.getAge() == 0 ? "" : mPatient.getAge() + "");
        mIETPhone.setContent(mPatient.getContactNumber(), isUser);
        mIETAddress.setContent(mPatient.getAddress(), isUser);
        mIETPatientDesc.setContent(mPatient.getPatientDesc(), isUser);
        mIETCaseNo.setContent(mPatient.getMDRID(), isUser);
        if (mPatient.getGender().equals("女")) {
            mCBIsPregnant.setChecked(mPatient.isPregnant());
        }
    }

    /**
     * Starts false, so the first tap on the "other" row expands the extra info block.
     */
    private boolean showInfoOther;

    private void setPatientInfoListener() {
        // The toggle row is always shown, whatever the mode. Only the block beneath it is hidden
        // until the first tap.
        mViewInfoOther.setVisibility(View.VISIBLE);
        mViewInfoOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoOther = !showInfoOther;
                mViewInfos.setVisibility(showInfoOther ? View.VISIBLE : View.GONE);
                mTVInfoOther.setText(getString(showInfoOther ? R.string.expand_more_info_shou_text : R.string.expand_more_info_text));
                // setCompoundDrawables draws nothing without bounds. The arrow is therefore given
                // its intrinsic size before it is set.
                Drawable drawable = getResources().getDrawable(showInfoOther ? R.mipmap.fast_diagnosis_up_raw_icon : R.mipmap.fast_diagnosis_down_raw_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTVInfoOther.setCompoundDrawables(null, null, drawable, null);
            }
        });
        mRGGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Choosing male hides the pregnancy row and clears the box, so initPatientBaseInfo
                // never reads pregnant as true for a male patient. Choosing female only shows the
                // row and keeps the box as it was.
                switch (checkedId) {
                    case R.id.patient_infos_layout_RB_male:
                        mViewPregnant.setVisibility(View.GONE);
                        gender = "男";
                        mCBIsPregnant.setChecked(false);
                        break;
                    case R.id.patient_infos_layout_RB_female:
                        mViewPregnant.setVisibility(View.VISIBLE);
                        gender = "女";
                        break;
                }
            }
        });
        // Gives the form a default gender and runs the listener once, so gender is never left
        // unset for a new patient.
        mRBMale.setChecked(true);
    }

    @OnClick(R.id.act_patient_detail_show_Btn_More)
    public void more(View view) {
        MoreRVPopupwindow moreRVPopupwindow = new MoreRVPopupwindow(mContext);
        List<String> strings = new ArrayList<>();
        // A blank bean stands in for a patient not yet created, so the status checks below need no
        // null guard. A status of 0 or less gets the new-patient menu. mPatient itself stays null,
        // so evaluation and media still build a new patient from the form.
        final PatientBean patient = mPatient != null ? mPatient : new PatientBean();
        if (patient.getStatus() > 0) {
            if (patient.getStatus() == PatientBean.STATUS_SAVE) {
                strings.add("保存患者");
                strings.add("收入本院");
                strings.add("患者转诊");
            } else if (patient.getStatus() == PatientBean.STATUS_LOCAL) {
                strings.add("保存患者");
                strings.add("患者转诊");
            } else if (patient.getStatus() == PatientBean.STATUS_ED && patient.getOrgID() != mUser.getOrgID()) {
                //非本机构的已转诊患者没有可选操作
            } else if (patient.getStatus() == PatientBean.STATUS_ED && patient.getOrgID() == mUser.getOrgID()) {
                strings.add("保存患者");
                strings.add("患者转诊");
            } else if (patient.getStatus() == PatientBean.STATUS_ING) {
                strings.add("保存患者");
                strings.add("取消转诊请求");
                Log.e("BaseAppCompatActivity", "more: " + patient.getReferralStatus() + "-" + patient.getName());
                if (!TextUtils.isEmpty(patient.getReferralStatus()) && patient.getReferralStatus().equals("1")) {//未选定转诊医院
                    strings.add("选定转诊医院");
                }
            }
        } else {
            strings.add("保存患者");
            strings.add("收入本院");
            strings.add("患者转诊");
        }
        moreRVPopupwindow.showBottom(mBtnMore, strings);
        moreRVPopupwindow.setOnSelectedItemListener(new MoreRVPopupwindow.OnSelectedItemListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0://保存患者
                        // A patient already on the server, other than STATUS_SAVE, is saved with
                        // saveTitle set, so its current status is kept. A STATUS_SAVE or new
                        // patient goes through saveOnly, so it is stored as STATUS_SAVE.
                        if (patient.getStatus() > 0 && patient.getStatus() != PatientBean.STATUS_SAVE) {//存在于网络,状态4除外
                            saveOnly = false;
                            saveTitle = true;
                            savePatientNet(false);
                        } else {
                            saveOnly = true;
                            savePatientNet(false);
                        }
                        break;
                    case 1://收入本院/取消转诊请求
                        // Position 1 means admit for STATUS_SAVE and new patients. For
                        // STATUS_LOCAL and same-organisation STATUS_ED patients it means transfer,
                        // because their menus have only two entries. For STATUS_ING it means
                        // cancel request.
                        if (patient.getStatus() == PatientBean.STATUS_SAVE || patient.getStatus() <= 0) {
                            if (patient.getStatus() > 0) {
                                saveOnly = false;
                                // With saveOnly false, getPatientJson turns a status of 0 into
                                // STATUS_LOCAL and keeps any other status.
                                savePatientNet(false);
                            } else {
                                saveOnly = false;
                                savePatientNet(false);
                            }
                        } else if (patient.getStatus() == PatientBean.STATUS_LOCAL || (patient.getStatus() == PatientBean.STATUS_ED && patient.getOrgID() == mUser.getOrgID())) {
                            saveOnly = false;
                            savePatientNet(true);
                        } else if (patient.getStatus() == PatientBean.STATUS_ING) {
                            cancleTransfer();
                        }
                        break;
                    case 2:
                        // Position 2 exists only in the three-entry menus. It means transfer for
                        // STATUS_SAVE and new patients, and choose hospital for STATUS_ING.
                        if (patient.getStatus() == PatientBean.STATUS_SAVE || patient.getStatus() <= 0) {
                            saveOnly = false;
                            savePatientNet(true);
                        } else if (patient.getStatus() == PatientBean.STATUS_ING) {//已经转诊
                            startChooseHospital();
                        }
                        break;
                }
            }
        });
    }

    //选择转诊医院
    private void startChooseHospital() {
        // The hospital screen gets only the patient ID. An RESULT_OK from it also closes this
        // screen with RESULT_OK.
        Intent i = new Intent(mContext, ChooseHospitalActivity.class);
        i.putExtra("patient_id", mPatient.getPatientID());
        startActivityForResult(i, ConfigString.REQUEST_CODE.CHOOSE_HOSPITAL_REQUEST_CODE);
    }

    //选择转诊医院
    @OnClick(R.id.act_patient_detail_show_Btn_Hospital)
    public void chooseHospital() {
        startChooseHospital();
    }

    //接收病人/取消转诊
    @OnClick(R.id.act_patient_detail_show_Btn_Receive)
    public void receive(View view) {
        // A patient from the user's own organisation is recalled. Any other patient is admitted
        // directly after confirmation, using the receive URL built from the provider ID and the
        // patient ID.
        if (mPatient.getOrgID() == mUser.getOrgID()) {//本机构转出的病人，取消转诊
            cancleTransfer();
        } else {//其它机构转诊过来的病人，一键入院
            TipsDialog dialog = new TipsDialog(mContext);
            dialog.setTipsCancle(getString(R.string.sure_receive_patient), true);
            dialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
                @Override
                public void onSureClick() {//一键入院
                    String url = String.format(ConfigUrl.RECEIVE_PATIENT, mUser.getProviderID() + "", mPatient.getPatientID() + "");
                    OkGo.<String>post(url).execute(new CustomStringCallback() {
                        @Override
                        public void onSuccessString(Gson gson, String reponseBody) {
                            try {
                                JSONObject object = new JSONObject(reponseBody);
                                if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                                    TipsDialog dialog = new TipsDialog(mContext);
                                    // On success a dialog without a cancel button is shown, and
                                    // confirming it closes the screen with RESULT_OK so the caller
                                    // can refresh. A failure shows the server's message and keeps
                                    // the screen open.
                                    dialog.show(getString(R.string.receive_patient_success));
                                    dialog.showCancle(false);
                                    dialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
                                        @Override
                                        public void onSureClick() {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });
                                } else {
                                    TipsDialog dialog = new TipsDialog(mContext);
                                    dialog.show(object.getString("message"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

    //跳转到评估工具
    @OnClick(R.id.act_patient_detail_show_Btn_Evaluation)
    public void evaluation(View view) {
        Intent i = new Intent(mContext, EvaluationToolActivity.class);
        // The mode must be chosen before initPatientBaseInfo runs, because that call makes
        // mPatient non-null. Without this order a new patient would be sent as PATIENT_MINE.
        i.putExtra("FROM_WHERE_TO_PATIENT_DETAIL", mPatient == null ? ConfigString.ENUM.PATIENT_ADD_NEW : ConfigString.ENUM.PATIENT_MINE);
        if (mPatient == null) {//新患者先用界面中的输入创建
            initPatientBaseInfo();
        }
        i.putExtra("patient_bean", mPatient);
        startActivityForResult(i, ConfigString.REQUEST_CODE.START_EVALUATION_REQUEST_CODE);

    }

    //保存
    @OnClick(R.id.act_patient_detail_show_Btn_Save)
    public void save(View view) {
        // Clearing saveOnly means getPatientJson keeps the current status, or uses STATUS_LOCAL
        // for a status of 0.
        saveOnly = false;
        savePatientNet(false);
    }

    @OnClick(R.id.act_patient_detail_show_Btn_SaveOnly)
    public void saveOnly(View view) {
        // Setting saveOnly makes getPatientJson store the patient as STATUS_SAVE.
        saveOnly = true;
        savePatientNet(false);
    }

    //转诊
    @OnClick(R.id.act_patient_detail_show_Btn_Transfer)
    public void transfer(View view) {
        // saveOnly is cleared first, so a transfer never stores the patient as STATUS_SAVE. A
        // STATUS_ING patient is recalled instead of saved.
        saveOnly = false;
        if (mPatient != null && mPatient.getStatus() == PatientBean.STATUS_ING) {//收治中取消
            cancleTransfer();
        } else {
            savePatientNet(true);
        }
    }

    //取消转诊
    private void cancleTransfer() {
        // Asks for confirmation, then posts the recall URL built from the provider ID and the
        // patient ID. Only a success result shows a dialog and finishes with RESULT_OK. Any other
        // result code is ignored and the screen stays.
        TipsDialog dialog = new TipsDialog(mContext);
        dialog.setTipsCancle(getString(R.string.sure_recall_patient), true);
        dialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
            @Override
            public void onSureClick() {
                String url = String.format(ConfigUrl.RECALL_PATIENT_URL, mUser.getProviderID() + "", mPatient.getPatientID() + "");
                OkGo.<String>post(url).execute(new CustomStringCallback() {
                    @Override
                    public void onSuccessString(Gson gson, String reponseBody) {
                        try {
                            JSONObject object = new JSONObject(reponseBody);
                            if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                                TipsDialog dialog = new TipsDialog(mContext);
                                dialog.show("取消成功");
                                dialog.showCancle(false);
                                dialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
                                    @Override
                                    public void onSureClick() {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void savePatientNet(final boolean isTransfer) {
        // Nothing is sent unless the trimmed name and age are both non-empty. A blank name or age
        // instead shows a prompt and scrolls to the form.
        if (!TextUtils.isEmpty(mIETName.getContent().trim()) && !TextUtils.isEmpty(mIETAge.getContent().trim())) {
            TipsDialog dialog = new TipsDialog(mContext);
            Log.e("BaseAppCompatActivity", "savePatientNet: " + saveOnly);
            // The confirm text comes from saveTitle first. Otherwise saveOnly picks the save text,
            // and isTransfer picks between transfer and local admission. For example, saveOnly
            // false with isTransfer true shows sure_transfer_patient.
            if (saveTitle) {
                dialog.setTipsCancle(getString(R.string.sure_save_patient), true);
            } else {
                dialog.setTipsCancle(getString(saveOnly ? R.string.sure_save_patient : (isTransfer ? R.string.sure_transfer_patient : R.string.sure_local_patient)), true);
            }
            dialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
                @Override
                public void onCancleClick() {
                    // Clearing the flag on cancel stops a later plain save from inheriting the
                    // menu's keep-status rule.
                    saveTitle = false;
                    super.onCancleClick();
                }

                @Override
                public void onSureClick() {
                    // The JSON is built only after confirmation, so it holds the form as it stands
                    // at that moment. getPatientJson also updates mPatient with that data.
                    String json = getPatientJson();
                    String url = ConfigUrl.ADD_NEW_PATIENT_URL;
                    PostRequest<String> post = OkGo.<String>post(url).upJson(json);
                    post.execute(new CustomStringCallback() {
                        @Override
                        public void onSuccessString(Gson gson, String reponseBody) {
                            try {
                                JSONObject object = new JSONObject(reponseBody);
                                if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                                    // The server returns the saved patient's ID in "data". That ID
                                    // keys both the media upload and the transfer.
                                    int patientId = object.getInt("data");
                                    upLoadMediaFile(patientId, isTransfer);
                                } else {
                                    Log.e("BaseAppCompatActivity", "onSuccessString: " + object.getString("message") + object.getString("result"));
                                    Toast.makeText(mContext, "未提交成功，请重试", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            TipsDialog dialog = new TipsDialog(mContext);
            dialog.setTipsCancle("请输入患者姓名和年龄", true);
            dialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
                @Override
                public void onSureClick() {
                    // After SCROLL_TIME milliseconds the NestedScrollView scrolls to the top of
                    // the patient info block, where the name and age fields are.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nestedScrollView.scrollTo(0, mPatientInfoRoot.getTop());
                        }
                    }, SCROLL_TIME);

                }
            });

        }
    }

    /**
     * Gathers what still needs uploading: evaluation item images whose URL is a path to an
     * existing local file, and patient media items with an empty URL, whose local File is sent.
     * When there is neither, the upload is skipped and transferOrClose runs at once.
     */
    private void upLoadMediaFile(final int patientid, final boolean isTransfer) {
        List<EvaluationBean> cda = new ArrayList<>();
        if (mPatient.getCDSS_Data() != null) {
            cda = mPatient.getCDSS_Data().getCDSS_DataItem();
            if (cda == null) {
                cda = new ArrayList<>();
            }
        }
        List<EvaluationBean.ItemImgBean> itemImages = new ArrayList<>();
        for (int n = 0; n < cda.size(); n++) {
            if (cda.get(n).getItemImgBean() != null) {
                for (int nn = 0; nn < cda.get(n).getItemImgBean().size(); nn++) {
                    // A URL that is empty, or that is not an existing local file, such as a server
                    // address, fails this check and is not uploaded again.
                    if (!TextUtils.isEmpty(cda.get(n).getItemImgBean().get(nn).getUrl()) && new File(cda.get(n).getItemImgBean().get(nn).getUrl()).exists()) {
                        itemImages.add(cda.get(n).getItemImgBean().get(nn));
                    }
                }
            }
        }


        if (mPatient.getMediaFiles() == null) {
            mPatient.setMediaFiles(new ArrayList<MediaFile>());
        }
        if (mPatient.getMediaFiles().size() > 0 || itemImages.size() > 0) {//上传媒体资料
            UpdateFilesDailog filesDailog = new UpdateFilesDailog(mContext);
            List<MediaFile> mediaPaths = mPatient.getMediaFiles();
            List<File> files = new ArrayList<>();
            for (MediaFile media : mediaPaths) {
                if (TextUtils.isEmpty(media.getUrl())) {
                    files.add(media.getFile());
                }
            }
            // Upload endpoint: the base media URL, then the provider ID, a slash and the new
            // patient ID.
            String url = ConfigUrl.ADD_PATIENT_OF_MEDIA_URL + (mUser.getProviderID() + "") + "/" + patientid;
            filesDailog.show();
            PostRequest<String> post = OkGo.<String>post(url);
            if (files.size() > 0) {
                // All new patient media go under the single "files" key. Item images each get
                // their own key below.
                post.addFileParams("files", files);
            }
            for (int n = 0; n < itemImages.size(); n++) {
                // Each item image keeps its file name, with the item number added in front. For
                // example, a path ending in "b.jpg" on item 12 is sent as field "file_0" named
                // "cdssitem_12_b.jpg".
                String[] splitUri = itemImages.get(n).getUrl().split("/");
                String uriName = splitUri[splitUri.length - 1];
                String rename = "cdssitem_" + itemImages.get(n).getItemNo() + "_" + uriName;
                post.params("file_" + n, new File(itemImages.get(n).getUrl()), rename);
            }
            post.execute(new CustomStringCallback(filesDailog) {
                @Override
                public void onError(Response<String> response) {
                    // A network error only shows a toast. The patient record was already saved,
                    // and the screen stays open.
                    super.onError(response);
                    Toast.makeText(mContext, "未提交成功，请重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccessString(Gson gson, String reponseBody) {
                    try {
                        JSONObject object = new JSONObject(reponseBody);
                        // The next step runs only once the files are on the server; otherwise the
                        // screen stays open with its files.
                        if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                            transferOrClose(isTransfer, patientid);
                        } else {
                            Toast.makeText(mContext, "未提交成功，请重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            transferOrClose(isTransfer, patientid);
        }
    }

    //保存完成后转诊，或提示成功并关闭
    private void transferOrClose(boolean isTransfer, int patientid) {
        // Either continues to the transfer request or, for a plain save, returns RESULT_OK with
        // the original intent and closes.
        if (isTransfer) {
            transfer(patientid);
        } else {
            setResult(RESULT_OK, getIntent());
            Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    //转诊操作
    private void transfer(int patientid) {
        // Posts the transfer for the given ID, built from the provider ID and the patient ID. Only
        // the success code closes the screen. Four known error codes each show a specific toast,
        // and any other code shows nothing.
        String url = String.format(ConfigUrl.TRANSFER_PATIENT_URL, mUser.getProviderID() + "", patientid + "");
        OkGo.<String>post(url).execute(new CustomStringCallback() {
            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject object = new JSONObject(reponseBody);
                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {//转诊成功
                        Toast.makeText(mContext, "转诊成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else if (object.getString("result").equals("201001")) {//病人不存在

                        Toast.makeText(mContext, "患者不存在", Toast.LENGTH_SHORT).show();
                    } else if (object.getString("result").equals("201002")) {//医生账户不存在
                        Toast.makeText(mContext, "医生账户不存在", Toast.LENGTH_SHORT).show();
                    } else if (object.getString("result").equals("201004")) {//非本院患者，无法操作
                        Toast.makeText(mContext, "不能操作非本院的患者", Toast.LENGTH_SHORT).show();
                    } else if (object.getString("result").equals("201005")) {//已经存在转诊申请或者患者已被医院接收
                        Toast.makeText(mContext, "医院已收到对该患者的转诊申请或患者已被医院接收", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //提交到网络的病人信息
    private String getPatientJson() {
        // Builds the body for the save request. The form is first copied into mPatient, then the
        // status is chosen from saveTitle, saveOnly and the current status. Finally creator,
        // organisation, hospital, dates and the three rates are filled from the stored user and
        // the fields.
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The same current timestamp, in yyyy-MM-dd HH:mm:ss form, is written to the update date, and
        // to the birth and create dates of a patient that has none yet.
        String time = format.format(date);
        // The user is read again from the object store here, and not taken from mUser.
        UserBean user = (UserBean) ObjectStoreUtil.getObject(mContext, "user_object_key");
        initPatientBaseInfo();
        // With saveTitle the current status is kept, and 0 becomes STATUS_LOCAL. The flag is
        // cleared so it affects only this one save.
        if (saveTitle) {
            mPatient.setStatus(mPatient.getStatus() != 0 ? mPatient.getStatus() : PatientBean.STATUS_LOCAL);
            saveTitle = false;
        } else {
            // saveOnly gives STATUS_SAVE. Otherwise a status of 0 becomes STATUS_LOCAL and any
            // other status is kept; for example STATUS_ED stays STATUS_ED.
            mPatient.setStatus(saveOnly ? PatientBean.STATUS_SAVE : (mPatient.getStatus() != 0 ? mPatient.getStatus() : PatientBean.STATUS_LOCAL));
        }
        // Creator, organisation and hospital are always set from the current user, including for
        // an existing patient.
        mPatient.setCreateBy(user.getProviderID());
        mPatient.setOrgID(user.getOrgID());
        mPatient.setHospitalName(user.getHospitalName());
        if (TextUtils.isEmpty(mPatient.getBirthDate())) mPatient.setBirthDate(time);
        mPatient.setMarriage("");
        if (TextUtils.isEmpty(mPatient.getCreateDate())) mPatient.setCreateDate(time);
        mPatient.setUpdateDate(time);

        // A new result bean carries the three rates as strings; for example 37.5f becomes "37.5".
        PatientBean.DataResultBean dataBean = new PatientBean.DataResultBean();
        dataBean.setAASRate(AASRate + "");
        dataBean.setACSRate(ACSRate + "");
        dataBean.setPERate(PERate + "");
        mPatient.setDataResult(dataBean);
        mPatient.setUpdateBy(user.getProviderID());
        return new Gson().toJson(mPatient);
    }

    //初始化病人基本信息
    private void initPatientBaseInfo() {
        // Creates a blank patient when none exists, then copies every form field into it.
        if (mPatient == null) {
            mPatient = new PatientBean();
        }
        mPatient.setName(mIETName.getContent());
        // A blank age is stored as 0 and "25 " as 25. Trimming happens before parsing.
        mPatient.setAge(Long.parseLong(TextUtils.isEmpty(mIETAge.getContent().trim()) ? "0" : mIETAge.getContent().trim()));
        mPatient.setGender(gender);
        mPatient.setMDRID(mIETCaseNo.getContent());
        mPatient.setGender(gender);
        mPatient.setAddress(mIETAddress.getContent());
        mPatient.setContactNumber(mIETPhone.getContent());
        mPatient.setPatientDesc(mIETPatientDesc.getContent());
        mPatient.setPregnant(mCBIsPregnant.isChecked());
        // Guarantees a non-null media list, because MediaActivity and upLoadMediaFile read it.
        if (mPatient.getMediaFiles() == null) {
            mPatient.setMediaFiles(new ArrayList<MediaFile>());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to the three child screens. A confirmed hospital choice, or a finished
        // evaluation, closes this screen with RESULT_OK. A media result replaces the patient and
        // refreshes the media list.
        switch (requestCode) {
            case ConfigString.REQUEST_CODE.CHOOSE_HOSPITAL_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case ConfigString.REQUEST_CODE.START_EVALUATION_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Both branches finish the same way, so any RESULT_OK from the evaluation
                    // screen closes this one.
                    boolean transfer = data.getBooleanExtra("is_transfer", false);
                    if (!transfer) {//保存
                        data.getIntExtra("patient_id", 0);
                        setResult(RESULT_OK);
                        finish();
                    } else {//转诊
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
            case ConfigString.REQUEST_CODE.ADD_MEDIA_FILES_REQUEST_CODE:
                // Backing out of the media screen without a result keeps the media as they are.
                if (resultCode != RESULT_OK) break;
                mMediaDatas.clear();
                // The patient comes back as a new serialized copy. It keeps the form values copied
                // in before launch, plus the media changes, and replaces the bean this screen
                // held.
                mPatient = (PatientBean) data.getSerializableExtra("patient_bean");
                mMediaDatas.addAll(mPatient.getMediaFiles());
                mIEDTLayoutMeidas.setCanExpand(mMediaDatas.size() > 0);
                mViewMeidasContent.setVisibility(mMediaDatas.size() > 0 ? View.VISIBLE : View.GONE);
                // Only the two editable modes make the header editable. Platform mode never opens
                // the media screen, so it never reaches this branch.
                switch (WhereFrom) {
                    case ConfigString.ENUM.PATIENT_MINE:
                    case ConfigString.ENUM.PATIENT_ADD_NEW:
                        mIEDTLayoutMeidas.setEditable(mMediaDatas.size() > 0 ? true : false);
                        break;
                }
                mMediaAdapter.notifyDataSetChanged();
                break;
        }
    }
}
