/*
 * Popup menu with save, local and transfer buttons plus two blank areas, placed above an anchor
 * view. The constructor inflates the content, sizes it to wrap content, measures it once to learn
 * its width and height, then wires the listeners. A button tap reports that button's resource id
 * to the optional listener and then dismisses the popup; a blank-area tap only dismisses.
 * showAtBottome reads screen metrics for the log and hands placement to showUp2.
 */
package cn.fenbetra.cdss.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.fenbetra.baselibrary.utils.ABAppUtil;
import cn.fenbetra.cdss.R;

public class MorePopupwindow extends PopupWindow {
    private static final String TAG = "MorePopupwindow";

    private Context context;
    private View view,mViewBlank1,mViewBlank2;
    private Button mBtnSave, mBtnLocal, mBtnTransfer;
    private int popupWidth, popupHeight;
    private OnSelectedItemListener onSelectedItemListener;

    public MorePopupwindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.more_layout, null);
        setContentView(view);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A colour of 0 makes the popup background fully transparent, so only the inflated layout
        // is visible.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(false);
        // Passing 0 for both specs measures unconstrained, giving the content's natural size. This
        // happens only here, so later content changes are not reflected in popupWidth or
        // popupHeight.
        view.measure(0, 0);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();

        initView(view);
    }

    private void initView(View view) {
        mBtnSave = view.findViewById(R.id.more_Btn_save);
        mBtnLocal = view.findViewById(R.id.more_Btn_local);
        mBtnTransfer = view.findViewById(R.id.more_Btn_transfer);
        mViewBlank1 = view.findViewById(R.id.more_View_Blank1);
        mViewBlank2 = view.findViewById(R.id.more_View_Blank2);
        setListener();
    }

    private void setListener() {
        mViewBlank1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mViewBlank2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectedItemListener != null) {
                    // Sends the button's view id as the tag, so callers compare it with
                    // R.id.more_Btn_save and the other ids.
                    onSelectedItemListener.OnItemSelected(R.id.more_Btn_save);
                }
                // Dismisses after the callback; isShowing skips the call if the listener has
                // already closed the popup.
                if (isShowing()) dismiss();
            }
        });
        mBtnLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectedItemListener != null) {
                    onSelectedItemListener.OnItemSelected(R.id.more_Btn_local);
                }
                if (isShowing()) dismiss();
            }
        });
        mBtnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectedItemListener != null) {
                    onSelectedItemListener.OnItemSelected(R.id.more_Btn_transfer);
                }
                if (isShowing()) dismiss();
            }
        });
    }

    public void showAtBottome(View viewRoot) {
        boolean checkDeviceHasNavigationBar = ABAppUtil.checkDeviceHasNavigationBar(context);
        int navigationBarHeight = ABAppUtil.getNavigationBarHeight(context);
        // Casts the context to Activity, so the popup must be built with an Activity context or
        // this cast throws.
        int statusBarHeight = ABAppUtil.getStatusBarHeight((Activity) context);
        int topBarHeight = ABAppUtil.getTopBarHeight((Activity) context);
        int deviceHeight = ABAppUtil.getDeviceHeight(context);
        Log.e(TAG, "showAtBottome: "+navigationBarHeight+"-"+statusBarHeight+"-"+topBarHeight+"-"+ ABAppUtil.getDeviceHeight(context));
        int heightMetrics = deviceHeight - navigationBarHeight - topBarHeight - view.getHeight()
                - viewRoot.getHeight();
        int[] location = new int[2];
        viewRoot.getLocationOnScreen(location);
        // Placement depends only on the anchor's position and the measured popup size, both
        // computed in showUp2.
        showUp2(viewRoot);
    }

    /**
     * Centres the popup horizontally on the anchor with its bottom edge at the anchor's top.
     * Example: anchor at x=100, y=800 and 200 wide, popup 120×150, gives x=100+100−60=140 and
     * y=800−150=650.
     */
    public void showUp2(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        showAtLocation(v, Gravity.NO_GRAVITY,
                location[0] + v.getWidth() / 2 - popupWidth / 2,
                location[1] - popupHeight);
    }

    public void setOnSelectedItemListener(OnSelectedItemListener onSelectedItemListener) {
        this.onSelectedItemListener = onSelectedItemListener;
    }

    public interface OnSelectedItemListener {
        void OnItemSelected(int tag);
    }

}
