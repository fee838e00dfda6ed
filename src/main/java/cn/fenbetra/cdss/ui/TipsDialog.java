/*
 * Shows a tips message with a sure button and an optional cancel button, and calls a listener
 * before closing. The text and the cancel visibility are stored in fields and pushed to the views
 * by updateViews. updateViews does nothing until onCreate has found the views, and onCreate calls
 * it again, so values set before the first show still appear.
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
 * 提示对话框：提示文字、确定与取消
 */
public class TipsDialog extends Dialog {
    private TextView mTVtips;
    private TextView mTVsubmit;
    private TextView mTVcancle;
    private Context context;
    private String tips;
    private boolean showCancle = true;
    private OnTipsDialogClickListener onTipsDialogClickListener;

    public TipsDialog(Context context) {
        super(context, R.style.NoDialogTitleView);
        this.context = context;
        // Touching outside closes the dialog without calling either listener method, and so does
        // the back key handled in onKeyDown.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_dialog_layout);
        mTVtips = findViewById(R.id.tips_dialog_layout_TV_tips);
        mTVsubmit = findViewById(R.id.tips_dialog_layout_TV_sure);
        mTVcancle = findViewById(R.id.tips_dialog_layout_TV_cancle);
        mTVsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it still sees the dialog as showing.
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
        updateViews();
    }

    private void updateViews() {
        if (mTVtips == null) return;
        mTVtips.setText(tips);
        mTVcancle.setVisibility(showCancle ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        super.show();
        // The window width is set to three quarters of the screen width on every show. For
        // example, a screen 1080 px wide gives a dialog 810 px wide.
        Window dialogWindow = this.getWindow();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.widthPixels * 0.75);
        dialogWindow.setAttributes(p);
    }

    /** 设置提示文字并显示 */
    public void show(String tips) {
        setTips(tips);
        show();
    }

    public void showCancle(boolean showCancle) {
        this.showCancle = showCancle;
        updateViews();
    }

    public void setTips(String tips) {
        this.tips = tips;
        updateViews();
    }

    /**
     * Although it is named setTips, this also shows the dialog, because it goes through
     * setTipsCancle.
     */
    public void setTips(String tips, boolean showCancle) {
        setTipsCancle(tips, showCancle);
    }

    /** 设置提示文字、是否显示取消，并显示 */
    public void setTipsCancle(String tips, boolean showCancle) {
        // Showing first ensures onCreate has run, so the views exist when showCancle updates the
        // cancel button.
        show(tips);
        showCancle(showCancle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, and repeats from a held key are skipped. The
        // dialog is dismissed without notifying the listener.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnTipsDialogClickListener(OnTipsDialogClickListener onTipsDialogClickListener) {
        this.onTipsDialogClickListener = onTipsDialogClickListener;
    }

    /**
     * Supplies an empty onCancleClick, so callers need to implement only onSureClick.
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
