/*
 * Shows, edits and submits one patient record: basic details, attached media, first and further
 * evaluation items, the AAS/ACS/PE risk rates computed from them, the chosen decisions and the
 * transfer history. initBeforeDatas takes the patient from the intent or builds an empty one; for
 * a stored id it refetches the patient and its media and redraws through setViewDatas.
 * setListeners assumes mPatient is already set and calls setRecyclerView before attaching adapter
 * listeners. Sub-screens return an updated patient that onActivityResult swaps into mPatient and
 * projects into the lists the adapters share. Saving posts the patient JSON, then uploads local
 * files, then either finishes or requests a transfer.
 */
package cn.fenbetra.cdss.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.adapter.RVDecisionOfPatientAdapter;
import cn.fenbetra.cdss.adapter.RVDetailEvaluationAdapter;
import cn.fenbetra.cdss.adapter.RVDetailFooterEvaluationAdapter;
import cn.fenbetra.cdss.adapter.RVOperateAdapter;
import cn.fenbetra.cdss.adapter.RVPatientAddMediaAdapter;
import cn.fenbetra.cdss.bean.DecisionBean;
import cn.fenbetra.cdss.bean.EvaluationBean;
import cn.fenbetra.cdss.bean.MediaFile;
import cn.fenbetra.cdss.bean.PatientBean;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;
import cn.fenbetra.cdss.ui.CustomSpaceItemDecoration;
import cn.fenbetra.cdss.ui.DividerItemDecoration;
import cn.fenbetra.cdss.ui.ItemETAndTVLayout;
import cn.fenbetra.cdss.ui.ItemEvaluationDetailTopLayout;
import cn.fenbetra.cdss.ui.RecProgressView;
import cn.fenbetra.cdss.ui.TipsDialog;
import cn.fenbetra.cdss.ui.TitleBarLayout;
import cn.fenbetra.cdss.ui.UpdateFilesDailog;
import cn.fenbetra.cdss.utils.CheckItemUtil;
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
 * The screen serves a new local patient, the activity's own saved patient, or a patient sent or
 * received in a transfer. Which bottom and receive buttons appear depends on status and on the
 * owning organisation, as worked out in setBtnShow.
 */
public class PatientDetailActivity extends BaseActivity {

    @BindView(R.id.act_patient_detail_TitleBarLayout)
    TitleBarLayout mTitleBar;


    @BindView(R.id.patient_infos_layout_IETATVLayout_Name)
    ItemETAndTVLayout mIETATVLayoutName;
    @BindView(R.id.patient_infos_layout_IETATVLayout_CaseNo)
    ItemETAndTVLayout mIETATVLayoutCaseNo;

    @BindView(R.id.patient_infos_layout_RG_gender)
    RadioGroup mRGGender;
    @BindView(R.id.patient_infos_layout_RB_female)
    RadioButton mRBFemale;
    @BindView(R.id.patient_infos_layout_RB_male)
    RadioButton mRBMale;

    /**
     * The row holding the pregnancy checkbox; it is visible only while the female radio button is
     * checked or the loaded patient is female.
     */
    @BindView(R.id.patient_infos_layout_LLayout_IsPregnant)
    LinearLayout mLLIsPregnant;

    @BindView(R.id.patient_infos_layout_CB_IsPregnant)
    CheckBox mCBIsPregnant;

    @BindView(R.id.patient_infos_layout_IETATVLayout_Age)
    ItemETAndTVLayout mIETATVLayoutAge;

    @BindView(R.id.patient_infos_layout_IETATVLayout_Phone)
    ItemETAndTVLayout mIETATVLayoutPhone;

    @BindView(R.id.patient_infos_layout_IETATVLayout_Address)
    ItemETAndTVLayout mIETATVLayoutAddress;
    @BindView(R.id.patient_infos_layout_IETATVLayout_PatientDesc)
    ItemETAndTVLayout mIETATVLayoutPatientDesc;

    @BindView(R.id.patient_infos_layout_TV_Other)
    TextView mTVOther;

    @BindView(R.id.patient_infos_layout_LLayout_Other)
    LinearLayout mLLOther;

    @BindView(R.id.act_patient_detail_LLayout_Media_Content)
    LinearLayout mLLayoutMediaContent;
    @BindView(R.id.act_patient_detail_RV_Medias)
    RecyclerView mRVMedias;
    @BindView(R.id.act_patient_detail_LLayout_Operate_Content)
    LinearLayout mLLayoutOperateContent;
    @BindView(R.id.act_patient_detail_RV_Operate)
    RecyclerView mRVOperate;

    @BindView(R.id.act_patient_detail_IEDTLayout_Operate)
    ItemEvaluationDetailTopLayout mIEDTLayoutOperate;
    @BindView(R.id.act_patient_detail_LLayout_Operate)
    LinearLayout mLLayoutOperate;
    @BindView(R.id.act_patient_detail_RV_FirstEvaluation)
    RecyclerView mRVFirstEvaluation;
    /**
     * The container of the whole result section; setViewDatas shows it when either the first or
     * the further evaluation list has items.
     */
    @BindView(R.id.act_patient_detail_LLayout_Result)
    LinearLayout mLLayoutResut;

    @BindView(R.id.act_patient_detail_LLayout_AAS)
    LinearLayout mLLayoutAAS;
    @BindView(R.id.act_patient_detail_LLayout_ACS)
    LinearLayout mLLayoutACS;
    @BindView(R.id.act_patient_detail_LLayout_PE)
    LinearLayout mLLayoutPE;

    @BindView(R.id.act_patient_detail_RectView_AAS)
    RecProgressView mRectAAS;
    @BindView(R.id.act_patient_detail_RectView_ACS)
    RecProgressView mRectACS;
    @BindView(R.id.act_patient_detail_RectView_PE)
    RecProgressView mRectPE;
    /**
     * Tip line above the evaluation type radio group, filled with the type chosen in
     * mRGEvaluation.
     */
    @BindView(R.id.act_patient_detail_TV_Tips)
    TextView mTVTips;
    @BindView(R.id.act_patient_detail_RG)
    RadioGroup mRGEvaluation;
    @BindView(R.id.act_patient_detail_RB_AAS)
    RadioButton mRBAAS;
    @BindView(R.id.act_patient_detail_RB_ACS)
    RadioButton mRBACS;
    @BindView(R.id.act_patient_detail_RB_PE)
    RadioButton mRBPE;
    @BindView(R.id.act_patient_detail_RV_SecondEvaluation)
    RecyclerView mRVSecondEvaluation;
    @BindView(R.id.act_patient_detail_TV_SecondEvaluation_Start)
    TextView mTVSecondStart;

    @BindView(R.id.act_patient_detail_RV_Suggest)
    RecyclerView mRVSuggest;
    @BindView(R.id.act_patient_detail_TV_Evaluation_Tips)
    TextView mTVAAS_ACS_PETips;
    @BindView(R.id.act_patient_detail_TV_Evaluation_Tips_Top)
    TextView mTVAAS_ACS_PETips_Top;

    /**
     * Panel used when the AAS rate has reached 100; getAasAndAcsAndPe shows it and hides
     * mLLayoutSureNoSure, and the reverse below that threshold.
     */
    @BindView(R.id.act_patient_detail_LLayout_Suggest_SureAAS)
    LinearLayout mLLayoutSureAAS;
    @BindView(R.id.act_patient_detail_LLayout_Suggest_NoSureAAS)
    LinearLayout mLLayoutSureNoSure;

    @BindView(R.id.act_patient_detail_TV_AAS)
    TextView mTVAAS;
    @BindView(R.id.act_patient_detail_TV_ACS)
    TextView mTVACS;
    @BindView(R.id.act_patient_detail_TV_PE)
    TextView mTVPE;

    @BindView(R.id.act_patient_detail_TV_Sure)
    TextView mTVSure;

    /**
     * Shown when CheckItemUtil.isAID reports the first evaluation items as unstable.
     */
    @BindView(R.id.act_patient_detail_TV_UnStable)
    TextView mTVUnStable;

    @BindView(R.id.act_patient_detail_LLayout_Suggest)
    LinearLayout mLLayoutSugget;

    @BindView(R.id.act_patient_detail_LLayout_RectView)
    LinearLayout mLLayoutRectView;


    @BindView(R.id.act_patient_detail_LLayout_Bottom_Btn)
    LinearLayout mLLayoutBottom;


    @BindView(R.id.act_patient_detail_ScrollView)
    NestedScrollView mScrollView;


    @BindView(R.id.act_patient_detail_TV_Edit)
    TextView mTVEdit;
    @BindView(R.id.act_patient_detail_Transfer)
    Button mBtnTransfer;

    @BindView(R.id.act_patient_detail_TV_Decision_Start)
    TextView mTVDecisionStart;
    /**
     * Decision section body, toggled by the expand listener on mIEDTLayoutDecision.
     */
    @BindView(R.id.act_patient_detail_FrameLayout_DecisionBottom)
    View mViewDecisionBottom;

    @BindView(R.id.act_patient_detail_IEDTLayout_Media)
    ItemEvaluationDetailTopLayout mIEDTLayoutMedia;
    @BindView(R.id.act_patient_detail_IEDTLayout_FirstEvaluation)
    ItemEvaluationDetailTopLayout mIEDTLayoutFirstEvaluation;
    @BindView(R.id.act_patient_detail_LLayout_FirstEvaluation_Content)
    LinearLayout mLLayoutFirstEvaluationContent;
    @BindView(R.id.act_patient_detail_IEDTLayout_MoreEvaluation)
    ItemEvaluationDetailTopLayout mIEDTLayoutMoreEvaluation;
    @BindView(R.id.act_patient_detail_LLayout_MoreEvaluation)
    LinearLayout mLLayoutMoreEvaluation;
    @BindView(R.id.act_patient_detail_LLayout_MoreEvaluation_Bottom)
    LinearLayout mLLayoutMoreEvaluationBottom;
    /**
     * Empty-state view for further evaluation; it is visible exactly when the further evaluation
     * list is empty.
     */
    @BindView(R.id.act_patient_detail_LLayout_MoreEvaluation_Background)
    LinearLayout mLLayoutMoreEvaBackground;
    @BindView(R.id.act_patient_detail_IEDTLayout_Decision)
    ItemEvaluationDetailTopLayout mIEDTLayoutDecision;
    @BindView(R.id.act_patient_detail_IEDTLayout_Result)
    ItemEvaluationDetailTopLayout mIEDTLayoutResult;

    @BindView(R.id.act_patient_detail_Btn_Receive)
    Button mBtnReceive;

    /**
     * The record on show. The server fetch and every sub-screen result replace this object whole,
     * so the lists below are re-derived from it each time rather than edited directly.
     */
    private PatientBean mPatient;
    /**
     * Gender string written into the patient on save; it starts as male to match the male radio
     * button checked by default in setListeners.
     */
    private String gender = "男";

    /**
     * Holds the same list object given to mMediaAdapter, so every update clears and refills it in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private List<MediaFile> mMediaDatas;
    private RVPatientAddMediaAdapter mMediaAdapter;

    private List<PatientBean.PatientTransferInfoBean> mOperations;
    private RVOperateAdapter mOperateAdapter;

    /**
     * Same in-place rule as mMediaDatas: mFirstEvaluationAdapter keeps this exact list, so it is
     * only cleared and refilled.
     */
    private List<EvaluationBean> mFirstDatas;
    private RVDetailEvaluationAdapter mFirstEvaluationAdapter;

    /**
     * Shared with mSecondEvaluationAdapter; it is rebuilt in place whenever the evaluation type,
     * the loaded patient or the further evaluation result changes.
     */
    private List<EvaluationBean> mSecondDatas;
    private RVDetailFooterEvaluationAdapter mSecondEvaluationAdapter;

    /**
     * Decisions picked for this patient, resolved from the patient's decision codes against
     * mDecisionsAll; shared with mDecisionAdapter.
     */
    private List<DecisionBean> mDecisions;
    private RVDecisionOfPatientAdapter mDecisionAdapter;

    /**
     * Full decision catalog read from the object store; every decision code is looked up here,
     * both when building mDecisions and inside mDecisionAdapter.
     */
    private List<DecisionBean> mDecisionsAll;

    private boolean showOther;
    private UserBean mUser;
    /**
     * From the intent, default true; together with canEdit it gates every launch of a media,
     * evaluation or decision sub-screen.
     */
    private boolean showEdit;
    /**
     * Chooses what the receive button does: true cancels this organisation's own transfer request,
     * false accepts another organisation's. setBtnShow sets it from status and organisation.
     */
    private boolean recall = false;//是否撤销
    //患者所属机构
    private int OrgId;


    @Override
    public int getLayoutId() {
        return R.layout.activity_patient_detail;
    }

    //5.0以上动画相关
    @Override
    public void initBeforeDatas() {
        // Transition classes and Window.setEnterTransition only exist from API 21, so the slide-in
        // animation is skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition transitionSlideBottom = TransitionInflater.from(this).inflateTransition(R.transition.slide_bottom);
            getWindow().setEnterTransition(transitionSlideBottom);
        }
        // A missing extra means the screen is creating a new patient.
        mPatient = (PatientBean) getIntent().getSerializableExtra("patient_bean");
        // Unchecked cast of the stored catalog; it stays null if nothing was stored under that
        // key.
        mDecisionsAll = (List<DecisionBean>) ObjectStoreUtil.getObject(mContext, "decision_bean");
        recall = getIntent().getBooleanExtra("recall", false);
        // Editing is on unless the caller says otherwise; onEdit can toggle it later.
        canEdit = getIntent().getBooleanExtra("can_edit_type", true);
        showEdit = getIntent().getBooleanExtra("show_edit_key", true);

        if (mPatient == null) {
            //初始化new Patient
            initNewPatient();
            // A fresh record counts as local, which makes setBtnShow show the bottom buttons.
            status = PatientBean.STATUS_LOCAL;
        } else {
            mMediaDatas = mPatient.getMediaFiles();
            mDecisions = new ArrayList<>();
            if (mMediaDatas == null) mMediaDatas = new ArrayList<>();
            if (mPatient.getCDSS_Data() != null) {
                // The stored data items are split by CheckItemUtil.getGroup with the bounds 0 to 4
                // for the first evaluation list and 4 to 50 for the further list; the lists are
                // only built when CDSS data exists.
                mFirstDatas = CheckItemUtil.getGroup(mPatient.getCDSS_Data().getCDSS_DataItem(), 0, 4);
                mSecondDatas = CheckItemUtil.getGroup(mPatient.getCDSS_Data().getCDSS_DataItem(), 4, 50);
            }
            mOperations = mPatient.getPatientTransferInfo();

            // Every list is forced non-null here because setRecyclerView hands them to adapters
            // and later code clears and refills them without null checks.
            if (mOperations == null) mOperations = new ArrayList<>();
            if (mSecondDatas == null) mSecondDatas = new ArrayList<>();
            if (mFirstDatas == null) mFirstDatas = new ArrayList<>();
            if (mDecisions == null) mDecisions = new ArrayList<>();
        }
        // The logged-in user supplies the provider id used in request URLs and the organisation
        // compared in setBtnShow.
        mUser = (UserBean) ObjectStoreUtil.getObject(mContext, "user_object_key");
        // A positive id marks a record known to the server; only such records are refetched, and
        // until the response arrives the screen shows the intent's copy.
        if (mPatient.getPatientID() > 0) {
            //重请求数据
            getPatientInfo();
        }
    }

    /**
     * Loads the latest patient by id, replaces mPatient, takes its status and organisation,
     * redraws the buttons, then starts a separate media request and fills the views. A result code
     * other than success leaves the screen unchanged.
     */
    private void getPatientInfo() {
        String url = String.format(ConfigUrl.SELECT_ITEM_PATIENT_INFO_URL, mPatient.getPatientID());
        OkGo.<String>get(url).execute(new CustomStringCallback() {
            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject object = new JSONObject(reponseBody);
                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                        Type type = new TypeToken<PatientBean>() {
                        }.getType();
                        PatientBean data = gson.fromJson(object.getJSONObject("data").toString(), type);
                        mPatient = data;
                        // status and OrgId must be set before setBtnShow, which reads both.
                        status = mPatient.getStatus();
                        OrgId = mPatient.getOrgID();
                        setBtnShow();
                        //请求多媒体文件
                        String urlMedia = String.format(ConfigUrl.SELECT_PATIENT_MEDIA_URL, data.getPatientID());
                        OkGo.<String>get(urlMedia).execute(new CustomStringCallback() {
                            @Override
                            public void onSuccessString(Gson gson, String reponseBody) {
                                try {
                                    JSONObject object = new JSONObject(reponseBody);
                                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                                        Type type = new TypeToken<List<MediaFile>>() {
                                        }.getType();
                                        List<MediaFile> mediaList = gson.fromJson(object.getJSONArray("data").toString(), type);
                                        // The server gives the media kind as a string; the adapter
                                        // works with an int, mapped here: "image" to 0, "video" to
                                        // 2, any other kind to 1.
                                        for (int index = 0; index < mediaList.size(); index++) {
                                            MediaFile mediaFile = mediaList.get(index);
                                            if (mediaFile.getType().equals("image")) {
                                                mediaFile.setTypeInt(0);
                                            } else if (mediaFile.getType().equals("video")) {
                                                mediaFile.setTypeInt(2);
                                            } else {
                                                mediaFile.setTypeInt(1);
                                            }
                                        }
                                        // Refilled in place because mMediaAdapter holds this list;
                                        // the list is then set back on the patient so a later save
                                        // sees the server media.
                                        mMediaDatas.clear();
                                        mMediaDatas.addAll(mediaList);
                                        mPatient.setMediaFiles(mMediaDatas);
                                        // The media header only expands when something is
                                        // attached; it is left collapsed after loading.
                                        mIEDTLayoutMedia.setCanExpand(mMediaDatas.size() > 0);
                                        mRVMedias.setVisibility(mMediaDatas.size() > 0 ? View.VISIBLE : View.GONE);
                                        mLLayoutMediaContent.setVisibility(mMediaDatas.size() > 0 ? View.VISIBLE : View.GONE);
                                        if (mMediaAdapter != null)
                                            mMediaAdapter.notifyDataSetChanged();
                                        mIEDTLayoutMedia.setExpand(false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Runs as soon as the patient arrives, without waiting for the media
                        // response, because that request completes asynchronously in its own
                        // callback.
                        setViewDatas();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initView() {
        // Binds every @BindView field; all view access in this class relies on it.
        ButterKnife.bind(this);

    }

    //初始化监听器
    @Override
    public void setListeners() {

        // A new patient is never fetched from the server, so getPatientInfo never calls setBtnShow
        // for it and the buttons are set here instead.
        if (mPatient.getPatientID() == 0) {
            // 设置 底部按钮的显示隐藏
            setBtnShow();
        }

        mRGGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Keeps the saved gender string and the pregnancy row in step with the checked
                // radio button.
                switch (i) {
                    case R.id.patient_infos_layout_RB_male:
                        gender = "男";
                        mLLIsPregnant.setVisibility(View.GONE);
                        break;
                    case R.id.patient_infos_layout_RB_female:
                        mLLIsPregnant.setVisibility(View.VISIBLE);
                        gender = "女";
                        break;
                }
            }
        });
        // Existing patients start on their stored gender; new ones on male, matching the default
        // of the gender field.
        if (mPatient.getPatientID() > 0) {
            if (mPatient.getGender().equals("女")) {
                mRBFemale.setChecked(true);
            } else {
                mRBMale.setChecked(true);
            }
        } else {
            mRBMale.setChecked(true);
        }

        // Must run before the adapter listeners below, since it creates mMediaAdapter and
        // mSecondEvaluationAdapter.
        setRecyclerView();


        // Starts non-expandable; it becomes expandable once media exist, in getPatientInfo or
        // after the media screen returns.
        mIEDTLayoutMedia.setCanExpand(false);
        mIEDTLayoutMedia.setOnExpandGroupListener(new ItemEvaluationDetailTopLayout.OnExpandGroupListener() {
            @Override
            public void onExpand(boolean isExpand) {

                mLLayoutMediaContent.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClick() {
                // Clicking the header opens the media screen with the whole patient;
                // onActivityResult takes the patient it returns.
                if (canEdit && showEdit) {
                    Intent intent = new Intent(mContext, MediaActivity.class);
                    intent.putExtra("patient_bean", mPatient);
                    startActivityForResult(intent, ConfigString.REQUEST_CODE.ADD_MEDIA_FILES_REQUEST_CODE);
                }
            }
        });

        mIEDTLayoutFirstEvaluation.setCanExpand(false);
        mIEDTLayoutFirstEvaluation.setOnExpandGroupListener(new ItemEvaluationDetailTopLayout.OnExpandGroupListener() {
            @Override
            public void onExpand(boolean isExpand) {
                mLLayoutFirstEvaluationContent.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClick() {
                if (canEdit && showEdit) {
                    Intent intent = new Intent(mContext, EvaluationFirstActivity.class);
                    intent.putExtra("patient_bean", mPatient);
                    // evaluationType is still null at this point unless a type was chosen in the
                    // radio group or a rate bar.
                    intent.putExtra("evaluation_type_key", evaluationType);
                    startActivityForResult(intent, ConfigString.REQUEST_CODE.ADD_FIRST_EVALUATION_REQUEST_CODE);
                }
            }
        });
        mIEDTLayoutMoreEvaluation.setCanExpand(true);
        mIEDTLayoutMoreEvaluation.setOnExpandGroupListener(new ItemEvaluationDetailTopLayout.OnExpandGroupListener() {
            @Override
            public void onExpand(boolean isExpand) {
                mLLayoutMoreEvaluationBottom.setVisibility(isExpand ? View.VISIBLE : View.GONE);
                if (isExpand) {
                    // After a short delay the scroll view moves to the measured height of the
                    // further evaluation block.
                    scrollToPosition(0, mLLayoutMoreEvaluationBottom.getMeasuredHeight());
                }
            }

            @Override
            public void onClick() {
                startSecondEvaluation(mTVSecondStart);
            }
        });
        mIEDTLayoutDecision.setOnExpandGroupListener(new ItemEvaluationDetailTopLayout.OnExpandGroupListener() {
            @Override
            public void onExpand(boolean isExpand) {

                // The decision body is shown or hidden with the header and scrolled into view when
                // opened.
                mViewDecisionBottom.setVisibility(isExpand ? View.VISIBLE : View.GONE);
                if (isExpand) {
                    scrollToPosition(0, mViewDecisionBottom.getMeasuredHeight());
                }

            }

            @Override
            public void onClick() {
                //开始诊断
                decisionStart(mTVDecisionStart);
            }
        });
        mIEDTLayoutResult.setOnExpandGroupListener(new ItemEvaluationDetailTopLayout.OnExpandGroupListener() {
            @Override
            public void onExpand(boolean isExpand) {
                mLLayoutRectView.setVisibility(isExpand ? View.VISIBLE : View.GONE);
                if (isExpand) {
                    scrollToPosition(0, mLLayoutResut.getMeasuredHeight());
                }
            }

            @Override
            public void onClick() {

            }
        });

        // Each click opens a viewer for one item; a local File is opened by path, otherwise the
        // item's relative url is appended to ConfigUrl.BASE_URL_BASE.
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
                Intent intent = new Intent(mContext, PreImageActivity.class);
                intent.putExtra("media_model", item);
                intent.putExtra("image_path", item.getFile() != null ? item.getFile().getAbsolutePath() : ConfigUrl.BASE_URL_BASE + item.getUrl());
                startActivity(intent);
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
        // Switching type rebuilds the further evaluation list for that type from the items beyond
        // the first group (bounds 4 and -1), then drops items that carry nothing to show.
        mRGEvaluation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.act_patient_detail_RB_AAS:
                        evaluationType = "AAS";
                        break;
                    case R.id.act_patient_detail_RB_ACS:
                        evaluationType = "ACS";
                        break;
                    case R.id.act_patient_detail_RB_PE:
                        evaluationType = "PE";
                        break;
                    default:
                        break;
                }
                mTVTips.setText(String.format(getString(R.string.patient_detail_evaluation_tips), evaluationType));

                List<EvaluationBean> items = CheckItemUtil.getEvaluationItems(CheckItemUtil.getGroup(mPatient.getCDSS_Data().getCDSS_DataItem(), 4, -1), evaluationType);
                //查找不包含图片的 和 医生建议的
                List<EvaluationBean> remove = new ArrayList<>();//需要移除的条目
                for (int j = 0; j < items.size(); j++) {
                    // An item is dropped when it has no first image url (no images, or an empty
                    // url) and also no details. Example: images empty and details null is removed;
                    // images with an empty url but one detail is kept.
                    if ((items.get(j).getItemImgBean().size() == 0 ||
                            TextUtils.isEmpty(items.get(j).getItemImgBean().get(0).getUrl())) &&
                            (items.get(j).getItemDetails() == null || items.get(j).getItemDetails().size() == 0)) {
                        remove.add(items.get(j));
                    }
                }
                // Cleared and refilled in place because mSecondEvaluationAdapter holds this list.
                mSecondDatas.clear();
                items.removeAll(remove);
                mSecondDatas.addAll(items);
                mLLayoutMoreEvaBackground.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);

                mRVSecondEvaluation.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
                mSecondEvaluationAdapter.notifyDataSetChanged();
            }
        });

        // The three rate bars open the further evaluation screen for their own type, but only
        // while canClickProgress is true, which getAasAndAcsAndPe clears once the AAS rate reaches
        // 100.
        mRectAAS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canEdit && showEdit && canClickProgress) {
                    evaluationType = "AAS";
                    Intent intent = new Intent(mContext, EvaluationSecondActivity.class);
                    intent.putExtra("patient_bean", mPatient);
                    intent.putExtra("evaluation_type_key", evaluationType);
                    startActivityForResult(intent, ConfigString.REQUEST_CODE.ADD_SECOND_EVALUATION_REQUEST_CODE);
                }
            }
        });
        mRectACS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (canEdit && showEdit && canClickProgress) {
                    evaluationType = "ACS";
                    Intent intent = new Intent(mContext, EvaluationSecondActivity.class);
                    intent.putExtra("patient_bean", mPatient);
                    intent.putExtra("evaluation_type_key", evaluationType);
                    startActivityForResult(intent, ConfigString.REQUEST_CODE.ADD_SECOND_EVALUATION_REQUEST_CODE);
                }
            }
        });
        mRectPE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canEdit && showEdit && canClickProgress) {
                    evaluationType = "PE";
                    Intent intent = new Intent(mContext, EvaluationSecondActivity.class);
                    intent.putExtra("patient_bean", mPatient);
                    intent.putExtra("evaluation_type_key", evaluationType);
                    startActivityForResult(intent, ConfigString.REQUEST_CODE.ADD_SECOND_EVALUATION_REQUEST_CODE);
                }
            }
        });

        mSecondEvaluationAdapter.setOnImageClickListener(new RVDetailFooterEvaluationAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int groupPosition, int childPosition) {

                // groupPosition and childPosition come from the adapter and index into
                // mSecondDatas and that item's image list.
                EvaluationBean bean = mSecondDatas.get(groupPosition);
                EvaluationBean.ItemImgBean imgBean = bean.getItemImgBean().get(childPosition);
                File file = new File(imgBean.getUrl());
                //查看大图
                Intent intent = new Intent(mContext, PreImageActivity.class);
                // A url naming an existing local file is shown from disk; any other url is treated
                // as a server path and prefixed with ConfigUrl.BASE_URL_BASE.
                intent.putExtra("image_path", file.exists() ? imgBean.getUrl() : ConfigUrl.BASE_URL_BASE + imgBean.getUrl());
                startActivity(intent);
            }
        });
        // The transfer history section can be expanded but not edited.
        mIEDTLayoutOperate.setEditable(false);
        mIEDTLayoutOperate.setOnExpandGroupListener(new ItemEvaluationDetailTopLayout.OnExpandGroupListener() {
            @Override
            public void onExpand(boolean isExpand) {

                mLLayoutOperateContent.setVisibility(isExpand ? View.VISIBLE : View.GONE);
                if (isExpand) {
                    scrollToPosition(0, mLLayoutOperateContent.getMeasuredHeight());
                }
            }

            @Override
            public void onClick() {


            }
        });
    }

    /**
     * Decides which actions this user may take, from the patient's status and whether the
     * patient's organisation matches the user's. Local patients, or transferred ones belonging to
     * the user's organisation, get the bottom buttons unless the intent marks a platform patient.
     * A pending transfer shows the receive button: own organisation cancels the request, another
     * accepts it. Example: status STATUS_ING with OrgId equal to the user's organisation sets
     * recall to true and labels the button to cancel the transfer request.
     */
    private void setBtnShow() {
        // Everything starts hidden so that each call works from a clean state.
        mLLayoutBottom.setVisibility(View.GONE);
        mBtnReceive.setVisibility(View.GONE);
        mTVEdit.setVisibility(View.GONE);
        mLLayoutBottom.setVisibility((status == PatientBean.STATUS_LOCAL || (status == PatientBean.STATUS_ED && OrgId == mUser.getOrgID())) ? View.VISIBLE : View.GONE);
        if (getIntent().getBooleanExtra("is_plantform_patient", false)) {//平台患者隐藏底部按钮
            mLLayoutBottom.setVisibility(View.GONE);
        }
        if (status == PatientBean.STATUS_ING && OrgId == mUser.getOrgID()) {//本院发出的转诊请求可以撤销
            recall = true;
            mBtnReceive.setVisibility(View.VISIBLE);
            mBtnReceive.setText("取消转诊请求");
        }
        if (status == PatientBean.STATUS_ING && OrgId != mUser.getOrgID()) {//别的医生可以接收转诊
            recall = false;
            mBtnReceive.setVisibility(View.VISIBLE);
            mBtnReceive.setText("接受转诊请求");
        }
        // Checked last, so for another organisation's transferred patient it overrides the bottom
        // visibility computed above.
        if (status == PatientBean.STATUS_ED && OrgId != mUser.getOrgID()) {//别的医生转诊的病人
            mLLayoutBottom.setVisibility(View.GONE);
            mBtnReceive.setVisibility(View.GONE);
            mTVEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Projects mPatient into every section: basic fields, the two evaluation lists, decisions,
     * rates, transfer history and edit state. It needs the patient's CDSS data to be non-null and
     * the adapters from setRecyclerView to exist.
     */
    private void setViewDatas() {
        //基本信息的
        {
            mIETATVLayoutName.setContent(mPatient.getName());
            mRGGender.check(mPatient.getGender().equals("女") ? R.id.patient_infos_layout_RB_female : R.id.patient_infos_layout_RB_male);
            // An age of 0 is shown as an empty field rather than "0".
            mIETATVLayoutAge.setContent(mPatient.getAge() == 0 ? "" : mPatient.getAge() + "");
            mIETATVLayoutPhone.setContent(mPatient.getContactNumber());
            mIETATVLayoutAddress.setContent(mPatient.getAddress());
            mIETATVLayoutPatientDesc.setContent(mPatient.getPatientDesc());
            mIETATVLayoutCaseNo.setContent(mPatient.getMDRID());
            if (mPatient.getGender().equals("女")) {
                mLLIsPregnant.setVisibility(View.VISIBLE);
                mCBIsPregnant.setChecked(mPatient.isPregnant());
            } else {
                mLLIsPregnant.setVisibility(View.GONE);
            }
            //初始化  一次检测的相关 的数据
            mFirstDatas.clear();
            mFirstDatas.addAll(CheckItemUtil.getGroup(mPatient.getCDSS_Data().getCDSS_DataItem(), 0, 4));
            mRVFirstEvaluation.setVisibility(mFirstDatas.size() > 0 ? View.VISIBLE : View.GONE);
            mLLayoutFirstEvaluationContent.setVisibility(mFirstDatas.size() > 0 ? View.VISIBLE : View.GONE);
            mLLayoutMoreEvaluation.setVisibility(mFirstDatas.size() > 0 ? View.VISIBLE : View.GONE);
            mFirstEvaluationAdapter.notifyDataSetChanged();
            mIEDTLayoutFirstEvaluation.setCanExpand(true);
            //二次检测数据的相关展示
            mSecondDatas.clear();
            // The further list is first filled from the group with bounds 4 and 90;
            // checkedRadiobutton below may check a radio button, and when the check changes the
            // group listener rebuilds this list filtered for the chosen type.
            mSecondDatas.addAll(CheckItemUtil.getGroup(mPatient.getCDSS_Data().getCDSS_DataItem(), 4, 90));
            checkedRadiobutton(mFirstDatas);
            mLLayoutMoreEvaBackground.setVisibility(mSecondDatas.size() > 0 ? View.GONE : View.VISIBLE);
            mRVSecondEvaluation.setVisibility(mSecondDatas.size() > 0 ? View.VISIBLE : View.GONE);
            mLLayoutMoreEvaluationBottom.setVisibility(mSecondDatas.size() > 0 ? View.VISIBLE : View.GONE);
            mSecondEvaluationAdapter.notifyDataSetChanged();
            mIEDTLayoutMoreEvaluation.setCanExpand(true);
            mIEDTLayoutMoreEvaluation.setExpand(false);

            mIEDTLayoutFirstEvaluation.setCanExpand(mFirstDatas.size() > 0 ? true : false);
            mIEDTLayoutFirstEvaluation.setExpand(false);

            mLLayoutResut.setVisibility(mFirstDatas.size() > 0 || mSecondDatas.size() > 0 ? View.VISIBLE : View.GONE);

            // 已选诊断项
            if (mPatient.getCDSS_Data().getAASDecisionDataCode() != null) {
                // Each stored decision code is resolved against the catalog, keeping only the
                // entries DecisionUtil.getGroupExceptNoChecked returns, and added to mDecisions.
                for (int index = 0; index < mPatient.getCDSS_Data().getAASDecisionDataCode().size(); index++) {
                    List<DecisionBean> groupExceptNoChecked = DecisionUtil.getGroupExceptNoChecked(mPatient.getCDSS_Data().getAASDecisionDataCode()
                            .get(index), mDecisionsAll);
                    mDecisions.addAll(groupExceptNoChecked);
                }
            }

            // 是否不稳定
            boolean isAID = CheckItemUtil.isAID(mFirstDatas);
            mTVUnStable.setVisibility(isAID ? View.VISIBLE : View.GONE);

            // Computes the rates from the items first so the bars and panels reflect them.
            getAasAndAcsAndPe();

            PatientBean.DataResultBean dataResult = mPatient.getDataResult();
            // Server-stored rates then replace the computed ones; an empty string counts as 0,
            // e.g. "" gives 0 and "35.5" gives 35.5.
            if (dataResult != null) {
                aasRate = TextUtils.isEmpty(dataResult.getAASRate()) ? 0 : Float.parseFloat(dataResult.getAASRate());
                acsRate = TextUtils.isEmpty(dataResult.getACSRate()) ? 0 : Float.parseFloat(dataResult.getACSRate());
                peRate = TextUtils.isEmpty(dataResult.getPERate()) ? 0 : Float.parseFloat(dataResult.getPERate());
            }

            // The suggestion section opens if any decision exists or any rate is non-zero; it is
            // not hidden here otherwise.
            if (mDecisions.size() > 0 || aasRate != 0 || acsRate != 0 || peRate != 0) {
                mLLayoutSugget.setVisibility(View.VISIBLE);
            }
            mRVSuggest.setVisibility(mDecisions.size() > 0 ? View.VISIBLE : View.GONE);
            mLLayoutSureAAS.setVisibility(mDecisions.size() > 0 ? View.GONE : View.VISIBLE);

            // 没有诊断项但有风险概率
            if (mDecisions.size() == 0 && (aasRate != 0 || acsRate != 0 || peRate != 0)) {

                mLLayoutSureNoSure.setVisibility(View.VISIBLE);
                getAasAndAcsAndPe();
            }

            mDecisionAdapter.notifyDataSetChanged();
            mIEDTLayoutDecision.setCanExpand(true);
            //操作和监测的数据
            mOperations.clear();
            if (mPatient.getPatientTransferInfo() != null) mOperations.addAll(mPatient.getPatientTransferInfo());
            mOperateAdapter.notifyDataSetChanged();
            mLLayoutOperate.setVisibility(mOperations.size() > 0 ? View.VISIBLE : View.GONE);

            // Every section starts collapsed after a reload.
            mIEDTLayoutFirstEvaluation.setExpand(false);
            mIEDTLayoutMoreEvaluation.setExpand(false);
            mIEDTLayoutDecision.setExpand(false);
            mIEDTLayoutResult.setExpand(false);
            mIEDTLayoutOperate.setExpand(false);

            //设置编辑不编辑
            editContent(canEdit);
        }
    }

    /**
     * Creates each list's adapter around the list fields, which must already be non-null. Nested
     * scrolling is turned off so the lists move with the outer NestedScrollView.
     */
    private void setRecyclerView() {
        mRVMedias.addItemDecoration(new CustomSpaceItemDecoration(4, getResources().getDimensionPixelOffset(R.dimen.view_width_15px)));
        mRVMedias.setNestedScrollingEnabled(false);
        // Media are laid out four per row.
        mRVMedias.setLayoutManager(new GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false));
        mMediaAdapter = new RVPatientAddMediaAdapter(mContext, mMediaDatas);
        mRVMedias.setAdapter(mMediaAdapter);
        mRVMedias.setVisibility(mMediaDatas.size() > 0 ? View.VISIBLE : View.GONE);
        mLLayoutMediaContent.setVisibility(mMediaDatas.size() > 0 ? View.VISIBLE : View.GONE);

        //检查结果的列表展示
        mRVFirstEvaluation.setLayoutManager(new LinearLayoutManager(mContext));
        mFirstEvaluationAdapter = new RVDetailEvaluationAdapter(mContext, mFirstDatas);
        mRVFirstEvaluation.setAdapter(mFirstEvaluationAdapter);
        mRVFirstEvaluation.setNestedScrollingEnabled(false);
        mRVFirstEvaluation.setVisibility(mFirstDatas.size() > 0 ? View.VISIBLE : View.GONE);
        mLLayoutFirstEvaluationContent.setVisibility(mFirstDatas.size() > 0 ? View.VISIBLE : View.GONE);
        //底部检测项目
        mRVSecondEvaluation.setLayoutManager(new LinearLayoutManager(mContext));
        mSecondEvaluationAdapter = new RVDetailFooterEvaluationAdapter(mContext, mSecondDatas);
        mRVSecondEvaluation.setAdapter(mSecondEvaluationAdapter);
        mRVSecondEvaluation.setNestedScrollingEnabled(false);
        mRVSecondEvaluation.setVisibility(mSecondDatas.size() > 0 ? View.VISIBLE : View.GONE);
        //建议展示的设置
        mRVSuggest.setLayoutManager(new LinearLayoutManager(mContext));
        mRVSuggest.setNestedScrollingEnabled(false);
        // The adapter also gets the full catalog so it can look up decisions by code.
        mDecisionAdapter = new RVDecisionOfPatientAdapter(mContext, mDecisions, mDecisionsAll);
        mRVSuggest.setAdapter(mDecisionAdapter);
        //诊疗过程
        mRVOperate.setLayoutManager(new LinearLayoutManager(mContext));
        mRVOperate.setNestedScrollingEnabled(false);
        mRVOperate.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL_LINE, R.drawable.divider_drawable_horizontal));
        mOperateAdapter = new RVOperateAdapter(mContext, mOperations);
        mRVOperate.setAdapter(mOperateAdapter);
    }

    @OnClick(R.id.patient_infos_layout_RL_Other)
    protected void onClick(View view) {
        switch (view.getId()) {
            //一般信息里面的其他信息点击事件
            case R.id.patient_infos_layout_RL_Other:
                aboutOtherInfos();
                break;
        }
    }

    //保存
    @OnClick(R.id.act_patient_detail_Save)
    public void savePatient(View view) {
        savePatient(false);
    }

    //转诊
    @OnClick(R.id.act_patient_detail_Transfer)
    public void transferPatient(View view) {
        // A patient name is required before transfer; the transfer itself happens only after a
        // save returns the patient id.
        if (TextUtils.isEmpty(mIETATVLayoutName.getContent().trim())) {
            new TipsDialog(mContext).show("需要填写患者姓名");
            return;
        }
        TipsDialog dialog = new TipsDialog(mContext);
        dialog.setTipsCancle("确定转诊该患者？", true);
        dialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
            @Override
            public void onSureClick() {
                // Saving first gives the id that transfer needs; upLoadMediaFile calls transfer
                // with it once files are sent.
                savePatient(true);
            }
        });
    }

    //开始诊断
    @OnClick(R.id.act_patient_detail_TV_Decision_Start)
    public void decisionStart(View v) {
        if (canEdit && showEdit) {
            Intent intent = new Intent(mContext, DecisionActivity.class);
            intent.putExtra("patient_bean", mPatient);
            // aasType is set by getAasAndAcsAndPe only once the AAS rate reaches 100, so before
            // that the extra is null.
            intent.putExtra("decision_aas_type", aasType);
            startActivityForResult(intent, ConfigString.REQUEST_CODE.DECISION_REQUEST_CODE);
        }
    }

    @OnClick(R.id.act_patient_detail_TV_Edit)
    public void onEdit(View view) {
        // Toggles edit mode; onBackPressed only warns about unsaved data while edit mode is on.
        canEdit = !canEdit;
        editContent(canEdit);
    }

    //编辑的时候的方法
    private void editContent(boolean isEdit) {
        mRBMale.setClickable(isEdit);
        mRBFemale.setClickable(isEdit);
        mIETATVLayoutAge.canEdit(isEdit);
        mIETATVLayoutCaseNo.canEdit(isEdit);
        mIETATVLayoutPatientDesc.canEdit(isEdit);
        mIETATVLayoutAddress.canEdit(isEdit);
        mIETATVLayoutPhone.canEdit(isEdit);
        mIETATVLayoutName.canEdit(isEdit);
        mIEDTLayoutMedia.setEditable(isEdit);
        mIEDTLayoutFirstEvaluation.setEditable(isEdit);
        mIEDTLayoutMoreEvaluation.setEditable(isEdit);
        mIEDTLayoutDecision.setEditable(isEdit);
    }

    /**
     * 提交患者的信息，
     */
    //保存
    private void savePatient(final boolean isTransfer) {
        // Name is required. The patient JSON is posted to the same add URL whether the record is
        // new or existing; on success the response data is the patient id, which is passed on to
        // the file upload. Any other result only shows a retry toast.
        if (TextUtils.isEmpty(mIETATVLayoutName.getContent().trim())) {
            new TipsDialog(mContext).show("需要填写患者姓名");
            return;
        }
        String json = getPatientJson();
        String url = ConfigUrl.ADD_NEW_PATIENT_URL;
        OkGo.<String>post(url).upJson(json).execute(new CustomStringCallback() {
            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject object = new JSONObject(reponseBody);
                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                        int patientId = object.getInt("data");
                        upLoadMediaFile(patientId, isTransfer);

                    } else {
                        Toast.makeText(mContext, "未提交成功，请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //患者状态
    private int status;

    // 开始检测

    @OnClick(R.id.act_patient_detail_TV_SecondEvaluation_Start)
    public void startSecondEvaluation(View view) {
        // Opens the further evaluation screen for the current evaluationType; reached from the
        // start text and from the further evaluation header.
        if (canEdit && showEdit) {
            Intent intent = new Intent(mContext, EvaluationSecondActivity.class);
            intent.putExtra("patient_bean", mPatient);
            intent.putExtra("evaluation_type_key", evaluationType);
            startActivityForResult(intent, ConfigString.REQUEST_CODE.ADD_SECOND_EVALUATION_REQUEST_CODE);
        }
    }

    //接受转诊，或撤销本院发出的转诊请求
    @OnClick(R.id.act_patient_detail_Btn_Receive)
    public void onReceive(View view) {
        // recall false accepts the transfer for the logged-in provider; recall true asks for
        // confirmation and then cancels the pending request. On success both paths return
        // RESULT_OK and close after the dialog is confirmed.
        if (!recall) {
            String url = String.format(ConfigUrl.RECEIVE_PATIENT, mUser.getProviderID(), mPatient.getPatientID());
            OkGo.<String>post(url).execute(new CustomStringCallback() {
                @Override
                public void onSuccessString(Gson gson, String reponseBody) {
                    try {
                        JSONObject object = new JSONObject(reponseBody);
                        if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                            TipsDialog dialog = new TipsDialog(mContext);
                            dialog.show("已接受转诊请求");
                            dialog.showCancle(false);
                            dialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
                                @Override
                                public void onSureClick() {
                                    PatientDetailActivity.this.setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        } else {
                            TipsDialog dialog = new TipsDialog(mContext);
                            // The server's message is shown as is when accepting fails.
                            dialog.show(object.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            //重新转回来
            TipsDialog dialog = new TipsDialog(mContext);
            dialog.setTipsCancle("确定取消转诊请求？", true);
            dialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
                @Override
                public void onSureClick() {

                    String url = String.format(ConfigUrl.RECALL_PATIENT_URL, mUser.getProviderID(), mPatient.getPatientID());
                    OkGo.<String>post(url).execute(new CustomStringCallback() {
                        @Override
                        public void onSuccessString(Gson gson, String reponseBody) {
                            Log.e("BaseAppCompatActivity", "onSuccessString: " + reponseBody);
                            try {
                                JSONObject object = new JSONObject(reponseBody);
                                if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                                    TipsDialog dialog = new TipsDialog(mContext);
                                    dialog.show("取消成功");
                                    dialog.showCancle(false);
                                    dialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
                                        @Override
                                        public void onSureClick() {
                                            PatientDetailActivity.this.setResult(RESULT_OK);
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

    }

    // 多媒体文件的上传，只上传本地的文件
    private void upLoadMediaFile(final int patientid, final boolean isTransfer) {
        // Sends files for the saved patient, then continues with transfer or finishes. Evaluation
        // images are taken when their url is non-empty and names an existing local file; media are
        // sent only when they have no url, meaning they exist only on the device.
        List<EvaluationBean> cdss_dataItem = mPatient.getCDSS_Data().getCDSS_DataItem();


        List<EvaluationBean.ItemImgBean> imges = new ArrayList<>();
        //上传图片

        for (int i = 0; i < cdss_dataItem.size(); i++) {
            for (int j = 0; j < cdss_dataItem.get(i).getItemImgBean().size(); j++) {
                if (!TextUtils.isEmpty(cdss_dataItem.get(i).getItemImgBean().get(j).getUrl())
                        && new File(cdss_dataItem.get(i).getItemImgBean().get(j).getUrl()).exists()) {
                    imges.add(cdss_dataItem.get(i).getItemImgBean().get(j));
                }

            }
        }

        // Guards the size check and loop below against a missing media list.
        if (mPatient.getMediaFiles() == null) mPatient.setMediaFiles(new ArrayList<MediaFile>());
        // The upload is skipped only when the patient has no media at all and no local evaluation
        // images; with only server media the request is still sent, with no media files in it.
        if (mPatient.getMediaFiles().size() <= 0 && imges.size() <= 0) {

            if (isTransfer) {
                transfer(patientid);
            } else {
                setResult(RESULT_OK, getIntent());
                finish();
                Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        UpdateFilesDailog filesDailog = new UpdateFilesDailog(mContext);
        List<MediaFile> mediaPaths = mPatient.getMediaFiles();
        List<File> files = new ArrayList<>();
        for (MediaFile media : mediaPaths) {
            if (TextUtils.isEmpty(media.getUrl())) {
                files.add(media.getFile());
            }
        }

        // The upload URL ends with the provider id and the new patient id.
        String url = ConfigUrl.ADD_PATIENT_OF_MEDIA_URL + mUser.getProviderID() + "/" + patientid;
        filesDailog.show();

        PostRequest<String> post = OkGo.<String>post(url);
        if (files.size() > 0) {
            post.addFileParams("files", files);
        }

        for (int i = 0; i < imges.size(); i++) {
            // Each image is sent as part "file_i" under a name that carries its item number.
            // Example: url "/a/b/c.jpg" with item number 7 at index 0 is sent as part "file_0"
            // named "cdssitem_7_c.jpg".
            String[] split = imges.get(i).getUrl().split("/");
            String name = split[split.length - 1];
            String rename = "cdssitem_" + imges.get(i).getItemNo() + "_" + name;
            Log.e("BaseAppCompatActivity", "upLoadMediaFile: " + rename);
            post.params("file_" + i, new File(imges.get(i).getUrl()), rename);
        }

        // The progress dialog is handed to the callback; on success the screen finishes with
        // RESULT_OK or moves on to transfer, and any other result leaves the screen open.
        post.execute(new CustomStringCallback(filesDailog) {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject object = new JSONObject(reponseBody);
                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                        if (isTransfer) {
                            transfer(patientid);
                        } else {
                            setResult(RESULT_OK, getIntent());
                            finish();
                            Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation only when something has been entered and edit mode is on;
        // otherwise back works normally.
        if (isPatientDatas() && canEdit) {
            TipsDialog dialog = new TipsDialog(mContext);
            dialog.setTipsCancle("患者信息未保存，确定要离开当前页面吗?", true);
            dialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
                @Override
                public void onSureClick() {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * True if any text field holds text or the patient has data items, decision codes or media. It
     * reads the CDSS data without a null check, so that data must exist.
     */
    private boolean isPatientDatas() {
        return !TextUtils.isEmpty(mIETATVLayoutName.getContent()) ||

                !TextUtils.isEmpty(mIETATVLayoutAge.getContent()) ||

                !TextUtils.isEmpty(mIETATVLayoutPhone.getContent()) ||

                !TextUtils.isEmpty(mIETATVLayoutAddress.getContent()) ||

                !TextUtils.isEmpty(mIETATVLayoutPatientDesc.getContent()) ||

                !TextUtils.isEmpty(mIETATVLayoutCaseNo.getContent()) ||
                mPatient.getCDSS_Data().getCDSS_DataItem().size() != 0 ||
                (mPatient.getCDSS_Data().getAASDecisionDataCode() != null && mPatient.getCDSS_Data().getAASDecisionDataCode().size() != 0) ||
                (mPatient.getMediaFiles() != null && mPatient.getMediaFiles().size() != 0);
    }

    /**
     * Requests transfer of the saved patient for the logged-in provider; success returns RESULT_OK
     * and closes. Each of the four other result codes shown maps to its own toast, and any further
     * code produces no message.
     */
    private void transfer(int patientid) {
        String url = String.format(ConfigUrl.TRANSFER_PATIENT_URL, mUser.getProviderID(), patientid + "");
        OkGo.<String>post(url).execute(new CustomStringCallback() {
            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject object = new JSONObject(reponseBody);
                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                        Toast.makeText(mContext, "转诊成功", Toast.LENGTH_SHORT).show();
                        PatientDetailActivity.this.setResult(RESULT_OK, getIntent());
                        PatientDetailActivity.this.finish();
                    } else if (object.getString("result").equals("201001")) {
                        Toast.makeText(mContext, "患者不存在", Toast.LENGTH_SHORT).show();
                    } else if (object.getString("result").equals("201002")) {
                        Toast.makeText(mContext, "医生账户不存在", Toast.LENGTH_SHORT).show();
                    } else if (object.getString("result").equals("201004")) {
                        Toast.makeText(mContext, "不能操作非本院的患者", Toast.LENGTH_SHORT).show();
                    } else if (object.getString("result").equals("201005")) {
                        Toast.makeText(mContext, "医院已收到对该患者的转诊申请或患者已被医院接收", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private float aasRate;
    private float acsRate;
    private float peRate;

    /**
     * Copies the form into mPatient and stamps it as a local record of the user's organisation,
     * with creation, update and birth date all set to the current time. The rates are stored as
     * strings, e.g. 35.5f becomes "35.5". The whole patient, items and media included, is then
     * serialised with Gson.
     */
    private String getPatientJson() {
        //获取保存的接口的时候是需要这几个参数的状态就是1保存
        long l = System.currentTimeMillis();
        Date date = new Date(l);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = dateFormat.format(date);
        // Read again from the store here rather than reusing mUser.
        UserBean user = (UserBean) ObjectStoreUtil.getObject(mContext, "user_object_key");
        initPatientBaseInfo();

        mPatient.setStatus(PatientBean.STATUS_LOCAL);
        mPatient.setCreateBy(user.getProviderID());
        mPatient.setOrgID(user.getOrgID());//保存都带上自己的orgid
        mPatient.setHospitalName(user.getHospitalName());
        mPatient.setBirthDate(time);
        mPatient.setMarriage("");
        mPatient.setCreateDate(time);
        mPatient.setUpdateDate(time);
        PatientBean.DataResultBean dataBean = new PatientBean.DataResultBean();
        dataBean.setAASRate(aasRate + "");
        dataBean.setACSRate(acsRate + "");
        dataBean.setPERate(peRate + "");
        mPatient.setDataResult(dataBean);
        mPatient.setUpdateBy(user.getProviderID());
        return new Gson().toJson(mPatient);
    }


    /**
     * 从输入框获取患者基本信息
     */
    private void initPatientBaseInfo() {
        mPatient.setName(mIETATVLayoutName.getContent());
        // An empty age becomes 0; any other non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        mPatient.setAge(Integer.parseInt(TextUtils.isEmpty(mIETATVLayoutAge.getContent().trim()) ? "0" : mIETATVLayoutAge.getContent().trim()));
        mPatient.setMDRID(mIETATVLayoutCaseNo.getContent());
        mPatient.setGender(gender);
        mPatient.setAddress(mIETATVLayoutAddress.getContent());
        mPatient.setContactNumber(mIETATVLayoutPhone.getContent());
        mPatient.setPatientDesc(mIETATVLayoutPatientDesc.getContent());
        mPatient.setPregnant(mCBIsPregnant.isChecked());
    }

    /**
     * Toggles the extra-info block, switching the label between collapse and more info and the
     * arrow icon between up and down.
     */
    private void aboutOtherInfos() {
        showOther = !showOther;
        mTVOther.setText(showOther ? "收起" : "更多信息");
        Drawable drawable = this.getResources().getDrawable(showOther ? R.mipmap.fast_diagnosis_up_raw_icon : R.mipmap.fast_diagnosis_down_raw_icon);
        // setCompoundDrawables does not size the drawable itself, so its bounds are set to its
        // intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTVOther.setCompoundDrawables(null, null, drawable, null);
        mLLOther.setVisibility(showOther ? View.VISIBLE : View.GONE);
    }

    //初始化一个新的Patient
    private void initNewPatient() {
        // Builds an empty patient whose lists are all new and empty. The CDSS item list is the
        // same object as mFirstDatas, and the media list the same as mMediaDatas.
        mPatient = new PatientBean();
        mFirstDatas = new ArrayList<>();
        mSecondDatas = new ArrayList<>();
        mDecisions = new ArrayList<>();
        mOperations = new ArrayList<>();
        PatientBean.CDSSDataBean cdssDataBean = new PatientBean.CDSSDataBean();
        cdssDataBean.setCDSS_DataItem(mFirstDatas);
        mPatient.setCDSS_Data(cdssDataBean);
        mMediaDatas = new ArrayList<>();
        mPatient.setMediaFiles(mMediaDatas);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each sub-screen returns the full patient under "patient_bean"; each branch replaces
        // mPatient and re-derives only the section that screen edits.
        switch (requestCode) {
            case ConfigString.REQUEST_CODE.ADD_FIRST_EVALUATION_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Cleared before mPatient is replaced, because mFirstDatas can be the new
                    // patient's own item list; the group is computed first and added back
                    // afterwards.
                    mFirstDatas.clear();
                    mPatient = (PatientBean) data.getSerializableExtra("patient_bean");
                    List<EvaluationBean> group = CheckItemUtil.getGroup(mPatient.getCDSS_Data().getCDSS_DataItem(), 0, 4);
                    //设置是否不稳定的提示
                    boolean aid = CheckItemUtil.isAID(group);
                    mTVUnStable.setVisibility(aid ? View.VISIBLE : View.GONE);
                    mLLayoutResut.setVisibility(View.VISIBLE);
                    mLLayoutMoreEvaluation.setVisibility(View.VISIBLE);
                    //设置Grop可点击的不可点击的
                    checkedRadiobutton(group);

                    // Rates are recomputed from all items so the bars match the new first
                    // evaluation.
                    aasRate = CheckItemUtil.getAAS(mPatient.getCDSS_Data().getCDSS_DataItem(), 0.09);
                    acsRate = CheckItemUtil.getACS(mPatient.getCDSS_Data().getCDSS_DataItem(), 0.09);
                    peRate = CheckItemUtil.getPE(mPatient.getCDSS_Data().getCDSS_DataItem(), 0.09);
                    //设置风险概率相关
                    mRectAAS.setRate(aasRate);
                    mRectACS.setRate(acsRate);
                    mRectPE.setRate(peRate);
                    mFirstDatas.addAll(group);
                    mFirstEvaluationAdapter.notifyDataSetChanged();
                    mIEDTLayoutFirstEvaluation.setCanExpand(mFirstDatas.size() > 0);
                    mLLayoutMoreEvaluationBottom.setVisibility(mFirstDatas.size() > 0 ? View.VISIBLE : View.GONE);
                    mRVFirstEvaluation.setVisibility(mFirstDatas.size() > 0 ? View.VISIBLE : View.GONE);
                    mLLayoutFirstEvaluationContent.setVisibility(mFirstDatas.size() > 0 ? View.VISIBLE : View.GONE);
                    scrollToBottom();
                }
                break;
            case ConfigString.REQUEST_CODE.ADD_MEDIA_FILES_REQUEST_CODE:
                // Backing out of the media screen without a result keeps the media as they are.
                if (resultCode != RESULT_OK) break;
                mMediaDatas.clear();
                mPatient = (PatientBean) data.getSerializableExtra("patient_bean");
                // Expects the media screen to return a non-null media list on RESULT_OK.
                mMediaDatas.addAll(mPatient.getMediaFiles());
                mRVMedias.setVisibility(mMediaDatas.size() > 0 ? View.VISIBLE : View.GONE);
                mLLayoutMediaContent.setVisibility(mMediaDatas.size() > 0 ? View.VISIBLE : View.GONE);

                mIEDTLayoutMedia.setCanExpand(mMediaDatas.size() > 0);

                mMediaAdapter.notifyDataSetChanged();
                break;
            case ConfigString.REQUEST_CODE.ADD_SECOND_EVALUATION_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    mPatient = (PatientBean) data.getSerializableExtra("patient_bean");
                    mSecondDatas.clear();
                    List<EvaluationBean> group = CheckItemUtil.getGroup(mPatient.getCDSS_Data().getCDSS_DataItem(), 4, -1);
                    // Unlike the radio group listener, this keeps every item of the chosen type
                    // without the image-or-details filter.
                    mSecondDatas.addAll(CheckItemUtil.getEvaluationItems(group, evaluationType));

                    mSecondEvaluationAdapter.notifyDataSetChanged();

                    mLLayoutMoreEvaBackground.setVisibility(mSecondDatas.size() > 0 ? View.GONE : View.VISIBLE);
                    mRVSecondEvaluation.setVisibility(mSecondDatas.size() > 0 ? View.VISIBLE : View.GONE);
                    // The suggestion section opens as soon as any item beyond the first group
                    // exists.
                    mLLayoutSugget.setVisibility(group.size() > 0 ? View.VISIBLE : View.GONE);

                    getAasAndAcsAndPe();
                    scrollToBottom();
                }
                break;
            case ConfigString.REQUEST_CODE.DECISION_REQUEST_CODE:
                //诊断页面返回来
                if (resultCode == RESULT_OK) {
                    mPatient = (PatientBean) data.getSerializableExtra("patient_bean");
                    List<String> aasDecisionDataCode = mPatient.getCDSS_Data().getAASDecisionDataCode();
                    mDecisions.clear();

                    // Rebuilds mDecisions from the returned codes, then moves one entry to the
                    // front: for each item after the first, if its code equals the parent code of
                    // the item before it, it is marked. Example: [B (parent A), A, C] marks A,
                    // giving [A, B, C]. Only the first marked item is put back; any further marked
                    // items leave the list.
                    for (String s : aasDecisionDataCode) {
                        //没有在被选中选项中的清除掉
                        List<DecisionBean> groupExceptNoChecked = DecisionUtil.getGroupExceptNoChecked(s, mDecisionsAll);
                        mDecisions.addAll(groupExceptNoChecked);
                    }
                    //重新设置被选中的 项目
                    //对集合进行排查，与前一项的父类项相同的条目移到最前面
                    List<DecisionBean> removes = new ArrayList<>();
                    for (int i = 0; i < mDecisions.size(); i++) {
                        DecisionBean bean = mDecisions.get(i);
                        //如果自己和前一项的父类项相同，则把自己移除；
                        if (i > 0) {
                            DecisionBean preBean = mDecisions.get(i - 1);//第0个不用检查，只检查第1个以后的是不是和前面的父类项有相关性
                            DecisionBean preParentBean = DecisionUtil.getGroupItemByParent(preBean.getDecisionCode(), preBean.getParentCode(), mDecisionsAll);
                            // DecisionUtil.getGroupItemByParent must return a bean here; an empty
                            // code means the previous item has no parent to compare with.
                            if (!TextUtils.isEmpty(preParentBean.getDecisionCode())) {
                                //之前的父类相关存在，那么就移除他的父类选项
                                if (bean.getDecisionCode().equals(preParentBean.getDecisionCode())) {
                                    removes.add(bean);
                                }
                            }

                        }
                    }
                    mDecisions.removeAll(removes);
                    if (removes.size() > 0) {
                        mDecisions.add(0, removes.get(0));
                    }

                    mRVSuggest.setVisibility(mDecisions.size() > 0 ? View.VISIBLE : View.GONE);
                    // Whichever suggestion panel is currently visible is hidden when no decisions
                    // remain.
                    if (mLLayoutSureAAS.getVisibility() == View.VISIBLE)
                        mLLayoutSureAAS.setVisibility(mDecisions.size() > 0 ? View.VISIBLE : View.GONE);
                    else if (mLLayoutSureNoSure.getVisibility() == View.VISIBLE)
                        mLLayoutSureNoSure.setVisibility(mDecisions.size() > 0 ? View.VISIBLE : View.GONE);
                    mDecisionAdapter.notifyDataSetChanged();
                    scrollToBottom();
                }
                break;
        }
    }

    //当前选中的评估类型
    private String evaluationType;
    /**
     * True while the AAS rate is below 100; only then do the rate bars open the further evaluation
     * screen.
     */
    private boolean canClickProgress;
    /**
     * Starts true, then initBeforeDatas overwrites it from the intent.
     */
    private boolean canEdit = true;//能否编辑

    /**
     * Computes the three rates from all data items, each with the argument 0.09, pushes them to
     * the bars and decides between the two suggestion panels. A rate of 100 or more counts as
     * reached: AAS at 100 enables the decision header, stops bar clicks, fixes the AAS subtype and
     * lists ACS or PE as well when they also reach 100.
     */
    private void getAasAndAcsAndPe() {
        aasRate = CheckItemUtil.getAAS(mPatient.getCDSS_Data().getCDSS_DataItem(), 0.09);
        acsRate = CheckItemUtil.getACS(mPatient.getCDSS_Data().getCDSS_DataItem(), 0.09);
        peRate = CheckItemUtil.getPE(mPatient.getCDSS_Data().getCDSS_DataItem(), 0.09);
        Log.e("BaseAppCompatActivity", "onActivityResult: " + aasRate + ":" + acsRate + ":" + peRate);

        mRectAAS.setRate(aasRate);
        mRectACS.setRate(acsRate);
        mRectPE.setRate(peRate);
        mIEDTLayoutDecision.setEditable(aasRate >= 100);
        //一旦确定AAS了快速进入下一个环节
        if (aasRate >= 100) {
            canClickProgress = false;
            mLLayoutSugget.setVisibility(View.VISIBLE);
            mLLayoutSureAAS.setVisibility(View.VISIBLE);
            mLLayoutSureNoSure.setVisibility(View.GONE);
            mRVSuggest.setVisibility(View.GONE);
            //判断哪种类型的AAS
            aasType = CheckItemUtil.getAASType(mPatient.getCDSS_Data().getCDSS_DataItem());

            int i_aasType = -1;
            // The subtype string from CheckItemUtil.getAASType is turned into an index: "AAS" 0,
            // "IMH" 1, "PAU" 2; any other value leaves -1 and an empty headline.
            switch (aasType) {
                case "AAS":
                    i_aasType = 0;
                    break;
                case "IMH":
                    i_aasType = 1;
                    break;
                case "PAU":
                    i_aasType = 2;
                    break;
            }

            String sureString = "";
            switch (i_aasType) {
                case 0:
                    sureString = "患主动脉夹层风险极高";
                    break;
                case 1:
                    sureString = "患主动脉壁间肿风险极高";
                    break;
                case 2:
                    sureString = "患主动脉穿透性溃疡风险极高";
                    break;
            }
            String suggestStr = getString(R.string.patient_detail_evaluation_tips_aas_acs_pe_top);
            // Example: AAS 100, ACS 120 and PE 30 give the subtype headline plus "、ACS" and the
            // top suggestion plus the ACS treatment line.
            if (acsRate >= 100) {
                sureString = sureString + "、ACS";
                suggestStr += "\nACS 治疗建议：含服硝酸甘油；溶栓抗凝；经皮冠状动脉介入治疗（PCI）";
            }
            if (peRate >= 100) {
                sureString = sureString + "、PE";
                suggestStr += "\nPE 治疗建议：溶栓抗凝";
            }

            mTVSure.setText(sureString);
            mTVAAS_ACS_PETips_Top.setText(suggestStr);
        } else {
            canClickProgress = true;
            mLLayoutSureAAS.setVisibility(View.GONE);
            mLLayoutSureNoSure.setVisibility(View.VISIBLE);
            // Each rate row appears only when its rate is non-zero.
            mLLayoutAAS.setVisibility(aasRate != 0 ? View.VISIBLE : View.GONE);
            mLLayoutACS.setVisibility(acsRate != 0 ? View.VISIBLE : View.GONE);
            mLLayoutPE.setVisibility(peRate != 0 ? View.VISIBLE : View.GONE);
            String suggestStr = "";
            // Each line starts with a newline. Example: ACS 100 and PE 50 give only the ACS line;
            // with both below 100 the generic tip string replaces the text.
            if (acsRate >= 100) {
                suggestStr += "\nACS 治疗建议：含服硝酸甘油；溶栓抗凝；经皮冠状动脉介入治疗（PCI）";
            }
            if (peRate >= 100) {
                suggestStr += "\nPE 治疗建议：溶栓抗凝";
            }
            if (acsRate < 100 && peRate < 100) {
                suggestStr = getString(R.string.patient_detail_evaluation_aas_acs_pe_tips);
            }
            mTVAAS_ACS_PETips.setText(suggestStr);
            setImagesText(aasRate, mTVAAS, "AAS");
            setImagesText(acsRate, mTVACS, "ACS");
            setImagesText(peRate, mTVPE, "PE");
        }
    }

    //AAS 的具体类型
    private String aasType;

    /**
     * Enables a type radio button only when that type's rate over the given items is above 0,
     * greys the others, and checks the first enabled one in the order AAS, ACS, PE. If none is
     * above 0, PE is set unchecked and no type is selected.
     */
    private void checkedRadiobutton(List<EvaluationBean> group) {
        float aas = CheckItemUtil.getAAS(group, 0.09);
        float acs = CheckItemUtil.getACS(group, 0.09);
        float pe = CheckItemUtil.getPE(group, 0.09);

        mRBAAS.setClickable(aas > 0 ? true : false);
        mRBACS.setClickable(acs > 0 ? true : false);
        mRBPE.setClickable(pe > 0 ? true : false);

        mRBAAS.setBackgroundResource(aas > 0 ? R.drawable.radiobutton_left_background : R.drawable.radiobutton_left_notclick_background);
        mRBACS.setBackgroundResource(acs > 0 ? R.drawable.radiobutton_center_background : R.drawable.radiobutton_center_notclick_background);
        mRBPE.setBackgroundResource(pe > 0 ? R.drawable.radiobutton_right_background : R.drawable.radiobutton_right_notclick_background);
        //默认选中顺序是AAS ACS PE
        if (aas > 0) {
            mRBAAS.setChecked(true);
        } else {
            if (acs > 0) {
                mRBACS.setChecked(true);
            } else {
                mRBPE.setChecked(pe > 0 ? true : false);
            }
        }
    }

    /**
     * Maps a rate to a suspicion level: below 0 is exclusion, 0 to under 40 low, 40 to under 60
     * middle, 60 to under 90 high, 90 and above extreme. Example: 45 for ACS gives the middle icon
     * and the middle-suspicion label followed by "ACS".
     */
    private void setImagesText(float rate, TextView tv, String name) {

        Drawable leftDrawable;
        if (rate < 0) {
            leftDrawable = getResources().getDrawable(R.mipmap.low_level_icon);
            tv.setText("排除" + name);
        } else if (rate >= 0 && rate < 40) {
            leftDrawable = getResources().getDrawable(R.mipmap.low_level_icon);
            tv.setText("低度怀疑" + name);
        } else if (rate >= 40 && rate < 60) {
            leftDrawable = getResources().getDrawable(R.mipmap.middle_level_icon);
            tv.setText("中度怀疑" + name);
        } else if (rate >= 60 && rate < 90) {
            leftDrawable = getResources().getDrawable(R.mipmap.height_level_icon);
            tv.setText("高度怀疑" + name);
        } else {
            leftDrawable = getResources().getDrawable(R.mipmap.height_level_icon);
            tv.setText("极度怀疑" + name);
        }
        if (leftDrawable != null)
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        tv.setCompoundDrawables(leftDrawable, null, null, null);
    }

    private void scrollToBottom() {
        // Posted with a 500 ms delay, so the full scroll runs after sections made visible just
        // before have had a layout pass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 500);
    }

    /**
     * x and y are scroll view coordinates; callers pass 0 and a section's measured height, applied
     * after a 150 ms delay.
     */
    private void scrollToPosition(final int x, final int y) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(x, y);
            }
        }, 150);
    }
}
