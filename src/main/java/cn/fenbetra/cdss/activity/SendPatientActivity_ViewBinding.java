/*
 * Binds SendPatientActivity's four annotated view fields to views in its layout, and clears them
 * again on unbind. ButterKnife.bind(this) in initView reaches this class. The one-argument
 * constructor looks the views up in the window's decor view.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.fenbetra.baselibrary.ui.EditTextDrawableClick;
import cn.fenbetra.cdss.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SendPatientActivity_ViewBinding implements Unbinder {
    private SendPatientActivity target;

    @UiThread
    public SendPatientActivity_ViewBinding(SendPatientActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendPatientActivity_ViewBinding(SendPatientActivity target, View source) {
        this.target = target;


        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name appears in that error.
        target.mETSearch = Utils.findRequiredViewAsType(source, R.id.act_send_patient_ET_Search, "field 'mETSearch'", EditTextDrawableClick.class);
        target.mTVSearch = Utils.findRequiredViewAsType(source, R.id.act_send_patient_TV_Search, "field 'mTVSearch'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.act_send_patient_RefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRV = Utils.findRequiredViewAsType(source, R.id.act_send_patient_RV, "field 'mRV'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendPatientActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fields drops the activity's references to its views.
        target.mETSearch = null;
        target.mTVSearch = null;
        target.mRefreshLayout = null;
        target.mRV = null;
    }
}
