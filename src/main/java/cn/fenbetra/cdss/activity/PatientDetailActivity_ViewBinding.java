/*
 * Looks up the views of PatientDetailActivity's window by their R.id values and stores each one in
 * a field of the activity. For seven views it also attaches a click listener that forwards the
 * clicked view to an activity method. The constructor does all the binding in one pass and unbind
 * undoes it. Each instance serves one activity, and unbind may succeed only once; a second call
 * throws.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.ui.ItemETAndTVLayout;
import cn.fenbetra.cdss.ui.ItemEvaluationDetailTopLayout;
import cn.fenbetra.cdss.ui.RecProgressView;
import cn.fenbetra.cdss.ui.TitleBarLayout;

public class PatientDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views; unbind sets it to null, so a null value here means the
   * bindings are already cleared.
   */
  private PatientDetailActivity target;

  /**
   * This field and the six like it hold the views that got click listeners, so unbind can detach
   * exactly those listeners later; the names are used as they stand.
   */
  private View view2131820876;

  private View view2131820907;

  private View view2131820889;

  private View view2131820859;

  private View view2131820908;

  private View view2131821495;

  private View view2131820906;

  /**
   * Searches the whole window, decor view included, so the activity's content view must already be
   * set; otherwise the first required lookup throws.
   */
  @UiThread
  public PatientDetailActivity_ViewBinding(PatientDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view that contains the activity's layout, and runs on the main thread.
   * If an id is missing under source, or a view has the wrong class, ButterKnife's Utils throws
   * IllegalStateException, and the quoted field or method text appears in the message.
   */
  @UiThread
  public PatientDetailActivity_ViewBinding(final PatientDetailActivity target, View source) {
    this.target = target;

    // Scratch variable reused by each binding that needs both a field and a listener, so the same
    // view object gets the listener that was stored in the field.
    View view;
    // findRequiredViewAsType combines the lookup and the cast, for fields that need no listener;
    // the lines up to the first click binding follow the same pattern.
    target.mIEDTLayoutFirstEvaluation = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_IEDTLayout_FirstEvaluation, "field 'mIEDTLayoutFirstEvaluation'", ItemEvaluationDetailTopLayout.class);
    target.mIEDTLayoutMoreEvaluation = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_IEDTLayout_MoreEvaluation, "field 'mIEDTLayoutMoreEvaluation'", ItemEvaluationDetailTopLayout.class);
    target.mIEDTLayoutDecision = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_IEDTLayout_Decision, "field 'mIEDTLayoutDecision'", ItemEvaluationDetailTopLayout.class);
    target.mIEDTLayoutResult = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_IEDTLayout_Result, "field 'mIEDTLayoutResult'", ItemEvaluationDetailTopLayout.class);
    target.mIEDTLayoutMedia = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_IEDTLayout_Media, "field 'mIEDTLayoutMedia'", ItemEvaluationDetailTopLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_TitleBarLayout, "field 'mTitleBar'", TitleBarLayout.class);
    target.mTVOther = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_TV_Other, "field 'mTVOther'", TextView.class);
    target.mLLOther = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_LLayout_Other, "field 'mLLOther'", LinearLayout.class);
    target.mRVMedias = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_RV_Medias, "field 'mRVMedias'", RecyclerView.class);
    target.mRVFirstEvaluation = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_RV_FirstEvaluation, "field 'mRVFirstEvaluation'", RecyclerView.class);
    target.mRVSecondEvaluation = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_RV_SecondEvaluation, "field 'mRVSecondEvaluation'", RecyclerView.class);
    target.mIETATVLayoutName = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_Name, "field 'mIETATVLayoutName'", ItemETAndTVLayout.class);
    target.mIETATVLayoutAge = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_Age, "field 'mIETATVLayoutAge'", ItemETAndTVLayout.class);
    target.mIETATVLayoutPhone = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_Phone, "field 'mIETATVLayoutPhone'", ItemETAndTVLayout.class);
    target.mIETATVLayoutAddress = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_Address, "field 'mIETATVLayoutAddress'", ItemETAndTVLayout.class);
    target.mIETATVLayoutPatientDesc = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_PatientDesc, "field 'mIETATVLayoutPatientDesc'", ItemETAndTVLayout.class);
    target.mIETATVLayoutCaseNo = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_IETATVLayout_CaseNo, "field 'mIETATVLayoutCaseNo'", ItemETAndTVLayout.class);
    target.mRGEvaluation = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_RG, "field 'mRGEvaluation'", RadioGroup.class);
    target.mRBAAS = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_RB_AAS, "field 'mRBAAS'", RadioButton.class);
    target.mRBACS = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_RB_ACS, "field 'mRBACS'", RadioButton.class);
    target.mRBPE = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_RB_PE, "field 'mRBPE'", RadioButton.class);
    // Click bindings take two steps: an untyped lookup, then castView, so one lookup serves both
    // the field and the listener and the error text can name both.
    view = Utils.findRequiredView(source, R.id.act_patient_detail_TV_SecondEvaluation_Start, "field 'mTVSecondStart' and method 'startSecondEvaluation'");
    // castView succeeds for TextView or any subclass of it, such as Button; a view of another
    // class fails here with an IllegalStateException naming 'mTVSecondStart'.
    target.mTVSecondStart = Utils.castView(view, R.id.act_patient_detail_TV_SecondEvaluation_Start, "field 'mTVSecondStart'", TextView.class);
    // Kept so unbind can clear this listener even after target's own field has been set to null.
    view2131820876 = view;
    // ButterKnife's debouncing listener drops a click that arrives before clicks are enabled again
    // after an earlier one. This holds across all such listeners, so two quick taps on different
    // buttons run only the first handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is passed unchanged, so the activity method receives the same object
        // that is stored in mTVSecondStart.
        target.startSecondEvaluation(p0);
      }
    });
    target.mRGGender = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_RG_gender, "field 'mRGGender'", RadioGroup.class);
    target.mRBMale = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_RB_male, "field 'mRBMale'", RadioButton.class);
    target.mRBFemale = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_RB_female, "field 'mRBFemale'", RadioButton.class);
    target.mLLIsPregnant = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_LLayout_IsPregnant, "field 'mLLIsPregnant'", LinearLayout.class);
    target.mCBIsPregnant = Utils.findRequiredViewAsType(source, R.id.patient_infos_layout_CB_IsPregnant, "field 'mCBIsPregnant'", CheckBox.class);
    target.mLLayoutMoreEvaluation = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_MoreEvaluation, "field 'mLLayoutMoreEvaluation'", LinearLayout.class);
    target.mLLayoutMoreEvaBackground = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_MoreEvaluation_Background, "field 'mLLayoutMoreEvaBackground'", LinearLayout.class);
    target.mLLayoutMoreEvaluationBottom = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_MoreEvaluation_Bottom, "field 'mLLayoutMoreEvaluationBottom'", LinearLayout.class);
    target.mTVTips = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_TV_Tips, "field 'mTVTips'", TextView.class);
    // Same two-step pattern. If the layout put a plain TextView at act_patient_detail_Transfer,
    // the Button cast on the next line would throw, because TextView is not a Button.
    view = Utils.findRequiredView(source, R.id.act_patient_detail_Transfer, "field 'mBtnTransfer' and method 'transferPatient'");
    target.mBtnTransfer = Utils.castView(view, R.id.act_patient_detail_Transfer, "field 'mBtnTransfer'", Button.class);
    view2131820907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.transferPatient(p0);
      }
    });
    // Custom progress views are bound the same way. They fail only if the inflated view is not a
    // RecProgressView or a subclass of it.
    target.mRectAAS = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_RectView_AAS, "field 'mRectAAS'", RecProgressView.class);
    target.mRectACS = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_RectView_ACS, "field 'mRectACS'", RecProgressView.class);
    target.mRectPE = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_RectView_PE, "field 'mRectPE'", RecProgressView.class);
    target.mLLayoutResut = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_Result, "field 'mLLayoutResut'", LinearLayout.class);
    target.mLLayoutRectView = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_RectView, "field 'mLLayoutRectView'", LinearLayout.class);
    target.mLLayoutSugget = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_Suggest, "field 'mLLayoutSugget'", LinearLayout.class);
    target.mLLayoutSureAAS = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_Suggest_SureAAS, "field 'mLLayoutSureAAS'", LinearLayout.class);
    target.mLLayoutSureNoSure = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_Suggest_NoSureAAS, "field 'mLLayoutSureNoSure'", LinearLayout.class);
    target.mRVSuggest = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_RV_Suggest, "field 'mRVSuggest'", RecyclerView.class);
    // Uses the untyped lookup and no cast, so mViewDecisionBottom must be declared as View or a
    // supertype; any view class in the layout satisfies it.
    target.mViewDecisionBottom = Utils.findRequiredView(source, R.id.act_patient_detail_FrameLayout_DecisionBottom, "field 'mViewDecisionBottom'");
    // Click binding for the decision start text; its handler is decisionStart on the activity.
    view = Utils.findRequiredView(source, R.id.act_patient_detail_TV_Decision_Start, "field 'mTVDecisionStart' and method 'decisionStart'");
    target.mTVDecisionStart = Utils.castView(view, R.id.act_patient_detail_TV_Decision_Start, "field 'mTVDecisionStart'", TextView.class);
    view2131820889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decisionStart(p0);
      }
    });
    target.mTVAAS = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_TV_AAS, "field 'mTVAAS'", TextView.class);
    target.mTVACS = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_TV_ACS, "field 'mTVACS'", TextView.class);
    target.mTVPE = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_TV_PE, "field 'mTVPE'", TextView.class);
    target.mLLayoutAAS = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_AAS, "field 'mLLayoutAAS'", LinearLayout.class);
    target.mLLayoutACS = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_ACS, "field 'mLLayoutACS'", LinearLayout.class);
    target.mLLayoutPE = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_PE, "field 'mLLayoutPE'", LinearLayout.class);
    target.mTVSure = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_TV_Sure, "field 'mTVSure'", TextView.class);
    // The edit control's click goes to target.onEdit with the clicked view.
    view = Utils.findRequiredView(source, R.id.act_patient_detail_TV_Edit, "field 'mTVEdit' and method 'onEdit'");
    target.mTVEdit = Utils.castView(view, R.id.act_patient_detail_TV_Edit, "field 'mTVEdit'", TextView.class);
    view2131820859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEdit(p0);
      }
    });
    target.mTVAAS_ACS_PETips = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_TV_Evaluation_Tips, "field 'mTVAAS_ACS_PETips'", TextView.class);
    target.mTVAAS_ACS_PETips_Top = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_TV_Evaluation_Tips_Top, "field 'mTVAAS_ACS_PETips_Top'", TextView.class);
    target.mLLayoutBottom = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_Bottom_Btn, "field 'mLLayoutBottom'", LinearLayout.class);
    // The receive button uses the same find-cast-listen sequence as the transfer button, and a
    // non-Button view at this id fails the cast.
    view = Utils.findRequiredView(source, R.id.act_patient_detail_Btn_Receive, "field 'mBtnReceive' and method 'onReceive'");
    target.mBtnReceive = Utils.castView(view, R.id.act_patient_detail_Btn_Receive, "field 'mBtnReceive'", Button.class);
    view2131820908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReceive(p0);
      }
    });
    target.mTVUnStable = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_TV_UnStable, "field 'mTVUnStable'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_ScrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mLLayoutOperate = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_Operate, "field 'mLLayoutOperate'", LinearLayout.class);
    target.mIEDTLayoutOperate = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_IEDTLayout_Operate, "field 'mIEDTLayoutOperate'", ItemEvaluationDetailTopLayout.class);
    target.mRVOperate = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_RV_Operate, "field 'mRVOperate'", RecyclerView.class);
    target.mLLayoutOperateContent = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_Operate_Content, "field 'mLLayoutOperateContent'", LinearLayout.class);
    target.mLLayoutMediaContent = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_Media_Content, "field 'mLLayoutMediaContent'", LinearLayout.class);
    target.mLLayoutFirstEvaluationContent = Utils.findRequiredViewAsType(source, R.id.act_patient_detail_LLayout_FirstEvaluation_Content, "field 'mLLayoutFirstEvaluationContent'", LinearLayout.class);
    // Binds a method only and sets no field in target, so this view can be reached later only
    // through view2131821495.
    view = Utils.findRequiredView(source, R.id.patient_infos_layout_RL_Other, "method 'onClick'");
    view2131821495 = view;
    // Routes to target.onClick. The view passed in lets the activity tell this source apart from
    // any other that calls the same method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The save control is also bound only for its method. Its listener is the last one attached,
    // so any lookup failure before this line leaves the save view without a listener.
    view = Utils.findRequiredView(source, R.id.act_patient_detail_Save, "method 'savePatient'");
    view2131820906 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.savePatient(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local before clearing the field, so the null check and the resets below
    // work on the same activity.
    PatientDetailActivity target = this.target;
    // Guards against a second unbind: the first call sets this.target to null, so a repeated call
    // throws here instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, so this binding no longer refers to the activity even if a
    // later step fails.
    this.target = null;

    // Nulls each of the 63 activity fields assigned in the constructor. After this, activity code
    // that reads them gets null rather than views from the old window.
    target.mIEDTLayoutFirstEvaluation = null;
    target.mIEDTLayoutMoreEvaluation = null;
    target.mIEDTLayoutDecision = null;
    target.mIEDTLayoutResult = null;
    target.mIEDTLayoutMedia = null;
    target.mTitleBar = null;
    target.mTVOther = null;
    target.mLLOther = null;
    target.mRVMedias = null;
    target.mRVFirstEvaluation = null;
    target.mRVSecondEvaluation = null;
    target.mIETATVLayoutName = null;
    target.mIETATVLayoutAge = null;
    target.mIETATVLayoutPhone = null;
    target.mIETATVLayoutAddress = null;
    target.mIETATVLayoutPatientDesc = null;
    target.mIETATVLayoutCaseNo = null;
    target.mRGEvaluation = null;
    target.mRBAAS = null;
    target.mRBACS = null;
    target.mRBPE = null;
    target.mTVSecondStart = null;
    target.mRGGender = null;
    target.mRBMale = null;
    target.mRBFemale = null;
    target.mLLIsPregnant = null;
    target.mCBIsPregnant = null;
    target.mLLayoutMoreEvaluation = null;
    target.mLLayoutMoreEvaBackground = null;
    target.mLLayoutMoreEvaluationBottom = null;
    target.mTVTips = null;
    target.mBtnTransfer = null;
    target.mRectAAS = null;
    target.mRectACS = null;
    target.mRectPE = null;
    target.mLLayoutResut = null;
    target.mLLayoutRectView = null;
    target.mLLayoutSugget = null;
    target.mLLayoutSureAAS = null;
    target.mLLayoutSureNoSure = null;
    target.mRVSuggest = null;
    target.mViewDecisionBottom = null;
    target.mTVDecisionStart = null;
    target.mTVAAS = null;
    target.mTVACS = null;
    target.mTVPE = null;
    target.mLLayoutAAS = null;
    target.mLLayoutACS = null;
    target.mLLayoutPE = null;
    target.mTVSure = null;
    target.mTVEdit = null;
    target.mTVAAS_ACS_PETips = null;
    target.mTVAAS_ACS_PETips_Top = null;
    target.mLLayoutBottom = null;
    target.mBtnReceive = null;
    target.mTVUnStable = null;
    target.mScrollView = null;
    target.mLLayoutOperate = null;
    target.mIEDTLayoutOperate = null;
    target.mRVOperate = null;
    target.mLLayoutOperateContent = null;
    target.mLLayoutMediaContent = null;
    target.mLLayoutFirstEvaluationContent = null;

    // Removes each listener added in the constructor, so the detached views no longer call back
    // into the activity. Each holder field is then set to null, which releases the view.
    view2131820876.setOnClickListener(null);
    view2131820876 = null;
    // Same detach-then-release step for the transfer button's holder.
    view2131820907.setOnClickListener(null);
    view2131820907 = null;
    view2131820889.setOnClickListener(null);
    view2131820889 = null;
    view2131820859.setOnClickListener(null);
    view2131820859 = null;
    view2131820908.setOnClickListener(null);
    view2131820908 = null;
    // The two method-only bindings, onClick and savePatient, can be reached only through these
    // holders, so this is the only place where their listeners are removed.
    view2131821495.setOnClickListener(null);
    view2131821495 = null;
    view2131820906.setOnClickListener(null);
    view2131820906 = null;
  }
}
