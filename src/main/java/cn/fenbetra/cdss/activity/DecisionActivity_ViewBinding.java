/*
 * Connects the annotated fields of DecisionActivity and its save handler to the views under a root
 * view, and undoes both on unbind. saveView is kept only so that unbind can detach the listener
 * installed here.
 */
package cn.fenbetra.cdss.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.ui.TitleBarLayout;

/**
 * Binds the title bar, list and save button of DecisionActivity by id, wires the save click, and
 * clears them on unbind.
 */
public class DecisionActivity_ViewBinding implements Unbinder {
    private DecisionActivity target;

    private View saveView;

    @UiThread
    public DecisionActivity_ViewBinding(DecisionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DecisionActivity_ViewBinding(final DecisionActivity target, View source) {
        this.target = target;

        View view;
        target.mTBLayout = Utils.findRequiredViewAsType(source, R.id.act_decision_TBLayout, "field 'mTBLayout'", TitleBarLayout.class);
        target.mRV = Utils.findRequiredViewAsType(source, R.id.act_decision_RV, "field 'mRV'", RecyclerView.class);
        // The save button is looked up once and used twice: it is cast into mBtnSave and also
        // given the click listener.
        view = Utils.findRequiredView(source, R.id.act_decision_Btn_Save, "field 'mBtnSave' and method 'onSave'");
        target.mBtnSave = Utils.castView(view, R.id.act_decision_Btn_Save, "field 'mBtnSave'", Button.class);
        saveView = view;
        // DebouncingOnClickListener ignores a click that follows another in quick succession, so a
        // double tap calls onSave only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSave(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DecisionActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTBLayout = null;
        target.mRV = null;
        target.mBtnSave = null;

        // Removing the listener stops the button from calling onSave on an activity whose bindings
        // have been cleared, because the listener still holds the final target.
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
