/*
 * Wires an EvaluationToolActivity to its views. The constructor looks up each required view by
 * resource ID, casts it to the field's declared type and stores it on the activity. It also
 * attaches debounced click listeners that forward taps on five views to the activity's evaluation,
 * savePatient, onTransfer, more and reset methods. Those five views are also kept in this object's
 * own fields so that unbind can detach their listeners later. unbind clears the activity's view
 * fields and the listeners, and calling it a second time throws IllegalStateException.
 */
package cn.fenbetra.cdss.evaluations;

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

public class EvaluationToolActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private EvaluationToolActivity target;

  /**
   * Views that carry click listeners are held here as well as on the activity, because unbind
   * needs them to remove the listeners after the activity fields are nulled.
   */
  private View evaluationButtonView;

  private View saveButtonView;

  private View transferButtonView;

  private View moreButtonView;

  private View resetView;

  /**
   * Searches the whole window via the decor view, so the activity's content must already be set;
   * any required ID that is absent makes the lookup throw.
   */
  @UiThread
  public EvaluationToolActivity_ViewBinding(EvaluationToolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvaluationToolActivity_ViewBinding(final EvaluationToolActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field assignment and a click listener.
    View view;
    // findRequiredViewAsType finds and casts in one call; the quoted description is only used to
    // build the exception message when the view is missing or has the wrong type.
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_nestedScroolView, "field 'nestedScrollView'", NestedScrollView.class);
    // Plain findRequiredView is used where the activity field is a bare View, so no cast is
    // needed.
    target.viewPatientInfo = Utils.findRequiredView(source, R.id.act_evaluation_tool_LLayout_PatientInfo, "field 'viewPatientInfo'");
    target.mRV1_1 = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_RV1_1, "field 'mRV1_1'", RecyclerView.class);
    target.mRV1_2 = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_RV1_2, "field 'mRV1_2'", RecyclerView.class);
    target.mRV2 = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_RV2, "field 'mRV2'", RecyclerView.class);
    target.mRV3 = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_RV3, "field 'mRV3'", RecyclerView.class);
    target.mRVDecision = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_RV_Decision, "field 'mRVDecision'", RecyclerView.class);
    target.mRVInput = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_RV_Input, "field 'mRVInput'", RecyclerView.class);
    target.mViewBottom = Utils.findRequiredView(source, R.id.act_evaluation_tool_RL_Bottom, "field 'mViewBottom'");
    // For views with a click handler, lookup and cast are split: the uncast view receives the
    // listener, and castView checks that it is a Button before it is assigned to the field.
    view = Utils.findRequiredView(source, R.id.act_evaluation_tool_Btn_Bottom_Evaluation, "field 'mBtnEvlaution' and method 'evaluation'");
    target.mBtnEvlaution = Utils.castView(view, R.id.act_evaluation_tool_Btn_Bottom_Evaluation, "field 'mBtnEvlaution'", Button.class);
    evaluationButtonView = view;
    // DebouncingOnClickListener ignores a tap that arrives before clicks are re-enabled after the
    // previous one, so a quick double tap calls evaluation only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.evaluation(p0);
      }
    });
    // The description strings reproduce the field names exactly as declared on the activity, so an
    // error message points at the right field.
    target.mExpandViewReslut1 = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_ExpandView_Reslut1, "field 'mExpandViewReslut1'", ExpandView.class);
    target.mExpandViewReslut2 = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_ExpandView_Reslut2, "field 'mExpandViewReslut2'", ExpandView.class);
    target.mExpandViewReslut3 = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_ExpandView_Reslut3, "field 'mExpandViewReslut3'", ExpandView.class);
    target.mETAge = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_Age, "field 'mETAge'", ItemETAndTVLayout.class);
    target.mViewBottomBlank = Utils.findRequiredView(source, R.id.act_evaluation_tool_Bottom_Blank_View, "field 'mViewBottomBlank'");
    target.mRGGender = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_RG_gender, "field 'mRGGender'", RadioGroup.class);
    target.mRBMale = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_RB_male, "field 'mRBMale'", RadioButton.class);
    target.mETName = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_Name, "field 'mETName'", ItemETAndTVLayout.class);
    target.mCardViewInfo = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_CardView_Info, "field 'mCardViewInfo'", CardView.class);
    target.mCardViewGroup1_1 = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_CardView_Group1_1, "field 'mCardViewGroup1_1'", CardView.class);
    target.mCardViewGroup1_2 = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_CardView_Group1_2, "field 'mCardViewGroup1_2'", CardView.class);
    target.mCardViewGroup_2 = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_CardView_Group2, "field 'mCardViewGroup_2'", CardView.class);
    target.mCardViewGroup_3 = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_CardView_Group3, "field 'mCardViewGroup_3'", CardView.class);
    target.mCardViewGroup_4 = Utils.findRequiredViewAsType(source, R.id.act_evaluation_tool_CardView_Group4, "field 'mCardViewGroup_4'", CardView.class);
    // Same split pattern as the evaluation button; taps call savePatient.
    view = Utils.findRequiredView(source, R.id.act_evaluation_tool_Btn_Bottom_Save, "field 'mBtnSave' and method 'savePatient'");
    target.mBtnSave = Utils.castView(view, R.id.act_evaluation_tool_Btn_Bottom_Save, "field 'mBtnSave'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.savePatient(p0);
      }
    });
    // Taps call onTransfer on the activity.
    view = Utils.findRequiredView(source, R.id.act_evaluation_tool_Btn_Bottom_Transfer, "field 'mBtnTransfer' and method 'onTransfer'");
    target.mBtnTransfer = Utils.castView(view, R.id.act_evaluation_tool_Btn_Bottom_Transfer, "field 'mBtnTransfer'", Button.class);
    transferButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTransfer(p0);
      }
    });
    target.mTVAASTips = Utils.findRequiredViewAsType(source, R.id.layout_patient_progress_bar_3_TV_Tips, "field 'mTVAASTips'", TextView.class);
    target.mViewAASTips = Utils.findRequiredView(source, R.id.layout_patient_progress_bar_3_LLayout_Tips, "field 'mViewAASTips'");
    target.mViewAID = Utils.findRequiredView(source, R.id.layout_rect_progress_bar_1_LLayout_AID, "field 'mViewAID'");
    target.mViewInfoOther = Utils.findRequiredView(source, R.id.patient_infos_layout_RL_Other, "field 'mViewInfoOther'");
    target.mTVInfoOther = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_TV_Other, "field 'mTVInfoOther'", TextView.class);
    target.mViewInfos = Utils.findRequiredView(source, R.id.patient_infos_layout_LLayout_Other, "field 'mViewInfos'");
    target.mIETPhone = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_Phone, "field 'mIETPhone'", ItemETAndTVLayout.class);
    target.mIETAddress = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_Address, "field 'mIETAddress'", ItemETAndTVLayout.class);
    target.mIETPatientDesc = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_PatientDesc, "field 'mIETPatientDesc'", ItemETAndTVLayout.class);
    target.mIETCaseNo = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_CaseNo, "field 'mIETCaseNo'", ItemETAndTVLayout.class);
    target.mCBIsPregnant = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_CB_IsPregnant, "field 'mCBIsPregnant'", CheckBox.class);
    target.mViewPregnant = Utils.findRequiredView(source, R.id.patient_infos_layout_LLayout_IsPregnant, "field 'mViewPregnant'");
    // Taps call more on the activity.
    view = Utils.findRequiredView(source, R.id.act_evaluation_tool_Btn_Bottom_More, "field 'mBtnMore' and method 'more'");
    target.mBtnMore = Utils.castView(view, R.id.act_evaluation_tool_Btn_Bottom_More, "field 'mBtnMore'", Button.class);
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more(p0);
      }
    });
    // The reset view is bound only for its click handler; the activity gets no field for it, which
    // is why resetView exists only here.
    view = Utils.findRequiredView(source, R.id.act_evaluation_tool_TV_Rest, "method 'reset'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluationToolActivity target = this.target;
    // A second call finds target already null and throws instead of failing later on a null
    // listener view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so that this object no longer holds the activity even while
    // the rest of the method runs.
    this.target = null;

    // After this point, activity code reading any of these fields sees null, so view access must
    // not happen after unbind.
    target.nestedScrollView = null;
    target.viewPatientInfo = null;
    target.mRV1_1 = null;
    target.mRV1_2 = null;
    target.mRV2 = null;
    target.mRV3 = null;
    target.mRVDecision = null;
    target.mRVInput = null;
    target.mViewBottom = null;
    target.mBtnEvlaution = null;
    target.mExpandViewReslut1 = null;
    target.mExpandViewReslut2 = null;
    target.mExpandViewReslut3 = null;
    target.mETAge = null;
    target.mViewBottomBlank = null;
    target.mRGGender = null;
    target.mRBMale = null;
    target.mETName = null;
    target.mCardViewInfo = null;
    target.mCardViewGroup1_1 = null;
    target.mCardViewGroup1_2 = null;
    target.mCardViewGroup_2 = null;
    target.mCardViewGroup_3 = null;
    target.mCardViewGroup_4 = null;
    target.mBtnSave = null;
    target.mBtnTransfer = null;
    target.mTVAASTips = null;
    target.mViewAASTips = null;
    target.mViewAID = null;
    target.mViewInfoOther = null;
    target.mTVInfoOther = null;
    target.mViewInfos = null;
    target.mIETPhone = null;
    target.mIETAddress = null;
    target.mIETPatientDesc = null;
    target.mIETCaseNo = null;
    target.mCBIsPregnant = null;
    target.mViewPregnant = null;
    target.mBtnMore = null;

    // Removing the listeners stops the retained views from calling back into the activity once it
    // has been unbound.
    evaluationButtonView.setOnClickListener(null);
    evaluationButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    transferButtonView.setOnClickListener(null);
    transferButtonView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
