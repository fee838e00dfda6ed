/*
 * Looks up every view the patient-detail screen needs by resource id under one root view and
 * stores each in a field of the activity. It also wires seven buttons to the activity's click
 * handlers through debouncing listeners. The binding must be built after the activity's layout is
 * in place, because a missing id or a view of the wrong type throws during lookup and stops the
 * constructor partway. The seven clickable views are kept in this object so unbind can detach
 * their listeners. Unbind clears the activity's view fields and those listeners, and can succeed
 * only once per binding.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.ui.ExpandView;
import cn.fenbetra.cdss.ui.ItemETAndTVLayout;
import cn.fenbetra.cdss.ui.ItemEvaluationDetailTopLayout;
import cn.fenbetra.cdss.ui.RecProgressView;
import cn.fenbetra.cdss.ui.TitleBarLayout;

public class PatientDetailShowAcivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private PatientDetailShowAcivity target;

  /**
   * The clicked views are held here rather than read back from the activity, because the save
   * button has no activity field and the fields are cleared before the listeners are removed.
   */
  private View evaluationButtonView;
  private View receiveButtonView;
  private View transferButtonView;
  private View saveOnlyButtonView;
  private View moreButtonView;
  private View hospitalButtonView;
  private View saveButtonView;

  /**
   * Convenience form that searches the whole window: ids are resolved under the decor view, so
   * every bound id must exist somewhere in the activity's current layout.
   */
  @UiThread
  public PatientDetailShowAcivity_ViewBinding(PatientDetailShowAcivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Runs the lookups in a fixed order, so a failure on any required id leaves the fields after it
   * unset.
   */
  @UiThread
  public PatientDetailShowAcivity_ViewBinding(final PatientDetailShowAcivity target, View source) {
    this.target = target;

    // Single local reused for each clickable view, since the listener must go on the found view
    // before the next lookup replaces it.
    View view;
    // The quoted description appears only in the exception message raised when the id is missing,
    // which names the field that could not be bound.
    target.mViewInfoOther = Utils.findRequiredView(source, R.id.patient_infos_layout_RL_Other, "field 'mViewInfoOther'");
    target.mTVInfoOther = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_TV_Other, "field 'mTVInfoOther'", TextView.class);
    target.mRGGender = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_RG_gender, "field 'mRGGender'", RadioGroup.class);
    target.mRBMale = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_RB_male, "field 'mRBMale'", RadioButton.class);
    target.mRBFemale = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_RB_female, "field 'mRBFemale'", RadioButton.class);
    target.mViewPregnant = Utils.findRequiredView(source, R.id.patient_infos_layout_LLayout_IsPregnant, "field 'mViewPregnant'");
    target.mCBIsPregnant = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_CB_IsPregnant, "field 'mCBIsPregnant'", CheckBox.class);
    target.mViewInfos = Utils.findRequiredView(source, R.id.patient_infos_layout_LLayout_Other, "field 'mViewInfos'");
    target.mRVItems = Utils.findRequiredViewAsType(source, R.id.layout_patinet_detail_show_inspection_RV, "field 'mRVItems'", RecyclerView.class);
    target.mRVDecision = Utils.findRequiredViewAsType(source, R.id.layout_patinet_detail_show_inspection_RV_Decision, "field 'mRVDecision'", RecyclerView.class);
    // Clickable views are found first as plain views and then cast, so the one object serves both
    // as the typed activity field and as the listener holder; the description names both the field
    // and the handler method.
    view = Utils.findRequiredView(source, R.id.act_patient_detail_show_Btn_Evaluation, "field 'mBtnEvaluation' and method 'evaluation'");
    target.mBtnEvaluation = Utils.castView(view, R.id.act_patient_detail_show_Btn_Evaluation, "field 'mBtnEvaluation'", Button.class);
    evaluationButtonView = view;
    // The debouncing listener ignores a second click that arrives before earlier click handling
    // has finished, so a fast double tap calls evaluation only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.evaluation(p0);
      }
    });
    target.mTBLayout = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_show_TBLayout, "field 'mTBLayout'", TitleBarLayout.class);
    target.mExpandReslut = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_show_ExpandView_Reslut, "field 'mExpandReslut'", ExpandView.class);
    target.mIETName = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_Name, "field 'mIETName'", ItemETAndTVLayout.class);
    target.mIETAge = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_Age, "field 'mIETAge'", ItemETAndTVLayout.class);
    target.mIETPhone = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_Phone, "field 'mIETPhone'", ItemETAndTVLayout.class);
    target.mIETAddress = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_Address, "field 'mIETAddress'", ItemETAndTVLayout.class);
    target.mIETPatientDesc = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_PatientDesc, "field 'mIETPatientDesc'", ItemETAndTVLayout.class);
    target.mIETCaseNo = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_CaseNo, "field 'mIETCaseNo'", ItemETAndTVLayout.class);
    target.mRectAAS = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_RectView_AAS, "field 'mRectAAS'", RecProgressView.class);
    target.mRectACS = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_RectView_ACS, "field 'mRectACS'", RecProgressView.class);
    target.mRectPE = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_RectView_PE, "field 'mRectPE'", RecProgressView.class);
    target.mRVMedias = Utils.findRequiredViewAsType(source, R.id.layout_patinet_detail_show_media_RV, "field 'mRVMedias'", RecyclerView.class);
    target.mViewItemsRoot = Utils.findRequiredView(source, R.id.act_patient_detail_show_LLayout_Items_Root, "field 'mViewItemsRoot'");
    target.mViewItemsContent = Utils.findRequiredView(source, R.id.act_patient_detail_show_LLayout_Items_Content, "field 'mViewItemsContent'");
    target.mIEDTLayoutItems = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_show_IEDTLayout_Items, "field 'mIEDTLayoutItems'", ItemEvaluationDetailTopLayout.class);
    target.mViewMediasRoot = Utils.findRequiredView(source, R.id.act_patient_detail_show_LLayout_Medias_Root, "field 'mViewMediasRoot'");
    target.mViewMeidasContent = Utils.findRequiredView(source, R.id.act_patient_detail_show_LLayout_Medias_Content, "field 'mViewMeidasContent'");
    target.mIEDTLayoutMeidas = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_show_IEDTLayout_Medias, "field 'mIEDTLayoutMeidas'", ItemEvaluationDetailTopLayout.class);
    target.mViewOperatesRoot = Utils.findRequiredView(source, R.id.act_patient_detail_show_LLayout_Operates_Root, "field 'mViewOperatesRoot'");
    target.mViewOperatesContent = Utils.findRequiredView(source, R.id.act_patient_detail_show_LLayout_Operates_Content, "field 'mViewOperatesContent'");
    target.mIEDTLayoutOperates = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_show_IEDTLayout_Operates, "field 'mIEDTLayoutOperates'", ItemEvaluationDetailTopLayout.class);
    target.mRVOperate = Utils.findRequiredViewAsType(source, R.id.layout_patinet_detail_show_transfer_RV, "field 'mRVOperate'", RecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_show_NestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.mPatientInfoRoot = Utils.findRequiredView(source, R.id.patient_infos_layout_Root, "field 'mPatientInfoRoot'");
    target.mCardViewResult = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_show_CardView_Resluts, "field 'mCardViewResult'", CardView.class);
    target.mCardViewItems = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_show_CardView_Items, "field 'mCardViewItems'", CardView.class);
    target.mCardViewMedias = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_show_CardView_Medias, "field 'mCardViewMedias'", CardView.class);
    target.mCardViewOpearte = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_show_CardView_Operates, "field 'mCardViewOpearte'", CardView.class);
    target.mViewBottom = Utils.findRequiredView(source, R.id.act_patient_detail_show_LLayout_Bottom_Save, "field 'mViewBottom'");
    target.mViewReceive = Utils.findRequiredView(source, R.id.act_patient_detail_show_LLayout_Bottom_Receive, "field 'mViewReceive'");
    // Same pattern as the evaluation button: field, kept view and debounced call to receive with
    // the clicked view.
    view = Utils.findRequiredView(source, R.id.act_patient_detail_show_Btn_Receive, "field 'mBtnReceive' and method 'receive'");
    target.mBtnReceive = Utils.castView(view, R.id.act_patient_detail_show_Btn_Receive, "field 'mBtnReceive'", Button.class);
    receiveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.receive(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_patient_detail_show_Btn_Transfer, "field 'mBtnTransfer' and method 'transfer'");
    target.mBtnTransfer = Utils.castView(view, R.id.act_patient_detail_show_Btn_Transfer, "field 'mBtnTransfer'", Button.class);
    transferButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.transfer(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_patient_detail_show_Btn_SaveOnly, "field 'mBtnSaveOnly' and method 'saveOnly'");
    target.mBtnSaveOnly = Utils.castView(view, R.id.act_patient_detail_show_Btn_SaveOnly, "field 'mBtnSaveOnly'", Button.class);
    saveOnlyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveOnly(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_patient_detail_show_Btn_More, "field 'mBtnMore' and method 'more'");
    target.mBtnMore = Utils.castView(view, R.id.act_patient_detail_show_Btn_More, "field 'mBtnMore'", Button.class);
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more(p0);
      }
    });
    // Plain view lookup with no type check; any view class is accepted for this id.
    target.mViewChooseHospitalChoose = Utils.findRequiredView(source, R.id.act_patient_detail_show_View_Blank_Choose_Hospital, "field 'mViewChooseHospitalChoose'");
    view = Utils.findRequiredView(source, R.id.act_patient_detail_show_Btn_Hospital, "field 'mBtnHospital' and method 'chooseHospital'");
    target.mBtnHospital = Utils.castView(view, R.id.act_patient_detail_show_Btn_Hospital, "field 'mBtnHospital'", Button.class);
    hospitalButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, chooseHospital takes no argument, so the clicked view is not
        // passed on.
        target.chooseHospital();
      }
    });
    // The save button is bound only for its click handler; no activity field receives it, so
    // saveButtonView is the only reference this binding keeps.
    view = Utils.findRequiredView(source, R.id.act_patient_detail_show_Btn_Save, "method 'save'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save(p0);
      }
    });
  }

  /**
   * Callers must invoke this at most once; a second call throws instead of silently doing nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field cleared before any other work, so the guard
    // trips on any second call even if the rest of this method fails partway.
    PatientDetailShowAcivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields stops the activity from holding on to the view tree after
    // unbinding.
    target.mViewInfoOther = null;
    target.mTVInfoOther = null;
    target.mRGGender = null;
    target.mRBMale = null;
    target.mRBFemale = null;
    target.mViewPregnant = null;
    target.mCBIsPregnant = null;
    target.mViewInfos = null;
    target.mRVItems = null;
    target.mRVDecision = null;
    target.mBtnEvaluation = null;
    target.mTBLayout = null;
    target.mExpandReslut = null;
    target.mIETName = null;
    target.mIETAge = null;
    target.mIETPhone = null;
    target.mIETAddress = null;
    target.mIETPatientDesc = null;
    target.mIETCaseNo = null;
    target.mRectAAS = null;
    target.mRectACS = null;
    target.mRectPE = null;
    target.mRVMedias = null;
    target.mViewItemsRoot = null;
    target.mViewItemsContent = null;
    target.mIEDTLayoutItems = null;
    target.mViewMediasRoot = null;
    target.mViewMeidasContent = null;
    target.mIEDTLayoutMeidas = null;
    target.mViewOperatesRoot = null;
    target.mViewOperatesContent = null;
    target.mIEDTLayoutOperates = null;
    target.mRVOperate = null;
    target.nestedScrollView = null;
    target.mPatientInfoRoot = null;
    target.mCardViewResult = null;
    target.mCardViewItems = null;
    target.mCardViewMedias = null;
    target.mCardViewOpearte = null;
    target.mViewBottom = null;
    target.mViewReceive = null;
    target.mBtnReceive = null;
    target.mBtnTransfer = null;
    target.mBtnSaveOnly = null;
    target.mBtnMore = null;
    target.mViewChooseHospitalChoose = null;
    target.mBtnHospital = null;

    // Listeners are removed because each anonymous listener captures the activity; without this,
    // the views would keep the activity reachable through their click listeners.
    evaluationButtonView.setOnClickListener(null);
    evaluationButtonView = null;
    receiveButtonView.setOnClickListener(null);
    receiveButtonView = null;
    transferButtonView.setOnClickListener(null);
    transferButtonView = null;
    saveOnlyButtonView.setOnClickListener(null);
    saveOnlyButtonView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    hospitalButtonView.setOnClickListener(null);
    hospitalButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
