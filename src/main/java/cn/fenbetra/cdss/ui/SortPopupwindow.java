/*
 * Shows a wrap-content, focusable popup with a radio group of patient sort options and reports
 * each newly checked button id to an OnSelectedItemListener. The radio group is wired in the
 * constructor, before a caller can register the listener, so the 'all' button checked there
 * produces no callback. showAtBottome positions the popup under an anchor, computing screen
 * coordinates itself on Android 7.0 and using a drop-down elsewhere.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.IdRes;
import android.util.DisplayMetrics;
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

public class SortPopupwindow extends PopupWindow {
    private Context context;
    private RadioGroup mRG;
    private TextView mTVname;
    private TextView mTVtime;
    private TextView mTVDiagnosis;
    private View view;
    private OnSelectedItemListener onSelectedItemListener;

    public SortPopupwindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.patients_sort_layout, null);
        setContentView(view);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A colour of 0 gives a fully transparent window background, leaving only the layout
        // visible.
        ColorDrawable dw = new ColorDrawable(0);
        //设置弹出窗体的背景
        setBackgroundDrawable(dw);
        setOutsideTouchable(false);
        initView(view);
    }

    private void initView(View view) {
        mRG = view.findViewById(R.id.patients_sort_layout_Root);

        // The radio listener is attached before the default check, but the outer listener is still
        // null, so selecting 'all' here forwards nothing.
        setListener();
        RadioButton radioButton = view.findViewById(R.id.patients_sort_layout_RB_all);
        radioButton.setChecked(true);
    }

    private void setListener() {
        mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // The argument is the view id of the newly checked button; with no listener
                // registered the change is ignored.
                if (onSelectedItemListener != null) {
                    onSelectedItemListener.OnItemSelected(i);
                }
            }
        });
    }

    public void showAtBottome(View viewRoot) {
        // On API level 24 only, the popup's top is set to the anchor's screen y plus its height,
        // right-aligned with a padding_left_right inset.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            viewRoot.getGlobalVisibleRect(rect);

            DisplayMetrics dm = viewRoot.getResources().getDisplayMetrics();
            int deviceHeight = dm.heightPixels;
            int bottom = deviceHeight - rect.bottom;
            int[] location = new int[2];
            viewRoot.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            showAtLocation(viewRoot, Gravity.TOP | Gravity.RIGHT, context.getResources().getDimensionPixelOffset(R.dimen.padding_left_right), viewRoot.getHeight() + y);
        } else {
            // Elsewhere it drops down under the anchor, shifted left by a third of the anchor's
            // width: an anchor 300 px wide gives an x offset of -100.
            showAsDropDown(viewRoot, -(viewRoot.getWidth() / 3), 0);
        }
    }

    /**
     * Only the latest listener set here receives selections.
     */
    public void setOnSelectedItemListener(OnSelectedItemListener onSelectedItemListener) {
        this.onSelectedItemListener = onSelectedItemListener;
    }

    public interface OnSelectedItemListener {
        void OnItemSelected(int checkedId);
    }

}
