/*
 * Finds the radio group and its two buttons by id in the fragment's layout, assigns them to the
 * fragment's fields, and clears those fields again in unbind.
 */
package cn.fenbetra.cdss.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;

public class PatientOnPlatformFragment_ViewBinding implements Unbinder {
  private PatientOnPlatformFragment target;

  @UiThread
  public PatientOnPlatformFragment_ViewBinding(PatientOnPlatformFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, so the layout must contain
    // all three views.
    target.mRG = Utils.findRequiredViewAsType(source, R.id.frag_patient_on_platform_RG, "field 'mRG'", RadioGroup.class);
    target.mRBMap = Utils.findRequiredViewAsType(source, R.id.frag_patient_on_platform_RB_Map, "field 'mRBMap'", RadioButton.class);
    target.mRBPatients = Utils.findRequiredViewAsType(source, R.id.frag_patient_on_platform_RB_Patients, "field 'mRBPatients'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientOnPlatformFragment target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRG = null;
    target.mRBMap = null;
    target.mRBPatients = null;
  }
}
