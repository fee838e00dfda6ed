/*
 * A confirmation dialog with confirm and cancel buttons. The constructor applies the
 * NoDialogTitleView style and allows dismissal by touching outside. onCreate inflates the layout
 * and wires the buttons, and show sizes the window to a fraction of the screen width. Each button
 * calls the optional listener first and then dismisses the dialog. Back and outside touches
 * dismiss without calling the listener.
 */
package cn.fenbetra.cdss.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.fenbetra.cdss.R;

/**
 * 二次确认对话框
 */
public class ChooseHospitalDialog extends Dialog {
    private static final String TAG = "TipsDialog";
    private TextView mTVsubmit;
    private TextView mTVcancle;
    private Context context;
    private OnTipsDialogClickListener onTipsDialogClickListener;

    public ChooseHospitalDialog(Context context) {
        super(context, R.style.NoDialogTitleView);
        this.context = context;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_hospital_dialog_layout);
        initViews();
        setListener();
    }

    @Override
    public void show() {
        super.show();
        // The width is applied after super.show(), once the dialog has been created. The default
        // share is 0.75, so a 1080-pixel-wide screen gives an 810-pixel dialog.
        setParams(0.75);
    }

    public void show(double widthParmas) {
        super.show();
        setParams(widthParmas);
    }

    private void setParams(double rote) {
        Window dialogWindow = this.getWindow();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The cast truncates: 1000 pixels at 0.333 gives 333.
        p.width = (int) (d.widthPixels * rote); // 宽度按屏幕宽度的比例设置
        dialogWindow.setAttributes(p);
    }

    private void initViews() {
        mTVsubmit = this.findViewById(R.id.tips_dialog_layout_TV_sure);
        mTVcancle = this.findViewById(R.id.tips_dialog_layout_TV_cancle);
    }

    private void setListener() {
        mTVsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so its handler still sees the dialog as
                // showing.
                if (onTipsDialogClickListener != null) {
                    onTipsDialogClickListener.onSureClick();
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        mTVcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTipsDialogClickListener != null) {
                    onTipsDialogClickListener.onCancleClick();
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event of a press is handled, because a held key's repeats have a
        // repeat count above zero. It dismisses without notifying the listener.
        if (keyCode == KeyEvent.KEYCODE_BACK // 拦截back键
                && event.getRepeatCount() == 0) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnTipsDialogClickListener(
            OnTipsDialogClickListener onTipsDialogClickListener) {
        this.onTipsDialogClickListener = onTipsDialogClickListener;
    }

    /**
     * Provides an empty onCancleClick, so a subclass only has to implement onSureClick.
     */
    public static abstract class OnTipsDialogClickListener implements OnTipsDialogInterfaceClickListener {

        @Override
        public void onCancleClick() {
        }
    }

    public interface OnTipsDialogInterfaceClickListener {

        void onSureClick();

        void onCancleClick();
    }

}
