/*
 * Shows a full-width, focusable popup with a radio group of sort options over a translucent dark
 * background and forwards each newly checked button id to an OnSelectedItemListener. Because the
 * constructor wires the group before a caller can register the listener, the default 'all'
 * selection made there is not reported. showAtBottome puts the popup just below an anchor view.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.fenbetra.cdss.R;

public class SortTopPopupwindow extends PopupWindow {
    private static final String TAG = "SortTopPopupwindow";
    private Context context;
    private RadioGroup mRG;
    private TextView mTVname;
    private TextView mTVtime;
    private TextView mTVDiagnosis;
    private View view;
    private OnSelectedItemListener onSelectedItemListener;

    public SortTopPopupwindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.patients_sort_top_layout, null);
        setContentView(view);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体的宽和高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // ARGB value with alpha 0x50 and black colour channels, so the area around the layout is
        // dimmed rather than hidden.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        //设置弹出窗体的背景
        setBackgroundDrawable(dw);
        setOutsideTouchable(false);
        initView(view);
    }

    private void initView(View view) {
        mRG = view.findViewById(R.id.patients_sort_layout_Root);

        // The listener field is still null here, so checking the default button triggers no
        // callback.
        setListener();
        RadioButton radioButton = view.findViewById(R.id.patients_sort_layout_RB_all);
        radioButton.setChecked(true);
    }

    private void setListener() {
        mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Passes the view id of the checked button; nothing happens while no listener is
                // set.
                if (onSelectedItemListener != null) {
                    onSelectedItemListener.OnItemSelected(i);
                }
            }
        });
    }

    public void showAtBottome(View viewRoot) {
        // On API level 24 only, the popup is placed with no gravity at x 0, its top at the
        // anchor's screen y plus its height; an anchor at y 120 that is 56 px high gives y 176.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];
            viewRoot.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            showAtLocation(viewRoot, Gravity.NO_GRAVITY, 0, viewRoot.getHeight() + y);
        } else {
            // Other versions use a drop-down shifted left by a third of the anchor width.
            showAsDropDown(viewRoot, -(viewRoot.getWidth() / 3), 0);
        }
    }

    public void setOnSelectedItemListener(OnSelectedItemListener onSelectedItemListener) {
        this.onSelectedItemListener = onSelectedItemListener;
    }

    public interface OnSelectedItemListener {
        void OnItemSelected(int checkedId);
    }

}
