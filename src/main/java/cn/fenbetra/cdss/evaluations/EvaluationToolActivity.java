/*
 * Runs a staged bedside evaluation screen. The user enters patient details and ticks options in
 * grouped, expandable lists, and every tick or untick is mirrored into the running selection list
 * mSelecteds. The evaluation button turns that selection into three rates on progress bars. It
 * also reveals the next stage or, at the last stage, a tree of decision rows. The item catalog,
 * decision data and current user are read from ObjectStoreUtil in initBeforeDatas, which must fill
 * the lists before setAdapter hands them to the adapters; initView must create the popup before
 * setListeners attaches its listener. Each click handler records the stage it belongs to in
 * mCurrentGroup, and evaluation switches on that value. Saving posts the patient as JSON, then
 * uploads local media, then optionally transfers, and finishes with a result intent carrying the
 * patient id.
 */
package cn.fenbetra.cdss.evaluations;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.addapp.pickers.picker.DateTimePicker;
import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;
import cn.fenbetra.baselibrary.utils.ABAppUtil;
import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.adapter.RVDecisionAdapter;
import cn.fenbetra.cdss.bean.DecisionBean;
import cn.fenbetra.cdss.bean.EvaluationBean;
import cn.fenbetra.cdss.bean.MediaFile;
import cn.fenbetra.cdss.bean.PatientBean;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;
import cn.fenbetra.cdss.ui.CustomLoadingDialog;
import cn.fenbetra.cdss.ui.ExpandView;
import cn.fenbetra.cdss.ui.ImageDialog;
import cn.fenbetra.cdss.ui.ItemETAndTVLayout;
import cn.fenbetra.cdss.ui.MorePopupwindow;
import cn.fenbetra.cdss.ui.RecProgressView;
import cn.fenbetra.cdss.ui.TipsDialog;
import cn.fenbetra.cdss.ui.UpdateFilesDailog;
import cn.fenbetra.cdss.utils.CheckItemUtil;
import cn.fenbetra.cdss.utils.DecisionUtil;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationToolActivity extends BaseActivity {
    /**
     * Log tag, used by the evaluation and save paths to print the computed rates and the outgoing
     * patient JSON.
     */
    private static final String TAG = "EvaluationToolActivity";
    //展开滚动的时间
    private static final long SCROLL_TIME = 200;
    /**
     * Stage ids kept in mCurrentGroup and switched on by evaluation and collapseOtherGroup. Any
     * value above zero means some stage was touched since the last evaluation, while 0 (initial)
     * and -1 (after an evaluation) mean none was.
     */
    private static final int GROUP_1_1 = 1;
    private static final int GROUP_1_2 = 2;
    private static final int GROUP_2 = 3;
    private static final int GROUP_3 = 4;
    /**
     * Read from the intent extra FROM_WHERE_TO_PATIENT_DETAIL, defaulting to 1 when the extra is
     * missing.
     */
    private int WhereFrom;
    /**
     * Stage cards. The 1_2 card is revealed by zhusu1, card 2 by a stage-one evaluation, card 3 by
     * a stage-two evaluation and card 4 once decision rows are loaded; reset hides all of them
     * except the 1_1 card.
     */
    @BindView(R.id.act_evaluation_tool_CardView_Group1_1)
    CardView mCardViewGroup1_1;
    @BindView(R.id.act_evaluation_tool_CardView_Group1_2)
    CardView mCardViewGroup1_2;
    @BindView(R.id.act_evaluation_tool_CardView_Group2)
    CardView mCardViewGroup_2;
    @BindView(R.id.act_evaluation_tool_CardView_Group3)
    CardView mCardViewGroup_3;
    @BindView(R.id.act_evaluation_tool_CardView_Group4)
    CardView mCardViewGroup_4;
    /**
     * Patient detail fields. setPatientInfoView fills them from an existing patient, reset clears
     * them only for a new patient, and initPatientBaseInfo copies name and age back into mPatient
     * when saving.
     */
    @BindView(R.id.patient_infos_layout_IETATVLayout_Name)
    ItemETAndTVLayout mETName;
    @BindView(R.id.patient_infos_layout_IETATVLayout_Age)
    ItemETAndTVLayout mETAge;
    @BindView(R.id.patient_infos_layout_RB_male)
    RadioButton mRBMale;
    @BindView(R.id.patient_infos_layout_RG_gender)
    RadioGroup mRGGender;
    @BindView(R.id.patient_infos_layout_IETATVLayout_Phone)
    ItemETAndTVLayout mIETPhone;
    @BindView(R.id.patient_infos_layout_IETATVLayout_Address)
    ItemETAndTVLayout mIETAddress;
    @BindView(R.id.patient_infos_layout_IETATVLayout_PatientDesc)
    ItemETAndTVLayout mIETPatientDesc;
    @BindView(R.id.patient_infos_layout_IETATVLayout_CaseNo)
    ItemETAndTVLayout mIETCaseNo;
    @BindView(R.id.patient_infos_layout_CardView_Info)
    CardView mCardViewInfo;
    @BindView(R.id.patient_infos_layout_RL_Other)
    View mViewInfoOther;
    @BindView(R.id.patient_infos_layout_TV_Other)
    TextView mTVInfoOther;
    @BindView(R.id.patient_infos_layout_LLayout_Other)
    View mViewInfos;
    /**
     * Pregnancy row, made visible only while the female radio button is checked; choosing male
     * hides it and also unticks the checkbox so a stale value is not saved.
     */
    @BindView(R.id.patient_infos_layout_LLayout_IsPregnant)
    View mViewPregnant;
    @BindView(R.id.patient_infos_layout_CB_IsPregnant)
    CheckBox mCBIsPregnant;
    /**
     * First of three result panels. Each panel's content view carries its own AAS, ACS and PE bars
     * under the same view ids, so the bars are looked up per panel in initView.
     */
    @BindView(R.id.act_evaluation_tool_ExpandView_Reslut1)
    ExpandView mExpandViewReslut1;
    /**
     * Not bound with BindView because the same id repeats inside all three result panels; a lookup
     * on the activity could not tell them apart, so each bar is found inside its own panel's
     * content view.
     */
    private RecProgressView mRectAAS1;
    private RecProgressView mRectACS1;
    private RecProgressView mRectPE1;
    /**
     * Shown on a stage-one evaluation only when CheckItemUtil.isAID reports true for the current
     * selection.
     */
    @BindView(R.id.layout_rect_progress_bar_1_LLayout_AID)
    View mViewAID;
    @BindView(R.id.act_evaluation_tool_ExpandView_Reslut2)
    ExpandView mExpandViewReslut2;
    private RecProgressView mRectAAS2;
    private RecProgressView mRectACS2;
    private RecProgressView mRectPE2;
    @BindView(R.id.act_evaluation_tool_ExpandView_Reslut3)
    ExpandView mExpandViewReslut3;
    private RecProgressView mRectAAS3;
    private RecProgressView mRectACS3;
    private RecProgressView mRectPE3;
    /**
     * Tip row inside result panel 3, hidden at the start of every stage-three evaluation and shown
     * again with text chosen by the selection's AAS type.
     */
    @BindView(R.id.layout_patient_progress_bar_3_LLayout_Tips)
    View mViewAASTips;
    @BindView(R.id.layout_patient_progress_bar_3_TV_Tips)
    TextView mTVAASTips;

    /**
     * Bottom action bar; every child-click handler in the step lists makes it visible if it is
     * still GONE.
     */
    @BindView(R.id.act_evaluation_tool_RL_Bottom)
    View mViewBottom;//底部
    /**
     * Spacer below the content whose height setBottomBlankViewHeight sets, so result panel 3 can
     * be scrolled up to the top of the screen even when little content follows it.
     */
    @BindView(R.id.act_evaluation_tool_Bottom_Blank_View)
    View mViewBottomBlank;//底部
    /* 按钮*/
    @BindView(R.id.act_evaluation_tool_Btn_Bottom_Evaluation)
    Button mBtnEvlaution;

    @BindView(R.id.act_evaluation_tool_Btn_Bottom_More)
    Button mBtnMore;

    @BindView(R.id.act_evaluation_tool_Btn_Bottom_Save)
    Button mBtnSave;
    @BindView(R.id.act_evaluation_tool_Btn_Bottom_Transfer)
    Button mBtnTransfer;

    //数据

    private List<EvaluationBean> mGroups1_1;
    /**
     * Second part of stage one. zhusu1 adds or removes the section 2 to 3 groups here, and this
     * list's own click handler adds or removes the section 3 to 4 groups once a section-2 option
     * is ticked.
     */
    private List<EvaluationBean> mGroups1_2;
    /**
     * Stage-two groups, the section 4 to 7 range of the catalog, appended once by a stage-one
     * evaluation.
     */
    private List<EvaluationBean> mGroups2;
    /**
     * Stage-three groups, section 7 onward minus the section-14 input groups. Items 11 and 12 are
     * dropped or re-added depending on the PE rate and on D2 options whose exclusion marker is PE.
     */
    private List<EvaluationBean> mGroups3;
    /**
     * Running selection: one copy per touched group, holding only its ticked details (or its input
     * values). Entries are matched to groups through contains and indexOf, so EvaluationBean
     * equality decides which copy belongs to which group. Stage-one entries are kept ahead of
     * stage-two ones, and setSelecteds drops any entry left with no details. This list is what the
     * rate calculations read and what is saved as CDSS_DataItem.
     */
    private List<EvaluationBean> mSelecteds;
    /**
     * Section-14 input groups, built as copies by initTop; the first is expanded and its
     * concept-10000303 detail is prefilled with the current time.
     */
    private List<EvaluationBean> mGroupsInput;
    /**
     * Decision rows currently shown, drawn from mDecisionDatasAll. Each row's count marks its
     * depth: loaded roots and their children carry 1, and onItemClick prunes every row deeper than
     * the tapped one.
     */
    private List<DecisionBean> mDecisionDatas;
    /**
     * Full decision tree read from storage; rows are linked through parent codes and decision
     * codes.
     */
    private List<DecisionBean> mDecisionDatasAll;
    /**
     * Cascading chain shown in mRV1_1. Each inner list is one level holding a single group: level
     * 0 and level 1 are the first two groups of section 1 to 2, and deeper levels are appended or
     * removed as options are ticked.
     */
    private List<List<EvaluationBean>> mGroupGroups;
    //adapter
    private EvaluationGroupAdapter mGroupAdapter1_1;
    private EvaluationGroupAdapter mGroupAdapter1_2;
    /**
     * Adapter over mGroupGroups; its header callback also passes the level index, because every
     * level is drawn by its own nested group adapter.
     */
    private EvaluationGroupGroupAdapter mGroupGroupAdapter;
    private EvaluationGroupAdapter mGroupAdapter2;
    private EvaluationGroupAdapter mGroupAdapter3;
    private EvaluationGroupAdapter mGroupInputAdapter;
    private RVDecisionAdapter mDecisionAdapter;
    /**
     * Item catalog read from storage under check_items_key. initTop, the cascade and stage three
     * take copies from it with getCopyBeanAllItems before editing.
     */
    private List<EvaluationBean> all;//所有项目
    private List<EvaluationBean> item1s;
    private LinearLayoutManager mLinearLayoutManager1;
    private LinearLayoutManager mLinearLayoutManager2;
    private LinearLayoutManager mLinearLayoutManager3;
    private LinearLayoutManager mLinearLayoutManager4;
    private LinearLayoutManager mLinearLayoutManager5;
    private LinearLayoutManager mLinearLayoutManager6;

    /**
     * Stage of the most recent pick, read by evaluation and reset to -1 at the end of each
     * evaluation run.
     */
    private int mCurrentGroup;//步骤
    private MorePopupwindow mMorePopupwindow;
    /**
     * Set by the gender radio listener to the male or female string and written into the patient
     * by initPatientBaseInfo.
     */
    private String gender;
    private PatientBean mPatient;//重要实体
    private UserBean mUser;
    private boolean showInfoOther;
    /**
     * Rates computed in evaluation, drawn on the result bars, saved as strings in the patient's
     * DataResultBean, and listed by ShowTips.
     */
    private float AASRate, ACSRate, PERate;//三个值

    private CustomLoadingDialog loadingDailog;
    /**
     * Set only from the more-popup choices. The bottom save and transfer buttons keep whatever
     * value the last popup choice left, and the value decides both the confirmation text and the
     * saved status.
     */
    private boolean savePatientOnly = false;
    @BindView(R.id.act_evaluation_tool_RV1_1)
    RecyclerView mRV1_1;
    @BindView(R.id.act_evaluation_tool_RV1_2)
    RecyclerView mRV1_2;
    @BindView(R.id.act_evaluation_tool_RV2)
    RecyclerView mRV2;
    @BindView(R.id.act_evaluation_tool_RV3)
    RecyclerView mRV3;
    @BindView(R.id.act_evaluation_tool_RV_Input)
    RecyclerView mRVInput;
    @BindView(R.id.act_evaluation_tool_RV_Decision)
    RecyclerView mRVDecision;

    @BindView(R.id.act_evaluation_tool_nestedScroolView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.act_evaluation_tool_LLayout_PatientInfo)
    View viewPatientInfo;
    /**
     * AAS type seen by the previous stage-three evaluation. Decision rows are rebuilt only when
     * the list is empty or the type changes, so re-evaluating with the same type keeps the user's
     * decision path.
     */
    private String AASType = "";


    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_tool;
    }


    /**
     * Prepares all data before any view exists. It loads the user, the optional patient, the
     * catalog and the decision tree, creates the empty lists the adapters will wrap, then builds
     * stage one and the cascade.
     */
    @Override
    public void initBeforeDatas() {
        // Keeps the window from resizing or panning when the soft keyboard opens, so the scroll
        // positions computed elsewhere are not shifted by the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The stored user supplies the provider id, org id and hospital name used in
        // getPatientJson and the provider id used in the media and transfer URLs.
        mUser = (UserBean) ObjectStoreUtil.getObject(mContext, "user_object_key");
        // Null when a new evaluation is started. In that case initTop skips the prefill,
        // setListeners skips setPatientInfoView, and initPatientBaseInfo creates a fresh
        // PatientBean at save time.
        mPatient = (PatientBean) getIntent().getSerializableExtra("patient_bean");
        WhereFrom = getIntent().getIntExtra("FROM_WHERE_TO_PATIENT_DETAIL", 1);
        mGroups1_1 = new ArrayList<>();
        mGroups1_2 = new ArrayList<>();
        mGroups2 = new ArrayList<>();
        mGroups3 = new ArrayList<>();
        mSelecteds = new ArrayList<>();
        mDecisionDatas = new ArrayList<>();
        mGroupGroups = new ArrayList<>();
        mGroupsInput = new ArrayList<>();
        item1s = new ArrayList<>();
        // Unchecked casts: the objects stored under these keys must be lists of the named bean
        // types, or a ClassCastException appears later when the elements are used.
        mDecisionDatasAll = (List<DecisionBean>) ObjectStoreUtil.getObject(mContext, "decision_bean");
        all = (List<EvaluationBean>) ObjectStoreUtil.getObject(this, "check_items_key");
        // Copies every group in the section 1 to 4 range into item1s. getGroup is called again on
        // each pass, both for the bound and for the element.
        for (int i = 0; i < CheckItemUtil.getGroup(all, 1, 4).size(); i++) {
            item1s.add(CheckItemUtil.getCopyBeanAllItems(CheckItemUtil.getGroup(all, 1, 4).get(i)));
        }
        // setItemsGroup1_2 runs before initTop, and both only read the catalog; the lists they
        // fill must already exist, which the lines above ensure.
        setItemsGroup1_2();
        initTop();
    }

    /**
     * Builds the first two cascade levels and the section-14 input groups, prefilling timestamps
     * and any input values saved with an existing patient. reset clears mGroupGroups and
     * mGroupsInput before calling this again, so the lists are not duplicated.
     */
    private void initTop() {
        //mGroupGroups 记录第一步 级联必须要选择的内容 如需显示 添加第一个内容
        List<EvaluationBean> firstLevel = new ArrayList<>();
        // Level 0 is a copy of the first group in the section 1 to 2 range, expanded, so
        // prefilling it does not change the catalog entry.
        EvaluationBean bean = CheckItemUtil.getCopyBeanAllItems(CheckItemUtil.getGroup(all, 1, 2).get(0));
        bean.setExpand(true);

        for (EvaluationBean.ItemDetailsBean item : bean.getItemDetails()) {
            // The detail with concept code 10000304 is stamped with the current time as yyyy-MM-dd
            // HH:mm and made read-only.
            if (item.getConceptCode().equals("10000304")) {
                long nowLong = System.currentTimeMillis();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                item.setCanEdit(false);
                item.setItemValue(format.format(new Date(nowLong)));
            }
        }

        firstLevel.add(bean);

        List<EvaluationBean> secondLevel = new ArrayList<>();
        // Level 1 is a copy of the second group in the same range, also expanded from the start.
        EvaluationBean secondBean = CheckItemUtil.getCopyBeanAllItems(CheckItemUtil.getGroup(all, 1, 2).get(1));
        secondBean.setExpand(true);
        secondLevel.add(secondBean);

        mGroupGroups.add(firstLevel);
        mGroupGroups.add(secondLevel);

        // Input groups are copied so their values can be edited and reset without touching the
        // catalog.
        List<EvaluationBean> old = CheckItemUtil.getInputBeansBySection(all, 14);
        List<EvaluationBean> inputBeans = new ArrayList<>();
        for (EvaluationBean inputBean : old) {
            inputBeans.add(CheckItemUtil.getCopyBeanAllItems(inputBean));
        }
        // With no section-14 groups, the time stamp and prefill steps are skipped and mGroupsInput
        // stays empty.
        if (inputBeans.size() > 0) {
            inputBeans.get(0).setExpand(true);
            for (EvaluationBean.ItemDetailsBean item : inputBeans.get(0).getItemDetails()) {
                if (item.getConceptCode().equals("10000303")) {
                    long nowLong = System.currentTimeMillis();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    item.setCanEdit(false);
                    item.setItemValue(format.format(new Date(nowLong)));
                }
            }

            // For an existing patient, saved values are copied into the first input group only.
            // The loop keeps the last saved entry with section 14, and each saved detail is
            // matched to the copy through ItemDetailsBean equality before its value is taken.
            if (mPatient != null) {
                PatientBean.CDSSDataBean cdss_data = mPatient.getCDSS_Data();
                if (cdss_data != null) {
                    List<EvaluationBean> cdss_dataItem = cdss_data.getCDSS_DataItem();
                    EvaluationBean evaluationBean = null;
                    for (EvaluationBean b : cdss_dataItem) {
                        if (b.getSectionNo() == 14) {
                            evaluationBean = b;
                        }
                    }
                    if (evaluationBean != null) {
                        for (int i = 0; i < evaluationBean.getItemDetails().size(); i++) {
                            if (inputBeans.get(0).getItemDetails().contains(evaluationBean.getItemDetails().get(i))) {
                                inputBeans.get(0).getItemDetails().get(inputBeans.get(0).getItemDetails().indexOf(evaluationBean.getItemDetails().get(i))).setItemValue(evaluationBean.getItemDetails().get(i).getItemValue());
                            }
                        }
                    }

                }
            }
        }
        // Appended, not replaced, which is why reset clears the list before calling initTop.
        mGroupsInput.addAll(inputBeans);
    }

    /**
     * Fills mGroups1_1 with the section 1 to 2 groups except item numbers 15 to 18. Those are
     * added back one at a time by zhusu1 as the user ticks options (item 1 adds 15, 15 adds 16, 16
     * adds 17, 17 adds 18).
     */
    private void setItemsGroup1_2() {
        List<EvaluationBean> group1 = CheckItemUtil.getGroup(all, 1, 2);
        List<EvaluationBean> remove = new ArrayList<>();
        for (EvaluationBean bean : group1) {
            if (bean.getItemNo() == 15 || bean.getItemNo() == 16 || bean.getItemNo() == 17 || bean.getItemNo() == 18) {
                remove.add(bean);
            }
        }
        group1.removeAll(remove);
        // The first remaining group is opened, so the range must keep at least one group after the
        // removal.
        group1.get(0).setExpand(true);
        mGroups1_1.addAll(group1);
    }


    /**
     * Binds views, finds the per-panel rate bars, creates the loading dialog and popup, and wires
     * the more-info toggle.
     */
    @Override
    public void initView() {
        // Must run before any bound field is touched, including the result panels read on the next
        // lines.
        ButterKnife.bind(this);

        //初始化结果显示
        mRectAAS1 = mExpandViewReslut1.getContentView().findViewById(R.id.act_evaluation_tool_RectView_AAS);
        mRectAAS2 = mExpandViewReslut2.getContentView().findViewById(R.id.act_evaluation_tool_RectView_AAS);
        mRectAAS3 = mExpandViewReslut3.getContentView().findViewById(R.id.act_evaluation_tool_RectView_AAS);
        mRectACS1 = mExpandViewReslut1.getContentView().findViewById(R.id.act_evaluation_tool_RectView_ACS);
        mRectACS2 = mExpandViewReslut2.getContentView().findViewById(R.id.act_evaluation_tool_RectView_ACS);
        mRectACS3 = mExpandViewReslut3.getContentView().findViewById(R.id.act_evaluation_tool_RectView_ACS);
        mRectPE1 = mExpandViewReslut1.getContentView().findViewById(R.id.act_evaluation_tool_RectView_PE);
        mRectPE2 = mExpandViewReslut2.getContentView().findViewById(R.id.act_evaluation_tool_RectView_PE);
        mRectPE3 = mExpandViewReslut3.getContentView().findViewById(R.id.act_evaluation_tool_RectView_PE);
        //loading
        loadingDailog = new CustomLoadingDialog(mContext);
        //展开或收缩
        mViewInfoOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and swaps the label between its expand and collapse
                // strings and the arrow between up and down.
                showInfoOther = !showInfoOther;
                mTVInfoOther.setText(getString(showInfoOther ? R.string.expand_more_info_shou_text : R.string.expand_more_info_text));
                Drawable rightDrawable = getResources().getDrawable(showInfoOther ? R.mipmap.fast_diagnosis_up_raw_icon : R.mipmap.fast_diagnosis_down_raw_icon);
                //注意此处 一定要设置bounds,否则图片无法显示
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                mTVInfoOther.setCompoundDrawables(null, null, rightDrawable, null);
            }
        });
        // Created here, so setListeners, which attaches the popup's item listener, has to run
        // after initView.
        mMorePopupwindow = new MorePopupwindow(mContext);
    }

    /**
     * Attaches adapters first, then the gender, patient and popup listeners.
     */
    @Override
    public void setListeners() {
        // Must come before the listeners below because later steps and reset notify these
        // adapters.
        setAdapter();

        // Sets the age field's keyboard action to DONE.
        mETAge.setETAction(EditorInfo.IME_ACTION_DONE);
        //性别
        mRGGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.patient_infos_layout_RB_male:
                        gender = "男";
                        //没有怀孕
                        mViewPregnant.setVisibility(View.GONE);
                        mCBIsPregnant.setChecked(false);
                        break;
                    case R.id.patient_infos_layout_RB_female:
                        gender = "女";
                        mViewPregnant.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // The radio listener is registered first, so this call fires it: gender becomes the male
        // string and the pregnancy row is hidden. Without this line gender would stay null until
        // the user taps a button.
        mRBMale.setChecked(true);
        // Existing patient data then overrides the default male choice.
        if (mPatient != null) {
            setPatientInfoView();
        }

        // Save stores with savePatientOnly set, local saves with it cleared, and transfer clears
        // it and asks savePatientNet to transfer after upload.
        mMorePopupwindow.setOnSelectedItemListener(new MorePopupwindow.OnSelectedItemListener() {
            @Override
            public void OnItemSelected(int childId) {
                switch (childId) {
                    case R.id.more_Btn_save:
                        savePatientOnly = true;
                        savePatientNet(false);
                        break;
                    case R.id.more_Btn_local:
                        savePatientOnly = false;
                        savePatientNet(false);
                        break;
                    case R.id.more_Btn_transfer:
                        savePatientOnly = false;
                        savePatientNet(true);
                        break;
                }
            }
        });
    }

    /**
     * Copies the existing patient into the info fields.
     */
    private void setPatientInfoView() {
        mETName.setContent(mPatient.getName());
        // Checking through the RadioGroup fires the gender listener, which sets gender and shows
        // or hides the pregnancy row before the checkbox is set below.
        mRGGender.check(mPatient.getGender().equals("女") ? R.id.patient_infos_layout_RB_female : R.id.patient_infos_layout_RB_male);
        // An age of 0 is shown as an empty field instead of "0".
        mETAge.setContent(mPatient.getAge() == 0 ? "" : "" + mPatient.getAge(), true);
        mIETPhone.setContent(mPatient.getContactNumber(), true);
        mIETAddress.setContent(mPatient.getAddress(), true);
        mIETPatientDesc.setContent(mPatient.getPatientDesc(), true);
        mIETCaseNo.setContent(mPatient.getMDRID(), true);
        // The saved pregnancy flag is applied only for female patients, so a male patient keeps
        // the checkbox cleared by the gender listener.
        if (mPatient.getGender().equals("女"))
            mCBIsPregnant.setChecked(mPatient.isPregnant());
    }


    /**
     * Creates one layout manager per RecyclerView, because a manager can serve only one view. It
     * wraps each step list in a group adapter and registers the click handlers. mRV1_1 shows the
     * cascade adapter rather than the adapter over mGroups1_1.
     */
    private void setAdapter() {
        // Six separate managers; a manager shared between two RecyclerViews would fail when the
        // second view attaches.
        mLinearLayoutManager1 = new LinearLayoutManager(this);
        mLinearLayoutManager2 = new LinearLayoutManager(this);
        mLinearLayoutManager3 = new LinearLayoutManager(this);
        mLinearLayoutManager4 = new LinearLayoutManager(this);
        mLinearLayoutManager5 = new LinearLayoutManager(this);
        mLinearLayoutManager6 = new LinearLayoutManager(this);
        mRV1_1.setLayoutManager(mLinearLayoutManager1);
        mRV1_2.setLayoutManager(mLinearLayoutManager5);
        mRV2.setLayoutManager(mLinearLayoutManager2);
        mRV3.setLayoutManager(mLinearLayoutManager3);
        mRVInput.setLayoutManager(mLinearLayoutManager6);
        mGroupAdapter1_1 = new EvaluationGroupAdapter(this, mGroups1_1);
        mGroupAdapter1_2 = new EvaluationGroupAdapter(this, mGroups1_2);
        mGroupAdapter2 = new EvaluationGroupAdapter(this, mGroups2);
        mGroupAdapter3 = new EvaluationGroupAdapter(this, mGroups3);
        mGroupInputAdapter = new EvaluationGroupAdapter(this, mGroupsInput);
        // Nested scrolling is off for each list, so the outer NestedScrollView does all scrolling
        // and the scrollTo targets computed from child positions apply to it.
        mRV1_1.setNestedScrollingEnabled(false);
        mRV1_2.setNestedScrollingEnabled(false);
        mRV2.setNestedScrollingEnabled(false);
        mRV3.setNestedScrollingEnabled(false);
        mRVInput.setNestedScrollingEnabled(false);
        // The cascade adapter is built from mGroupGroups, which initTop has already filled with
        // two levels.
        mGroupGroupAdapter = new EvaluationGroupGroupAdapter(mContext, mGroupGroups);
        mRV1_1.setAdapter(mGroupGroupAdapter);
        mRV1_2.setAdapter(mGroupAdapter1_2);
        mRV2.setAdapter(mGroupAdapter2);
        mRV3.setAdapter(mGroupAdapter3);
        mRVInput.setAdapter(mGroupInputAdapter);
        // Listeners are attached only after every adapter exists, because the header handlers
        // notify adapters of other stages.
        setGroupInputAdaterListener();
        setGroupAdater1_1Listener();
        setGroupAdater1_2Listener();
        setGroupAdater2Listener();
        setGroupAdater3Listener();
        //最后一步是decison
        mRVDecision.setLayoutManager(mLinearLayoutManager4);
        // Decision rows start empty and are filled only by a stage-three evaluation.
        mDecisionAdapter = new RVDecisionAdapter(mContext, mDecisionDatas);
        mRVDecision.setAdapter(mDecisionAdapter);
        mRVDecision.setNestedScrollingEnabled(false);
        setGroupGroupAdaterListener();
        setDecisionAdapterListener();
    }

    /**
     * Lets the input groups toggle on header taps and opens a date-time picker when a detail's
     * input is tapped.
     */
    private void setGroupInputAdaterListener() {
        mGroupInputAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                // Input headers toggle on their own, without closing the other groups or stages.
                if (mGroupInputAdapter.isExpand(groupPosition))
                    mGroupInputAdapter.collapseGroup(groupPosition);
                else
                    mGroupInputAdapter.expandGroup(groupPosition);
            }
        });
        // The picker starts at the current time, and the value chosen is written into the tapped
        // detail of mGroupsInput.
        mGroupInputAdapter.setOnInputClickListener(new EvaluationGroupAdapter.OnInputClickListener() {
            @Override
            public void onInputClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {

                //时间额 EditText
                //当前年月日
                long l = System.currentTimeMillis();
                // The current date and time fields are parsed from separately formatted strings of
                // the same timestamp.
                int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(l)));
                int month = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(l)));
                int day = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(l)));
                int hour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date(l)));
                int minute = Integer.parseInt(new SimpleDateFormat("mm").format(new Date(l)));
                DateTimePicker dateTimePicker = new DateTimePicker(EvaluationToolActivity.this, DateTimePicker.HOUR_24);
                //日期范围
                dateTimePicker.setDateRangeStart(2017, 1, 1);
                // The date range runs from 2017-1-1 to today, and the selected item is preset to
                // now.
                dateTimePicker.setDateRangeEnd(year, month, day);
                dateTimePicker.setSelectedItem(year, month, day, hour, minute);
                dateTimePicker.setTimeRangeStart(0, 0);
                // The time column runs from 00:00 to the current hour and minute.
                dateTimePicker.setTimeRangeEnd(hour, minute);
                //显示
                dateTimePicker.show();
                //监听
                dateTimePicker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
                    @Override
                    public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                        // The picked parts are joined as year-month-day hour:minute, the same
                        // layout initTop uses for its prefilled timestamps.
                        mGroupsInput.get(groupPosition).getItemDetails().get(childPosition).setItemValue(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                        adapter.notifyDataSetChanged();
                    }
                });
                // Notifies at once, before any pick; the picker callback notifies again once a
                // value is stored.
                mGroupInputAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handlers for the adapter over mGroups1_1. A pick updates the selection, then zhusu1 grows or
     * trims the follow-on groups and marks stage one. A header tap closes the other stages and
     * keeps at most one group in this list open.
     */
    private void setGroupAdater1_1Listener() {
        //选择函数
        mGroupAdapter1_1.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // The group is read before setSelecteds so zhusu1 sees the same object whose
                // details were just toggled.
                EvaluationBean group = mGroups1_1.get(groupPosition);
                setSelecteds(groupPosition, childPosition, mGroups1_1);
                // Must follow setSelecteds, because zhusu1 decides what to add or trim from the
                // checked state that setSelecteds just set.
                zhusu1(group);
                adapter.notifyDataSetChanged();
                // Marks stage one, so the next evaluation takes the stage-one branch.
                mCurrentGroup = GROUP_1_1;
                if (mViewBottom.getVisibility() == View.GONE) {
                    mViewBottom.setVisibility(View.VISIBLE);
                }
            }
        });
        //关闭 其他节点
        mGroupAdapter1_1.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                // Other stages are collapsed before this list toggles, so only one stage shows
                // open groups.
                collapseOtherGroup(GROUP_1_1);

                if (mGroupAdapter1_1.isExpand(groupPosition)) {
                    mGroupAdapter1_1.collapseGroup(groupPosition);
                } else {
                    // Closes every other group before expanding the tapped one, so at most one
                    // group in this list stays open.
                    for (int i = 0; i < mGroups1_1.size(); i++) {
                        if (i != groupPosition)
                            mGroups1_1.get(i).setExpand(false);
                    }
                    mGroupAdapter1_1.expandGroup(groupPosition);
                }
            }
        });
    }

    /**
     * Drives the cascade: a pick in a level appends or swaps the next level or trims the levels
     * below it. Headers keep at most one group per level open, and input taps open the date-time
     * picker for that level.
     */
    private void setGroupGroupAdaterListener() {
        mGroupGroupAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // Each level holds one group, so element 0 is the group shown at this level.
                List<EvaluationBean> evaluationBeen = mGroupGroups.get(groupPosition);
                EvaluationBean group = evaluationBeen.get(0);
                EvaluationBean.ItemDetailsBean itemDetailsBean = group.getItemDetails().get(childPosition);
                //原来是否选择 则 记得还有一条重复选择选线
                boolean haveCheckedOld = CheckItemUtil.haveChecked(group);
                // Position 0 is passed with the level's own list, because that list holds only
                // this level's group.
                setSelecteds(0, childPosition, evaluationBeen);
                boolean haveChecked = CheckItemUtil.haveChecked(group);
                EvaluationBean bean = null;
                EvaluationBean bean1 = null;
                List<EvaluationBean> nextGroup = new ArrayList<>();
                // The next level is taken from the catalog by position after this group. Picking
                // concept 10000287 in item 16 makes the group two places on the next level and
                // marks the one right after for removal; any other pick does the reverse. This
                // relies on indexOf finding the copied group in the catalog through EvaluationBean
                // equality.
                if (group.getItemNo() == 16 && itemDetailsBean.getConceptCode().equals("10000287")) {//重复选择 不同级联 下拉 跟 输入 显示输入
                    bean = CheckItemUtil.getCopyBeanAllItems(all.get(all.indexOf(evaluationBeen.get(0)) + 2));//输入
                    bean1 = CheckItemUtil.getCopyBeanAllItems(all.get(all.indexOf(evaluationBeen.get(0)) + 1));
                } else {//正常级联下拉选择的 那一条之后一条
                    bean = CheckItemUtil.getCopyBeanAllItems(all.get(all.indexOf(evaluationBeen.get(0)) + 1));
                    bean1 = CheckItemUtil.getCopyBeanAllItems(all.get(all.indexOf(evaluationBeen.get(0)) + 2));
                }

                // The cascade grows only from groups with section number below 3.
                if (groupPosition < all.size() - 1 && group.getSectionNo() < 3) {
                    bean.setExpand(true);
                    nextGroup.add(bean);
                    List<EvaluationBean> removeNexts = new ArrayList<>();
                    removeNexts.add(bean1);
                    // Lists compare element by element, so a fresh single-element list finds an
                    // existing level with an equal group. If the chosen next level is not yet
                    // present it is appended and the alternative level is removed, which swaps the
                    // branch when the user switches between concept 10000287 and another option.
                    if (haveChecked) {
                        if (!mGroupGroups.contains(nextGroup)) {
                            mGroupGroups.add(nextGroup);
                            mGroupGroups.remove(removeNexts);
                        }
                    } else
                        mGroupGroups.removeAll(mGroupGroups.subList(groupPosition + 1, mGroupGroups.size()));
                    // The whole cascade is redrawn because levels may have been added and removed
                    // in one pick.
                    mGroupGroupAdapter.notifyDataSetChanged();
                    //滚动
                    if (haveChecked && !haveCheckedOld) {
                        // Scroll target is the input list's height plus the bottom of this level's
                        // row in mRV1_1. For example, an input list 300 px tall and a row ending
                        // at 450 px scroll to 750.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nestedScrollView.scrollTo(0, mRVInput.getHeight() + mRV1_1.getChildAt(groupPosition).getBottom());
                            }
                        }, SCROLL_TIME);
                    }
                }
                adapter.notifyDataSetChanged();
                // Cascade picks count as stage one; evaluation handles GROUP_1_1 and GROUP_1_2 in
                // the same branch.
                mCurrentGroup = GROUP_1_2;
            }
        });
        // listPosition names the level and groupPosition the group within that level's nested
        // adapter, which is cast to EvaluationGroupAdapter to toggle it.
        mGroupGroupAdapter.setOnHeaderClickListener(new EvaluationGroupGroupAdapter.OnHeadClickListener() {
            @Override
            public void onHeaderClick(int listPosition, GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                if (((EvaluationGroupAdapter) adapter).isExpand(groupPosition)) {
                    ((EvaluationGroupAdapter) adapter).collapseGroup(groupPosition);
                } else {
                    // Groups other than the tapped one in the same level are closed before it
                    // expands.
                    for (int i = 0; i < mGroupGroups.get(listPosition).size(); i++) {

                        if (i != groupPosition)
                            mGroupGroups.get(listPosition).get(i).setExpand(false);
                    }
                    ((EvaluationGroupAdapter) adapter).expandGroup(groupPosition);
                }
            }
        });
        // Same picker rules as for the input groups, but the value is written into the first group
        // of the level given by groupPosition.
        mGroupGroupAdapter.setOnInputClickListener(new EvaluationGroupAdapter.OnInputClickListener() {
            @Override
            public void onInputClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {

                //时间额 EditText
                //当前年月日
                long l = System.currentTimeMillis();
                int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(l)));
                int month = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(l)));
                int day = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(l)));
                int hour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date(l)));
                int minute = Integer.parseInt(new SimpleDateFormat("mm").format(new Date(l)));
                DateTimePicker dateTimePicker = new DateTimePicker(EvaluationToolActivity.this, DateTimePicker.HOUR_24);
                //日期范围
                dateTimePicker.setDateRangeStart(2017, 1, 1);
                dateTimePicker.setDateRangeEnd(year, month, day);
                dateTimePicker.setSelectedItem(year, month, day, hour, minute);
                dateTimePicker.setTimeRangeStart(0, 0);
                dateTimePicker.setTimeRangeEnd(hour, minute);
                //显示
                dateTimePicker.show();
                //监听
                dateTimePicker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
                    @Override
                    public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                        // The parameters are captured by the anonymous listener, so the value
                        // lands in the detail that opened the picker even if the user scrolls
                        // meanwhile.
                        mGroupGroups.get(groupPosition).get(0).getItemDetails().get(childPosition).setItemValue(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                        adapter.notifyDataSetChanged();
                    }
                });


            }
        });
    }

    /**
     * Handlers for the second stage-one list: a pick updates the selection and, for section-2
     * groups, shows or hides the section 3 to 4 groups.
     */
    private void setGroupAdater1_2Listener() {
        mGroupAdapter1_2.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // The group is read before setSelecteds because the section check below needs it.
                EvaluationBean group = mGroups1_2.get(groupPosition);
                setSelecteds(groupPosition, childPosition, mGroups1_2);
                //第二段选择单选多选首先 要选择第二段里面的 才能显示 第三段
                //这里设置还不够好
                boolean haveChecked = false;
                //选择
                if (group.getSectionNo() == 2) {
                    // Any ticked detail in the section-2 group counts; the scan stops at the first
                    // one found.
                    for (EvaluationBean.ItemDetailsBean item : group.getItemDetails()) {
                        //检查是否选着现在 第一段主诉跟辅助检查 这里有点问题 就是全部选择再全部取消
                        if (item.isChecked()) {
                            haveChecked = true;
                            break;
                        }
                    }
                    // The section 3 to 4 range is appended once, guarded by containsAll, and
                    // removed again when the section-2 group has no ticks left.
                    List<EvaluationBean> group1 = CheckItemUtil.getGroup(all, 3, 4);
                    // containsAll keeps repeated ticks from appending the same range twice, and
                    // the mirror check keeps the removal from running when the range is absent.
                    if (haveChecked) {
                        if (!mGroups1_2.containsAll(group1))
                            mGroups1_2.addAll(group1);
                    } else {
                        if (mGroups1_2.containsAll(group1))
                            mGroups1_2.removeAll(group1);
                    }
                }
                // Notified after the list changes, so the added or removed groups appear at once.
                adapter.notifyDataSetChanged();
                mCurrentGroup = GROUP_1_2;


                if (mViewBottom.getVisibility() == View.GONE) {
                    mViewBottom.setVisibility(View.VISIBLE);
                }
            }
        });
        mGroupAdapter1_2.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                collapseOtherGroup(GROUP_1_2);
                if (mGroupAdapter1_2.isExpand(groupPosition)) {
                    mGroupAdapter1_2.collapseGroup(groupPosition);
                } else {
                    for (int i = 0; i < mGroups1_2.size(); i++) {
                        if (i != groupPosition)
                            mGroups1_2.get(i).setExpand(false);
                    }
                    mGroupAdapter1_2.expandGroup(groupPosition);

                }
            }
        });
    }

    /**
     * Stage-two handlers: a pick updates the selection and marks GROUP_2, and a header tap closes
     * the other stages and keeps at most one stage-two group open.
     */
    private void setGroupAdater2Listener() {
        mGroupAdapter2.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // Stage-two picks only update the selection; no groups are added until the next
                // evaluation.
                setSelecteds(groupPosition, childPosition, mGroups2);
                adapter.notifyDataSetChanged();
                mCurrentGroup = GROUP_2;
                if (mViewBottom.getVisibility() == View.GONE) {
                    mViewBottom.setVisibility(View.VISIBLE);
                }
            }
        });
        // Headers toggle only when the adapter is an EvaluationGroupAdapter, since the expand
        // calls exist on that type.
        mGroupAdapter2.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                // Other stages collapse first, so the open group is always in the stage just
                // tapped.
                collapseOtherGroup(GROUP_2);
                if (adapter instanceof EvaluationGroupAdapter) {
                    if (((EvaluationGroupAdapter) adapter).isExpand(groupPosition)) {
                        ((EvaluationGroupAdapter) adapter).collapseGroup(groupPosition);
                    } else {
                        for (int i = 0; i < mGroups2.size(); i++) {
                            if (i != groupPosition)
                                mGroups2.get(i).setExpand(false);
                        }
                        ((EvaluationGroupAdapter) adapter).expandGroup(groupPosition);
                    }
                }
            }
        });
    }

    /**
     * Stage-three handlers, built the same way as stage two, marking GROUP_3 so the next
     * evaluation computes the final result and loads decisions.
     */
    private void setGroupAdater3Listener() {
        mGroupAdapter3.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // D2 options in this list may add or drop items 11 and 12 inside setSelecteds,
                // which also notifies this adapter.
                setSelecteds(groupPosition, childPosition, mGroups3);
                adapter.notifyDataSetChanged();
                mCurrentGroup = GROUP_3;
                if (mViewBottom.getVisibility() == View.GONE) {
                    mViewBottom.setVisibility(View.VISIBLE);
                }
            }
        });
        // Header taps close the other stages and keep at most one stage-three group open.
        mGroupAdapter3.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                collapseOtherGroup(GROUP_3);
                if (adapter instanceof EvaluationGroupAdapter) {
                    if (((EvaluationGroupAdapter) adapter).isExpand(groupPosition)) {
                        ((EvaluationGroupAdapter) adapter).collapseGroup(groupPosition);
                    } else {
                        for (int i = 0; i < mGroups3.size(); i++) {
                            if (i != groupPosition)
                                mGroups3.get(i).setExpand(false);
                        }
                        ((EvaluationGroupAdapter) adapter).expandGroup(groupPosition);
                    }
                }
            }
        });
    }

    /**
     * Decision rows: a header tap shows or hides rows under it, a row tap prunes deeper rows and
     * appends the next level, and an image tap opens the row's first image.
     */
    private void setDecisionAdapterListener() {
        mDecisionAdapter.setOnItemDecisionClickListener(new RVDecisionAdapter.OnItemDecisionClickListener() {
            @Override
            public void onHeadClick(int position) {
                // Rows of result or suggest type toggle every result row together; any other row
                // toggles only its direct children by parent code.
                DecisionBean bean = mDecisionDatas.get(position);
                //手术不减少消息
                if (!TextUtils.isEmpty(bean.getItemType()) && (bean.getItemType().equals(DecisionBean.RESULT_TYPE) || bean.getItemType().equals(DecisionBean.SUGGEST_TYPE))) {
                    // Each row's hidden flag is flipped on its own, so a mixed set of rows stays
                    // mixed after the tap.
                    List<DecisionBean> results = DecisionUtil.getResults(mDecisionDatas);
                    for (DecisionBean item : results) {
                        if (mDecisionDatas.contains(item)) {
                            item.setHide(!item.isHide());
                        }
                    }
                } else {
                    // Children are found among the rows currently shown, by matching their parent
                    // code to the tapped row's decision code.
                    List<DecisionBean> childByParentCode = DecisionUtil.getChildByParentCode(bean.getDecisionCode(), mDecisionDatas);
                    for (DecisionBean item : childByParentCode) {
                        if (mDecisionDatas.contains(item)) {
                            item.setHide(!item.isHide());
                        }
                    }
                }
                mDecisionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(int position) {
                // The tapped row's count is its depth. Every row with a larger count is removed
                // first, so picking again at a level replaces the old branch; tapping a row at
                // depth 2 removes all rows at depth 3 and 4.
                DecisionBean bean0 = mDecisionDatas.get(position);
                List<DecisionBean> removes = new ArrayList<>();
                // Rows to drop are collected first and removed afterwards, since removing from the
                // list while iterating over it would throw.
                for (DecisionBean be : mDecisionDatas) {
                    if (be.getCount() > bean0.getCount())
                        removes.add(be);
                }
                mDecisionDatas.removeAll(removes);
                //设置被选择点 然后添加选择的下一层
                //自己是否返回 选择了建议手术
                DecisionUtil.setCheckedInGroup(bean0, mDecisionDatas);
                // The next level comes from the full tree, not from the rows shown, so pruned
                // branches can be rebuilt.
                List<DecisionBean> nextGroup = DecisionUtil.addNextGroupByItem(bean0, mDecisionDatasAll);
                mDecisionDatas.addAll(nextGroup);

                mDecisionAdapter.notifyDataSetChanged();
                // Scrolls only when new rows were appended.
                if (nextGroup.size() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nestedScrollView.smoothScrollTo(0, mRVDecision.getBottom());
                        }
                    }, SCROLL_TIME);
                }


            }
        });

        // Shows the first image of the tapped row in a dialog.
        mDecisionAdapter.setOnItemImageClickListener(new RVDecisionAdapter.OnItemImageClickListener() {
            @Override
            public void onItemImageClick(int position) {
                DecisionBean bean = mDecisionDatas.get(position);
                ImageDialog dialog = new ImageDialog(mContext);
                // The image path is stored relative to the server, so it is prefixed with the base
                // URL.
                String path = ConfigUrl.BASE_URL_BASE + bean.getDecisionImages().get(0).getImagePath();
                dialog.show(path);
            }
        });
    }


    /**
     * 选择
     *
     * @param groupPosition
     * @param childPosition
     */
    private void setSelecteds(int groupPosition, int childPosition, List<EvaluationBean> groups) {
        // Mirrors one tap into both the group and mSelecteds. Radio groups keep exactly one tick,
        // and check groups toggle with extra exclusivity rules. Each mSelecteds entry is a copy of
        // the group whose detail list holds the same detail objects as the group.
        EvaluationBean group = groups.get(groupPosition);
        // Radio group: every detail is unticked and removed from the mirror, then the tapped one
        // is ticked and added. The mirror is created with just that detail when the group has none
        // yet.
        if (group.getUIType().equals(EvaluationBean.RADIOBUTTON_ITEM)) {
            for (int i = 0; i < group.getItemDetails().size(); i++) {
                //先都设置为未选择
                group.getItemDetails().get(i).setChecked(false);
                if (mSelecteds.contains(group)) {
                    if (mSelecteds.get(mSelecteds.indexOf(group)).getItemDetails().contains(group.getItemDetails().get(i)))
                        mSelecteds.get(mSelecteds.indexOf(group)).getItemDetails().remove(group.getItemDetails().get(i));
                }

            }
            //然后设置选择的为已选择
            group.getItemDetails().get(childPosition).setChecked(true);
            if (mSelecteds.contains(group)) {
                if (!mSelecteds.get(mSelecteds.indexOf(group)).getItemDetails().contains(group.getItemDetails().get(childPosition)))
                    mSelecteds.get(mSelecteds.indexOf(group)).getItemDetails().add(group.getItemDetails().get(childPosition));
            } else {
                // New mirror entries are created by copying the group and giving the copy a
                // one-element detail list.
                EvaluationBean copyBean = CheckItemUtil.getCopyBean(group);
                List<EvaluationBean.ItemDetailsBean> items = new ArrayList<>();
                items.add(group.getItemDetails().get(childPosition));
                copyBean.setItemDetails(items);
                mSelecteds.add(copyBean);
            }

        } else if (group.getUIType().equals(EvaluationBean.CHECKED_ITEM)) {
            // Check group: the tapped detail is toggled, then the rules below adjust the mirror.
            EvaluationBean.ItemDetailsBean bean = groups.get(groupPosition).getItemDetails().get(childPosition);
            bean.setChecked(!bean.isChecked());
            //当前是否选择 有选择则无法再次修改
            boolean haveChecked = CheckItemUtil.haveChecked(group);
            //收缩 第一组或某个选项没有选择的收缩时候取消mSelected 之前
            if (!haveChecked && group.getSectionNo() < 4) {
                // When a stage-one group loses its last tick, later selections are trimmed. mm is
                // the first index where a section-below-4 entry is followed by another section.
                if (mSelecteds.contains(group)) {
                    //收失去选择之后先要保留之前被收缩的项目之前的
                    //找下一个 收缩的点
                    int mm = -1;
                    // The loop stops at the first section change, so only the first boundary
                    // counts.
                    for (int i = 0; i < mSelecteds.size(); i++) {
                        EvaluationBean beanI = mSelecteds.get(i);
                        //当前第一组 还没到了最后一个选择处
                        if (i < mSelecteds.size() - 1) {
                            EvaluationBean beanAfter = mSelecteds.get(i + 1);
                            if (beanI.getSectionNo() < 4 && beanAfter.getSectionNo() != beanI.getSectionNo()) {
                                mm = i;
                                break;
                            }
                        }
                    }
                    // If mm is above 0, up to two entries after it are removed; otherwise
                    // everything from this group's index onward goes. For sections [1,1,2,4], mm
                    // is 1 and indexes 2 and 3 (the section-2 and section-4 entries) are removed.
                    // An mm of 0 also takes the second path.
                    if (mm > 0) {
                        //清除之后
                        mSelecteds.removeAll(mSelecteds.subList(mm + 1, mm + 3 > mSelecteds.size() ? mSelecteds.size() : mm + 3));
                    } else {
                        mSelecteds.removeAll(mSelecteds.subList(mSelecteds.indexOf(group), mSelecteds.size()));
                    }
                }
            }


            //主要适应PAU IMH AAS持续比等 清除其他选项
            //不排除有更好的方式 里面也是背地判断 里面最后两条单选
            if (!TextUtils.isEmpty(bean.getIsConfirm())) {
                // Every other D2 detail in the group, told apart by concept code, is unticked and
                // taken out of the mirror.
                if (bean.getIsConfirm().equals("D2")) {
                    for (int i = 0; i < group.getItemDetails().size(); i++) {
                        if (TextUtils.isEmpty(group.getItemDetails().get(i).getIsConfirm()))
                            continue;
                        if (group.getItemDetails().get(i).getIsConfirm().equals("D2") && !group.getItemDetails().get(i).getConceptCode().equals(bean.getConceptCode())) {
                            group.getItemDetails().get(i).setChecked(false);
                            if (mSelecteds.contains(group)) {
                                if (mSelecteds.get(mSelecteds.indexOf(group)).getItemDetails().contains(group.getItemDetails().get(i)))
                                    mSelecteds.get(mSelecteds.indexOf(group)).getItemDetails().remove(group.getItemDetails().get(i));
                            }
                        }
                    }
                    //这里排除PE导致的AID
                    if (mGroups3.size() > 0) {
                        // Only while stage three has groups: a D2 detail whose IsExclude is PE
                        // removes items 11 and 12 from stage three and from the selection. Any
                        // other D2 detail puts back copies of items 11 and 12 from section 7
                        // onward when they are missing.
                        if (!TextUtils.isEmpty(bean.getIsExclude()) && bean.getIsExclude().equals("PE")) {
                            List<EvaluationBean> removes = new ArrayList<>();
                            for (EvaluationBean be : mGroups3) {
                                if (be.getItemNo() == 11 || be.getItemNo() == 12) {
                                    removes.add(be);
                                    mSelecteds.remove(be);
                                }
                            }
                            mGroups3.removeAll(removes);
                        } else {
                            // The catalog's section 7 onward range is searched for items 11 and
                            // 12, and only those not already in stage three are added as copies.
                            List<EvaluationBean> groupSALL = CheckItemUtil.getGroup(all, 7, -1);
                            List<EvaluationBean> adds = new ArrayList<>();
                            for (EvaluationBean be : groupSALL) {
                                if ((be.getItemNo() == 11 | be.getItemNo() == 12) && !mGroups3.contains(be)) {
                                    adds.add(CheckItemUtil.getCopyBeanAllItems(be));
                                }
                            }
                            mGroups3.addAll(adds);
                        }
                        mGroupAdapter3.notifyDataSetChanged();
                    }
                } else if (bean.getIsConfirm().equals("AAS")) {
                    // Ticking an AAS detail unticks IMH and PAU details in all groups of this list
                    // and removes them from their mirrors.
                    for (EvaluationBean bean1 : groups) {
                        for (int i = 0; i < bean1.getItemDetails().size(); i++) {
                            if (!TextUtils.isEmpty(bean1.getItemDetails().get(i).getIsConfirm()) && (bean1.getItemDetails().get(i).getIsConfirm().equals("IMH") || bean1.getItemDetails().get(i).getIsConfirm().equals("PAU"))) {
                                bean1.getItemDetails().get(i).setChecked(false);
                                if (mSelecteds.contains(bean1)) {
                                    if (mSelecteds.get(mSelecteds.indexOf(bean1)).getItemDetails().contains(bean1.getItemDetails().get(i)))
                                        mSelecteds.get(mSelecteds.indexOf(bean1)).getItemDetails().remove(bean1.getItemDetails().get(i));
                                }
                            }
                        }
                    }
                } else if (bean.getIsConfirm().equals("IMH")) {
                    // Ticking an IMH detail unticks AAS and PAU details in all groups of this
                    // list.
                    for (EvaluationBean bean1 : groups) {
                        for (int i = 0; i < bean1.getItemDetails().size(); i++) {
                            if (!TextUtils.isEmpty(bean1.getItemDetails().get(i).getIsConfirm()) && (bean1.getItemDetails().get(i).getIsConfirm().equals("AAS") || bean1.getItemDetails().get(i).getIsConfirm().equals("PAU"))) {
                                bean1.getItemDetails().get(i).setChecked(false);
                                if (mSelecteds.contains(bean1)) {
                                    if (mSelecteds.get(mSelecteds.indexOf(bean1)).getItemDetails().contains(bean1.getItemDetails().get(i)))
                                        mSelecteds.get(mSelecteds.indexOf(bean1)).getItemDetails().remove(bean1.getItemDetails().get(i));
                                }
                            }
                        }
                    }
                } else if (bean.getIsConfirm().equals("PAU")) {
                    // Ticking a PAU detail unticks IMH and AAS details in all groups of this list.
                    for (EvaluationBean bean1 : groups) {
                        for (int i = 0; i < bean1.getItemDetails().size(); i++) {
                            if (!TextUtils.isEmpty(bean1.getItemDetails().get(i).getIsConfirm()) && (bean1.getItemDetails().get(i).getIsConfirm().equals("IMH") || bean1.getItemDetails().get(i).getIsConfirm().equals("AAS"))) {
                                bean1.getItemDetails().get(i).setChecked(false);
                                if (mSelecteds.contains(bean1)) {
                                    if (mSelecteds.get(mSelecteds.indexOf(bean1)).getItemDetails().contains(bean1.getItemDetails().get(i)))
                                        mSelecteds.get(mSelecteds.indexOf(bean1)).getItemDetails().remove(bean1.getItemDetails().get(i));
                                }
                            }
                        }
                    }
                }
            }
            // After the exclusivity rules, the tapped detail is added to or removed from its
            // mirror according to its new state.
            if (bean.isChecked()) {
                if (mSelecteds.contains(group)) {
                    if (!mSelecteds.get(mSelecteds.indexOf(group)).getItemDetails().contains(group.getItemDetails().get(childPosition)))
                        mSelecteds.get(mSelecteds.indexOf(group)).getItemDetails().add(group.getItemDetails().get(childPosition));
                } else {
                    EvaluationBean copyBean = CheckItemUtil.getCopyBean(group);
                    List<EvaluationBean.ItemDetailsBean> items = new ArrayList<>();
                    items.add(group.getItemDetails().get(childPosition));
                    copyBean.setItemDetails(items);
                    // A new stage-one mirror is inserted at the count of section 1 to 4 entries
                    // plus one, but only when stage-two entries exist, to keep stage one ahead of
                    // stage two. With two section 1 to 4 entries, it goes in at index 3.
                    if (group.getSectionNo() < 4) {
                        // Section counts are taken from the selection itself, not from the
                        // catalog.
                        List<EvaluationBean> group_1 = CheckItemUtil.getGroup(mSelecteds, 1, 4);
                        List<EvaluationBean> group_2 = CheckItemUtil.getGroup(mSelecteds, 4, 7);
                        if (group_2.size() > 0) {
                            // Without stage-two entries, or for later stages, the mirror simply
                            // goes to the end.
                            mSelecteds.add(group_1.size() + 1, copyBean);
                        } else
                            mSelecteds.add(copyBean);
                    } else
                        mSelecteds.add(copyBean);
                }
            } else {
                // An unticked detail is removed from its mirror; a mirror left empty is dropped by
                // the cleanup below.
                if (mSelecteds.contains(group)) {
                    if (mSelecteds.get(mSelecteds.indexOf(group)).getItemDetails().contains(group.getItemDetails().get(childPosition)))
                        mSelecteds.get(mSelecteds.indexOf(group)).getItemDetails().remove(group.getItemDetails().get(childPosition));
                }
            }

        }
        //主要是mSelecteds 应该与现在页面正好是一一对应 不能出现多余
        List<EvaluationBean> removes = new ArrayList<>();
        for (EvaluationBean bean : mSelecteds) {
            if (bean.getItemDetails().size() == 0) {
                removes.add(bean);
            }
        }
        mSelecteds.removeAll(removes);
    }

    /**
     * Inserts items 15, 16 and 17 of section 1 to 2 at index 1 of mGroups1_1 when the group has a
     * tick, and removes them when it has none.
     */
    private void zhusu(EvaluationBean group) {
        //若有选择由 第二部辅助检查加载 第一步查看诊断是否添加主诉部分
        boolean haveChecked = false;
        // The scan keeps going after the first tick; the result is the same, only later details
        // are also read.
        for (int i = 0; i < group.getItemDetails().size(); i++) {
            if (group.getItemDetails().get(i).isChecked())
                haveChecked = true;
        }
        List<EvaluationBean> group1 = CheckItemUtil.getGroup(all, 1, 2);
        List<EvaluationBean> need = new ArrayList<>();
        for (EvaluationBean item : group1) {
            // The three items are taken from the catalog, so containsAll and removeAll find them
            // through equality with the catalog's objects.
            if (item.getItemNo() == 15 || item.getItemNo() == 16 || item.getItemNo() == 17) {
                need.add(item);
            }
        }
        // containsAll guards against adding the three items twice.
        if (haveChecked) {
            if (!mGroups1_1.containsAll(need))
                mGroups1_1.addAll(1, need);
        } else {
            if (mGroups1_1.containsAll(need))
                mGroups1_1.removeAll(need);
        }
    }

    //处理第二步 中 第一 二步关系
    private void zhusu1(EvaluationBean group) {
        //若有选择由 第二部辅助检查加载 第一步查看诊断是否添加主诉部分
        boolean haveChecked = false;
        // True when any detail of the group is ticked after the pick.
        for (int i = 0; i < group.getItemDetails().size(); i++) {
            if (group.getItemDetails().get(i).isChecked())
                haveChecked = true;
        }
        // need stays empty unless the group is one of the chain items handled below.
        List<EvaluationBean> need = new ArrayList<>();
        // Only section-1 groups drive the chain: item 1 unlocks 15, 15 unlocks 16, 16 unlocks 17,
        // and 17 unlocks 18. Any other section-1 group instead adds or removes the section 2 to 3
        // range in mGroups1_2 and reveals its card.
        if (group.getSectionNo() == 1) {
            List<EvaluationBean> group1 = CheckItemUtil.getGroup(all, 1, 2);
            // Each branch searches the section 1 to 2 range for the single item number that
            // follows the tapped one.
            if (group.getItemNo() == 1) {
                for (EvaluationBean item : group1) {
                    if (item.getItemNo() == 15) {
                        need.add(item);
                    }
                }
            } else if (group.getItemNo() == 15) {
                for (EvaluationBean item : group1) {
                    if (item.getItemNo() == 16) {
                        need.add(item);
                    }
                }
            } else if (group.getItemNo() == 16) {
                for (EvaluationBean item : group1) {
                    if (item.getItemNo() == 17) {
                        need.add(item);
                    }
                }
            } else if (group.getItemNo() == 17) {
                for (EvaluationBean item : group1) {
                    if (item.getItemNo() == 18) {
                        need.add(item);
                    }
                }
            } else {
                // The section 2 to 3 range is appended once, guarded by containsAll, and removed
                // when the group has no ticks.
                List<EvaluationBean> group2 = CheckItemUtil.getGroup(all, 2, 3);
                if (haveChecked) {
                    if (!mGroups1_2.containsAll(group2))
                        mGroups1_2.addAll(group2);
                } else if (mGroups1_2.containsAll(group2))
                    mGroups1_2.removeAll(group2);
                // The card is made visible whether groups were added or removed, so it stays
                // visible after the first pick even if it ends up empty.
                mCardViewGroup1_2.setVisibility(View.VISIBLE);
                mGroupAdapter1_2.notifyDataSetChanged();
            }
        }
        // containsAll keeps the next chain item from being added twice. When need is empty the
        // check is already true and nothing is added.
        if (haveChecked) {
            if (!mGroups1_1.containsAll(need))
                mGroups1_1.addAll(need);
        } else {
            if (mGroups1_1.containsAll(need))
                if (mGroups1_1.indexOf(group) < mGroups1_1.size() - 1) {
                    mGroups1_1.removeAll(mGroups1_1.subList(mGroups1_1.indexOf(group) + 1, mGroups1_1.size()));
                }
        }
    }

    /**
     * 收起其他组
     *
     * @param groupPositionId
     */
    private void collapseOtherGroup(int groupPositionId) {
        // Closes every group in the other three step lists and notifies their adapters. The
        // cascade and input lists are not touched here.
        switch (groupPositionId) {
            // Stage one closes mGroups1_2 but leaves mGroups1_1 open, because that is the list
            // being tapped.
            case GROUP_1_1: {
                for (EvaluationBean bean : mGroups1_2) {
                    bean.setExpand(false);
                }
                for (EvaluationBean bean : mGroups2) {
                    bean.setExpand(false);
                }
                for (EvaluationBean bean : mGroups3) {
                    bean.setExpand(false);
                }
                mGroupAdapter1_2.notifyDataSetChanged();
                mGroupAdapter2.notifyDataSetChanged();
                mGroupAdapter3.notifyDataSetChanged();
                break;
            }
            case GROUP_1_2: {
                for (EvaluationBean bean : mGroups1_1) {
                    bean.setExpand(false);
                }
                for (EvaluationBean bean : mGroups2) {
                    bean.setExpand(false);
                }
                for (EvaluationBean bean : mGroups3) {
                    bean.setExpand(false);
                }
                mGroupAdapter1_1.notifyDataSetChanged();
                mGroupAdapter2.notifyDataSetChanged();
                mGroupAdapter3.notifyDataSetChanged();
                break;
            }
            case GROUP_2: {
                for (EvaluationBean bean : mGroups1_1) {
                    bean.setExpand(false);
                }
                for (EvaluationBean bean : mGroups1_2) {
                    bean.setExpand(false);
                }
                for (EvaluationBean bean : mGroups3) {
                    bean.setExpand(false);
                }
                mGroupAdapter1_1.notifyDataSetChanged();
                mGroupAdapter1_2.notifyDataSetChanged();
                mGroupAdapter3.notifyDataSetChanged();
                break;
            }
            case GROUP_3: {
                for (EvaluationBean bean : mGroups1_1) {
                    bean.setExpand(false);
                }
                for (EvaluationBean bean : mGroups1_2) {
                    bean.setExpand(false);
                }
                for (EvaluationBean bean : mGroups2) {
                    bean.setExpand(false);
                }
                mGroupAdapter1_1.notifyDataSetChanged();
                mGroupAdapter1_2.notifyDataSetChanged();
                mGroupAdapter2.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Runs after a fixed one-second loading dialog. The selection is completed with the input
     * values, then the stage in mCurrentGroup decides which result panel shows, which next stage
     * to reveal and, at stage three, which decision rows to load.
     */
    @OnClick(R.id.act_evaluation_tool_Btn_Bottom_Evaluation)
    public void evaluation(View view) {
        // The dialog stays up for 1000 ms; the evaluation then runs on the main thread when the
        // posted Runnable fires.
        loadingDailog.show();
        // The Handler is created on the main thread, so the posted work may touch views directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDailog.dismiss();
                // Cascade level 0 and the input groups are merged into the selection first, so the
                // rates and the saved data include their values.
                setSelectedInput(mSelecteds, mGroupGroups.get(0));
                setSelectedInput(mSelecteds, mGroupsInput);
                // If a stage was picked since the last run, all result panels are hidden and the
                // spacer reset before one panel is shown again. Otherwise a selection with details
                // is treated as stage one, so pressing the button twice reruns stage one. With
                // neither, no case matches.
                if (mCurrentGroup > 0) {
                    mExpandViewReslut1.setVisibility(View.GONE);
                    mExpandViewReslut2.setVisibility(View.GONE);
                    mExpandViewReslut3.setVisibility(View.GONE);
                    setBottomBlankViewHeight(0);
                } else if (mSelecteds.size() > 0 && mSelecteds.get(0).getItemDetails().size() > 0) {
                    // Covers the state after a previous run, when mCurrentGroup is -1, and the
                    // initial state, when it is 0.
                    mCurrentGroup = GROUP_1_1;
                }
                // The cases below use the stage set by the last pick; GROUP_1_1 and GROUP_1_2
                // share one branch.
                switch (mCurrentGroup) {
                    case GROUP_1_1:
                    case GROUP_1_2: {
                        // Stage one: the AID row and all three rates come from the current
                        // selection.
                        boolean aid = CheckItemUtil.isAID(mSelecteds);
                        mViewAID.setVisibility(aid ? View.VISIBLE : View.GONE);
                        // Each rate is computed from the selection with the same 0.09 argument in
                        // every branch.
                        AASRate = CheckItemUtil.getAAS(mSelecteds, 0.09);
                        ACSRate = CheckItemUtil.getACS(mSelecteds, 0.09);
                        PERate = CheckItemUtil.getPE(mSelecteds, 0.09);
                        //出现第二步组
                        mCardViewGroup_2.setVisibility(View.VISIBLE);
                        // The panel that shows the rates belongs to the furthest stage with any
                        // tick: stage three if any group there is ticked, else stage two, else
                        // stage one.
                        if (mGroups3.size() > 0 && CheckItemUtil.isCheckedInGroups(mGroups3)) {
                            mExpandViewReslut3.setVisibility(View.VISIBLE);
                            mRectAAS3.setRate(AASRate);
                            mRectACS3.setRate(ACSRate);
                            mRectPE3.setRate(PERate);
                        } else if (mGroups2.size() > 0 && CheckItemUtil.isCheckedInGroups(mGroups2)) {
                            mExpandViewReslut2.setVisibility(View.VISIBLE);
                            mRectAAS2.setRate(AASRate);
                            mRectACS2.setRate(ACSRate);
                            mRectPE2.setRate(PERate);
                        } else {
                            mExpandViewReslut1.setVisibility(View.VISIBLE);
                            mRectAAS1.setRate(AASRate);
                            mRectACS1.setRate(ACSRate);
                            mRectPE1.setRate(PERate);
                        }
                        //添加第二步选项
                        List<EvaluationBean> group1 = CheckItemUtil.getGroup(all, 4, 7);
                        // containsAll keeps a second stage-one evaluation from appending stage two
                        // again.
                        if (!mGroups2.containsAll(group1)) {
                            group1.get(0).setExpand(true);
                            mGroups2.addAll(group1);
                            mGroupAdapter2.notifyDataSetChanged();
                        }
                        //收回第一步组
                        for (EvaluationBean bean : mGroups1_1) {
                            // Both stage-one lists are closed so the results and stage two are in
                            // view.
                            bean.setExpand(false);
                        }
                        mGroupAdapter1_1.notifyDataSetChanged();
                        for (EvaluationBean bean : mGroups1_2) {
                            bean.setExpand(false);
                        }
                        mGroupAdapter1_2.notifyDataSetChanged();
                        //滚动
                        new Handler().postDelayed(new Runnable() {
                            // The posted scroll repeats the panel choice above, so it lands on the
                            // panel that was shown.
                            @Override
                            public void run() {
                                // Scrolls to panel 3, 2 or 1 using the same order of checks as the
                                // panel choice.
                                if (mGroups3.size() > 0 && CheckItemUtil.isCheckedInGroups(mGroups3)) {
                                    nestedScrollView.scrollTo(0, mExpandViewReslut3.getTop());
                                } else if (mGroups2.size() > 0 && CheckItemUtil.isCheckedInGroups(mGroups2)) {
                                    nestedScrollView.scrollTo(0, mExpandViewReslut2.getTop());
                                } else {
                                    nestedScrollView.scrollTo(0, mExpandViewReslut1.getTop());
                                }
                            }
                        }, SCROLL_TIME);
                        break;
                    }

                    // Stage two: the inputs and cascade are closed, the rates refreshed and shown
                    // on panel 3 if stage three has ticks (else panel 2), and stage three built.
                    case GROUP_2: {
                        //收回输入项和第一步组
                        for (EvaluationBean bean : mGroupsInput) {
                            // Closing every input and cascade group leaves room for the results
                            // and stage three.
                            bean.setExpand(false);
                        }
                        mGroupInputAdapter.notifyDataSetChanged();

                        for (List<EvaluationBean> beans : mGroupGroups) {
                            for (EvaluationBean bean : beans) {
                                bean.setExpand(false);
                            }
                        }
                        mGroupGroupAdapter.notifyDataSetChanged();
                        // Rates are recomputed from the whole selection, not only from stage two.
                        AASRate = CheckItemUtil.getAAS(mSelecteds, 0.09);
                        ACSRate = CheckItemUtil.getACS(mSelecteds, 0.09);
                        PERate = CheckItemUtil.getPE(mSelecteds, 0.09);
                        //是否已经显示
                        if (mGroups3.size() > 0 && CheckItemUtil.isCheckedInGroups(mGroups3)) {
                            // Panel 3 is used only when stage three already has a tick; otherwise
                            // the rates go to panel 2.
                            mExpandViewReslut3.setVisibility(View.VISIBLE);
                            mRectAAS3.setRate(AASRate);
                            mRectACS3.setRate(ACSRate);
                            mRectPE3.setRate(PERate);
                        } else {
                            mExpandViewReslut2.setVisibility(View.VISIBLE);
                            mRectAAS2.setRate(AASRate);
                            mRectACS2.setRate(ACSRate);
                            mRectPE2.setRate(PERate);
                        }
                        //出现第三步组
                        mCardViewGroup_3.setVisibility(View.VISIBLE);
                        //添加第三步选项
                        List<EvaluationBean> group1 = CheckItemUtil.getGroup(all, 7, -1);
                        //排除不用输入的项目
                        List<EvaluationBean> inputBeansBySection = CheckItemUtil.getInputBeansBySection(group1, 14);
                        group1.removeAll(inputBeansBySection);
                        // Copies are prepared for the PE branch below; the other branch adds the
                        // catalog groups themselves.
                        List<EvaluationBean> adds = new ArrayList<>();
                        for (EvaluationBean bean : group1) {
                            adds.add(CheckItemUtil.getCopyBeanAllItems(bean));
                        }
                        // The first catalog group is opened; when the catalog groups are added
                        // directly, the first stage-three group starts open.
                        group1.get(0).setExpand(true);
                        //自动填充添加附加检查
                        if (PERate < 0) {
                            // A negative PE rate drops items 11 and 12 from the copies. If stage
                            // three already has groups, only those equal to a remaining copy are
                            // kept; otherwise the copies are added.
                            List<EvaluationBean> removes = new ArrayList<>();
                            for (EvaluationBean ban : adds) {
                                if (ban.getItemNo() == 11 || ban.getItemNo() == 12) {
                                    removes.add(ban);
                                }
                            }
                            adds.removeAll(removes);
                            if (adds.size() > 0)
                                adds.get(0).setExpand(true);
                            // Existing stage-three groups with no equal copy are removed, so items
                            // 11 and 12 leave this list.
                            if (mGroups3.size() > 0) {
                                List<EvaluationBean> needAdds = new ArrayList<>();
                                for (EvaluationBean be : mGroups3) {
                                    if (!adds.contains(be))
                                        needAdds.add(be);
                                }
                                mGroups3.removeAll(needAdds);
                            } else
                                mGroups3.addAll(adds);
                        } else {
                            // With a PE rate of 0 or more, the catalog groups are appended once,
                            // guarded by containsAll.
                            if (!mGroups3.containsAll(group1)) {
                                mGroups3.addAll(group1);
                            }
                        }
                        // Stage three is redrawn after the PE branch has settled its groups.
                        mGroupAdapter3.notifyDataSetChanged();
                        //收回第二步组
                        for (EvaluationBean bean : mGroups2) {
                            bean.setExpand(false);
                        }
                        mGroupAdapter2.notifyDataSetChanged();
                        //滚动
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mGroups3.size() > 0 && CheckItemUtil.isCheckedInGroups(mGroups3)) {
                                    nestedScrollView.scrollTo(0, mExpandViewReslut3.getTop());
                                } else {
                                    nestedScrollView.scrollTo(0, mExpandViewReslut2.getTop());
                                }
                            }
                        }, SCROLL_TIME);
                        break;
                    }
                    // Stage three: the final rates go to panel 3, the AAS type picks the tip text,
                    // and decision rows may be loaded.
                    case GROUP_3: {
                        // Panel 3 is shown before the rates are set, so its bars update in place.
                        mExpandViewReslut3.setVisibility(View.VISIBLE);
                        AASRate = CheckItemUtil.getAAS(mSelecteds, 0.09);
                        ACSRate = CheckItemUtil.getACS(mSelecteds, 0.09);
                        PERate = CheckItemUtil.getPE(mSelecteds, 0.09);
                        mRectAAS3.setRate(AASRate);
                        mRectACS3.setRate(ACSRate);
                        mRectPE3.setRate(PERate);
                        //显示相应提醒
                        String aasType = CheckItemUtil.getAASType(mSelecteds);
                        //关闭第三步
                        for (EvaluationBean bean : mGroups3) {
                            // Stage three is closed so the results and decision rows are in view.
                            bean.setExpand(false);
                        }
                        mGroupAdapter3.notifyDataSetChanged();
                        //隐藏这些
                        mViewAASTips.setVisibility(View.GONE);
                        // AAS, IMH and PAU each show their own tip; any other type leaves the tip
                        // row hidden.
                        if (aasType.equals("AAS"))
                            //第三步有tips 跳出第三步
                        {
                            mViewAASTips.setVisibility(View.VISIBLE);
                            mTVAASTips.setText(getString(R.string.act_evaluation_tool_result3_tips_AAS));
                        } else if (aasType.equals("IMH")) {
                            mViewAASTips.setVisibility(View.VISIBLE);
                            mTVAASTips.setText(getString(R.string.act_evaluation_tool_result3_tips_IMH));
                        } else if (aasType.equals("PAU")) {
                            mViewAASTips.setVisibility(View.VISIBLE);
                            mTVAASTips.setText(getString(R.string.act_evaluation_tool_result3_tips_PAU));
                        }

                        //不同 先初始化数据
                        if (mDecisionDatas.size() == 0 || !AASType.equals(aasType)) {
                            mDecisionDatas.clear();
                            // Rows load only when the AAS rate is at least 90. Each decision whose
                            // parent code equals the type is added, followed by its direct
                            // children, all with count 1. A root R with children C1 and C2 gives
                            // [R, C1, C2]; deeper levels come from onItemClick.
                            if (AASRate >= 90) {//选择持续 则会加载相关数据
                                //先分组 按判断目的再分组 然后第一二组为DecisionCode A判断目的
                                for (DecisionBean bean : mDecisionDatasAll) {
                                    // Roots are matched against the type string from getAASType,
                                    // so only decisions under that type are loaded.
                                    if (bean.getParentCode().equals(aasType)) {
                                        bean.setCount(1);
                                        mDecisionDatas.add(bean);
                                        for (DecisionBean item : mDecisionDatasAll) {
                                            if (item.getParentCode().equals(bean.getDecisionCode())) {
                                                item.setCount(1);
                                                mDecisionDatas.add(item);
                                            }
                                        }
                                        mDecisionAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            // The decision card appears only when at least one row was loaded.
                            if (mDecisionDatas.size() > 0) {
                                mCardViewGroup_4.setVisibility(View.VISIBLE);
                            }
                        }
                        // Stored after the comparison above, so the next run compares against this
                        // type.
                        AASType = aasType;
                        //调整 留出高度
                        if (mDecisionDatas.size() == 0) {
                            // Without decision rows, the spacer is sized after half the scroll
                            // delay, before the scroll at the full delay. This gives panel 3
                            // enough room below it to reach the top.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //获取分辨率
                                    int deviceHeight = ABAppUtil.getDeviceHeight(mContext);
                                    // Height is device height minus panel 3 minus the bottom bar;
                                    // for 1920, 600 and 150 px the spacer is 1170 px.
                                    setBottomBlankViewHeight(deviceHeight - mExpandViewReslut3.getHeight() - mViewBottom.getHeight());
                                }
                            }, SCROLL_TIME / 2);
                        }
                        //滚动
                        new Handler().postDelayed(new Runnable() {
                            // Scrolls panel 3 to the top once the spacer is sized.
                            @Override
                            public void run() {
                                nestedScrollView.scrollTo(0, mExpandViewReslut3.getTop());
                            }
                        }, SCROLL_TIME);

                        break;
                    }
                }
                // Logs the final rates after every run, whatever branch ran.
                Log.e(TAG, "run: AAS=" + AASRate + " ACS=" + ACSRate + " PE=" + PERate);
                // -1 marks the pick as used, so the next press without new picks takes the
                // fallback path above.
                mCurrentGroup = -1;
            }
        }, 1000);

    }

    /**
     * Builds a dialog listing each rate's weights in sorted order and the final computed rates.
     */
    private void ShowTips() {
        // Weight lists come from the single-argument getAAS, getACS and getPE overloads and are
        // sorted by CheckItemUtil.sort.
        List<Integer> aas = CheckItemUtil.sort(CheckItemUtil.getAAS(mSelecteds));
        List<Integer> acs = CheckItemUtil.sort(CheckItemUtil.getACS(mSelecteds));
        List<Integer> pe = CheckItemUtil.sort(CheckItemUtil.getPE(mSelecteds));
        TipsDialog dialog = new TipsDialog(mContext);
        // Each weight is followed by an enumeration comma, so every list ends with one.
        StringBuffer aasStr = new StringBuffer();
        for (Integer aasItem : aas) {
            aasStr.append(aasItem + "、");
        }
        StringBuffer acsStr = new StringBuffer();
        for (Integer acsItem : acs) {
            acsStr.append(acsItem + "、");
        }
        StringBuffer peStr = new StringBuffer();
        for (Integer peItem : pe) {
            peStr.append(peItem + "、");
        }
        // The three lists and the rates from the last evaluation are joined on separate lines.
        dialog.setTips("AAS权重列表从小到大:" + aasStr + "\nACS权重列表从小到大" + acsStr + "\nPE权重列表从小到大" + peStr + "\nAAS最终计算值：" + AASRate + "\nACS最终计算值：" + ACSRate + "\nPE最终计算值：" + PERate);
        dialog.show();
    }

    /**
     * Merges the input groups into the selection, then drops empty values from every text-input
     * mirror.
     */
    private void setSelectedInput(List<EvaluationBean> selected, List<EvaluationBean> inputs) {
        for (EvaluationBean bean : inputs) {
            // An existing mirror gets fresh copies of all the group's current details, replacing
            // what it held.
            if (selected.contains(bean)) {
                List<EvaluationBean.ItemDetailsBean> itemDetails = bean.getItemDetails();
                List<EvaluationBean.ItemDetailsBean> adds = new ArrayList<>();
                for (int i = 0; i < itemDetails.size(); i++) {
                    adds.add(CheckItemUtil.copyItem(itemDetails.get(i)));
                }
                selected.get(selected.indexOf(bean)).setItemDetails(adds);
            } else {
                // Missing groups are copied in at index 0, so later inputs end up first: for
                // inputs [A, B], both new, the list starts B, A.
                selected.add(0, CheckItemUtil.getCopyBeanAllItems(bean));
            }
        }
        // Every text-input mirror in the selection is scanned, including ones added earlier by
        // other paths.
        for (EvaluationBean bean : selected) {
            if (bean.getUIType().equals(EvaluationBean.EDITTEXT_ITEM)) {
                List<EvaluationBean.ItemDetailsBean> removes = new ArrayList<>();
                for (EvaluationBean.ItemDetailsBean item : bean.getItemDetails()) {
                    if (TextUtils.isEmpty(item.getItemValue())) {
                        // Copies are collected for removal, so removeAll relies on ItemDetailsBean
                        // equality to find the originals. A mirror emptied here is not removed by
                        // this method.
                        removes.add(CheckItemUtil.copyItem(item));
                    }
                }
                if (removes.size() > 0)
                    bean.getItemDetails().removeAll(removes);
            }
        }
    }

    /**
     * Clears everything back to the state after initBeforeDatas. The patient fields are cleared
     * only for a new patient; a loaded patient keeps its data.
     */
    @OnClick(R.id.act_evaluation_tool_TV_Rest)
    public void reset(View view) {
        // With a loaded patient the info fields keep their values.
        if (mPatient == null) {
            mETAge.setContent("", true);
            mRBMale.setChecked(true);
            mIETPhone.setContent("", true);
            mIETAddress.setContent("", true);
            mIETPatientDesc.setContent("", true);
            mIETCaseNo.setContent("", true);
            mCBIsPregnant.setChecked(false);
            mETName.setContent("", true);
            mViewInfos.setVisibility(View.GONE);
            showInfoOther = false;
            mTVInfoOther.setText(getString(R.string.expand_more_info_text));
            Drawable rightDrawable = getResources().getDrawable(showInfoOther ? R.mipmap.fast_diagnosis_up_raw_icon : R.mipmap.fast_diagnosis_down_raw_icon);
            //注意此处 一定要设置bounds,否则图片无法显示
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            mTVInfoOther.setCompoundDrawables(null, null, rightDrawable, null);
        }

        //重置数据
        mGroupsInput.clear();
        // Both lists are cleared before initTop, which appends to them.
        mGroupGroups.clear();
        // Rebuilds cascade levels 0 and 1 and the input groups with fresh timestamps.
        initTop();
        mGroupGroupAdapter.notifyDataSetChanged();
        mGroupInputAdapter.notifyDataSetChanged();
        mSelecteds.clear();
        // mGroups1_1 is cleared before setItemsGroup1_2 appends the base stage-one groups again.
        mGroups1_1.clear();
        mGroups1_2.clear();
        // Stage two and three lists, the decision rows and the selection are all emptied, so the
        // next evaluation starts from stage one.
        setItemsGroup1_2();
        mGroups2.clear();
        mGroups3.clear();
        mDecisionDatas.clear();
        mGroupAdapter1_1.notifyDataSetChanged();
        mGroupAdapter1_2.notifyDataSetChanged();
        mGroupAdapter2.notifyDataSetChanged();
        mGroupAdapter3.notifyDataSetChanged();

        mDecisionAdapter.notifyDataSetChanged();
        mExpandViewReslut1.setVisibility(View.GONE);
        mExpandViewReslut2.setVisibility(View.GONE);
        mExpandViewReslut3.setVisibility(View.GONE);
        setBottomBlankViewHeight(0);
        //按钮设置
        mBtnSave.setVisibility(View.GONE);
        // Save and transfer buttons and every stage card except the first are hidden again.
        mBtnTransfer.setVisibility(View.GONE);
        mCardViewGroup1_2.setVisibility(View.GONE);
        mCardViewGroup_2.setVisibility(View.GONE);
        mCardViewGroup_3.setVisibility(View.GONE);
        mCardViewGroup_4.setVisibility(View.GONE);
    }

    /**
     * Shows the more popup anchored to the more button.
     */
    @OnClick(R.id.act_evaluation_tool_Btn_Bottom_More)
    public void more(View view) {
        mMorePopupwindow.showAtBottome(mBtnMore);
    }

    /**
     * Save button; it saves with the savePatientOnly value left by the last popup choice.
     */
    @OnClick(R.id.act_evaluation_tool_Btn_Bottom_Save)
    public void savePatient(View view) {
        savePatientNet(false);
    }

    /**
     * Requires a non-blank name and age. If either is blank, a dialog asks for them and scrolls to
     * the info card when confirmed. Otherwise a confirmation dialog leads to the save request,
     * then media upload, then an optional transfer.
     */
    private void savePatientNet(final boolean isTransfer) {
        // Both values are trimmed, so whitespace alone counts as missing.
        if (!TextUtils.isEmpty(mETName.getContent().trim()) && !TextUtils.isEmpty(mETAge.getContent().trim())) {
            TipsDialog dialog = new TipsDialog(mContext);
            // The message is the save text when savePatientOnly is set, otherwise the transfer or
            // local text depending on isTransfer.
            dialog.setTipsCancle(getString(savePatientOnly ? R.string.sure_save_patient : isTransfer ? R.string.sure_transfer_patient : R.string.sure_local_patient), true);
            dialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
                @Override
                public void onSureClick() {
                    // getPatientJson also creates mPatient when it was null and gives it fresh
                    // CDSS data, which upLoadMediaFile reads afterwards.
                    String patientJson = getPatientJson();//保存
                    Log.e(TAG, "onSureClick: " + patientJson);
                    String url = ConfigUrl.ADD_NEW_PATIENT_URL;
                    // Posts the patient JSON as the request body with the OkGo library.
                    OkGo.<String>post(url).upJson(patientJson).execute(new CustomStringCallback() {
                        @Override
                        public void onSuccessString(Gson gson, String reponseBody) {
                            try {
                                JSONObject object = new JSONObject(reponseBody);
                                // On the success code, the data field holds the new patient id
                                // used for the media upload and the transfer.
                                if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                                    int patientId = object.getInt("data");
                                    upLoadMediaFile(patientId, isTransfer);
                                } else {
                                    // Any other result code shows a retry toast; a response that
                                    // is not valid JSON only prints the stack trace.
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
            // Blank name or age stops the save before any request is sent.
            TipsDialog dialog = new TipsDialog(mContext);
            dialog.setTipsCancle("请输入患者姓名和年龄", true);
            dialog.setOnTipsDialogClickListener(new TipsDialog.OnTipsDialogClickListener() {
                @Override
                public void onSureClick() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Scrolls to the info card after the scroll delay so the missing
                            // fields are visible.
                            nestedScrollView.scrollTo(0, mCardViewInfo.getTop());
                        }
                    }, SCROLL_TIME);
                }
            });
        }


    }

    /**
     * Transfer button; it saves first, then transfers after the upload step.
     */
    @OnClick(R.id.act_evaluation_tool_Btn_Bottom_Transfer)
    public void onTransfer(View view) {
        savePatientNet(true);
    }

    //上传多媒体文件
    private void upLoadMediaFile(final int patientid, final boolean isTransfer) {
        //获取图片文件的所有文件与 图片相关项目
        List<EvaluationBean> cdss_dataItem = mPatient.getCDSS_Data().getCDSS_DataItem();
        //收集本地存在的图片项目
        List<EvaluationBean.ItemImgBean> imges = new ArrayList<>();
        // Collects image entries whose URL names a file that exists on the device. Entries with no
        // image list, an empty URL or a missing file are skipped.
        for (int i = 0; i < cdss_dataItem.size(); i++) {
            if (cdss_dataItem.get(i).getItemImgBean() != null) {
                for (int j = 0; j < cdss_dataItem.get(i).getItemImgBean().size(); j++) {
                    if (!TextUtils.isEmpty(cdss_dataItem.get(i).getItemImgBean().get(j).getUrl())) {
                        File fileS = new File(cdss_dataItem.get(i).getItemImgBean().get(j).getUrl());
                        if (fileS.exists())
                            imges.add(cdss_dataItem.get(i).getItemImgBean().get(j));
                    }
                }
            }
        }
        // A null media list is replaced by an empty one, so the size checks below can run.
        if (mPatient.getMediaFiles() == null) {
            mPatient.setMediaFiles(new ArrayList<MediaFile>());
        }
        // With no media and no local images, the upload is skipped: a transfer proceeds directly,
        // and a plain save returns RESULT_OK with the patient id and finishes.
        if (mPatient.getMediaFiles().size() <= 0 && imges.size() <= 0) {
            if (isTransfer) {
                transfer(patientid);
            } else {
                setResult(RESULT_OK, getIntent());
                Intent intent = getIntent();
                intent.putExtra("patient_id", patientid);
                setResult(RESULT_OK, intent);
                Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // The upload dialog is shown while the multipart request runs and is handed to the
            // callback.
            UpdateFilesDailog filesDailog = new UpdateFilesDailog(mContext);
            List<MediaFile> mediaPaths = mPatient.getMediaFiles();
            List<File> files = new ArrayList<>();
            for (MediaFile media : mediaPaths) {
                // Only media files without a URL are sent, since a URL marks a file that is
                // already on the server.
                if (TextUtils.isEmpty(media.getUrl())) {
                    files.add(media.getFile());
                }
            }
            // The upload URL ends with the provider id and the new patient id.
            String url = ConfigUrl.ADD_PATIENT_OF_MEDIA_URL + mUser.getProviderID() + "/" + patientid;
            filesDailog.show();
            PostRequest<String> post = OkGo.post(url);
            //多媒体文件 mediafile
            if (files.size() > 0) {
                // All such media go under the single files key.
                post.addFileParams("files", files);
            }
            //图片 imgbean
            for (int i = 0; i < imges.size(); i++) {
                // Each image is sent under file_<index> with its file name prefixed by cdssitem_
                // and its item number. An image a.jpg for item 7 at index 0 is sent as file_0
                // named cdssitem_7_a.jpg.
                String[] split = imges.get(i).getUrl().split("/");
                String name = split[split.length - 1];
                String rename = "cdssitem_" + imges.get(i).getItemNo() + "_" + name;
                post.params("file_" + i, new File(imges.get(i).getUrl()), rename);
            }
            //请求
            post.execute(new CustomStringCallback(filesDailog) {
                // Errors are passed straight to CustomStringCallback's own handling.
                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }

                // On the success code the flow continues as in the no-media case: transfer, or
                // finish with the patient id.
                @Override
                public void onSuccessString(Gson gson, String reponseBody) {
                    try {
                        JSONObject jo = new JSONObject(reponseBody);
                        // Other result codes end the flow with no toast, leaving the screen open.
                        if (jo.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                            if (isTransfer) {
                                transfer(patientid);
                            } else {
                                Intent intent = getIntent();
                                intent.putExtra("patient_id", patientid);
                                setResult(RESULT_OK, intent);
                                Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //转诊
    private void transfer(final int patientid) {
        // Fills the transfer URL template with the provider id and the patient id as text.
        String url = String.format(ConfigUrl.TRANSFER_PATIENT_URL, mUser.getProviderID(), "" + patientid);
        OkGo.<String>post(url).execute(new CustomStringCallback() {
            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject object = new JSONObject(reponseBody);
                    // Success returns RESULT_OK with is_transfer set and finishes. The codes
                    // 201001, 201002, 201004 and 201005 each show their own toast, and any other
                    // code is ignored.
                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                        Toast.makeText(mContext, "转诊成功", Toast.LENGTH_SHORT).show();
                        Intent intent = getIntent();
                        intent.putExtra("is_transfer", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (object.getString("result").equals("201001")) {
                        // Error codes keep the screen open so the user can see the toast.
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

    /**
     * Fills mPatient from the form, the user, the rates, the selection and the chosen decision
     * codes, then returns it as Gson JSON.
     */
    private String getPatientJson() {
        // One timestamp, formatted yyyy-MM-dd HH:mm:ss, serves as the update date and as the
        // default birth and create dates.
        long l = System.currentTimeMillis();
        Date date = new Date(l);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = dateFormat.format(date);
        UserBean user = (UserBean) ObjectStoreUtil.getObject(mContext, "user_object_key");
        // Creates the patient when none was loaded and copies name, age, gender and pregnancy from
        // the form.
        initPatientBaseInfo();
        // savePatientOnly forces STATUS_SAVE. Otherwise an existing non-zero status is kept, and 0
        // becomes STATUS_LOCAL.
        mPatient.setStatus(savePatientOnly ? PatientBean.STATUS_SAVE : mPatient.getStatus() == 0 ? PatientBean.STATUS_LOCAL : mPatient.getStatus());
        mPatient.setCreateBy(user.getProviderID());
        mPatient.setOrgID(user.getOrgID());
        mPatient.setHospitalName(user.getHospitalName());
        // Birth and create dates are set only when empty, so an existing patient keeps them; the
        // update date always changes.
        if (TextUtils.isEmpty(mPatient.getBirthDate())) mPatient.setBirthDate(time);
        mPatient.setMarriage("");
        if (TextUtils.isEmpty(mPatient.getCreateDate())) mPatient.setCreateDate(time);
        mPatient.setUpdateDate(time);
        PatientBean.DataResultBean dataBean = new PatientBean.DataResultBean();
        // Rates are stored as their string form, such as "90.0" for a rate of 90.
        dataBean.setAASRate("" + AASRate);
        dataBean.setACSRate("" + ACSRate);
        dataBean.setPERate("" + PERate);
        mPatient.setDataResult(dataBean);
        mPatient.setUpdateBy(user.getProviderID());
        PatientBean.CDSSDataBean cdssDataBean = new PatientBean.CDSSDataBean();
        // The live selection list is attached, and it is serialized when toJson runs at the end of
        // this method.
        cdssDataBean.setCDSS_DataItem(mSelecteds);
        List<String> codes = new ArrayList<>();
        // Only the checked and suggested decision rows contribute their codes.
        List<DecisionBean> checkedAndSuggest = DecisionUtil.getCheckedAndSuggest(mDecisionDatas);
        for (DecisionBean bean : checkedAndSuggest) {
            codes.add(bean.getDecisionCode());
        }
        cdssDataBean.setAASDecisionDataCode(codes);
        mPatient.setCDSS_Data(cdssDataBean);
        // The JSON is built at once, so later changes to the selection do not alter the body
        // already handed to the request.
        return new Gson().toJson(mPatient);
    }

    /**
     * Creates the patient if needed and copies name, age, gender and pregnancy from the form into
     * it.
     */
    private void initPatientBaseInfo() {
        if (mPatient == null)
            mPatient = new PatientBean();
        mPatient.setName(mETName.getContent());
        // A blank age is stored as 0, which setPatientInfoView later shows as an empty field.
        mPatient.setAge(Long.parseLong(TextUtils.isEmpty(mETAge.getContent().trim()) ? "0" : mETAge.getContent().trim()));
        mPatient.setGender(gender);
        mPatient.setPregnant(mCBIsPregnant.isChecked());
    }

    /**
     * Sets the spacer's layout height in pixels; 0 removes it.
     */
    private void setBottomBlankViewHeight(int height) {
        ViewGroup.LayoutParams params = mViewBottomBlank.getLayoutParams();
        params.height = height;
        // Reassigning the layout params requests a new layout, so the new height takes effect.
        mViewBottomBlank.setLayoutParams(params);
    }
}
