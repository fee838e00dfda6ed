/*
 * Shows a full-screen popup with a translucent dark background and two controls: one places a
 * phone call to the number in the contactMePhone string, the other dismisses the popup. The call
 * only goes ahead when ABAppUtil.isPhone reports a phone; otherwise a TipsDialog shows a message
 * instead. showAtBottome shows the popup anchored to the bottom centre of the anchor's window.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fenbetra.baselibrary.utils.ABAppUtil;
import cn.fenbetra.cdss.R;

public class TelephonePop extends PopupWindow {
    private View view;
    private TextView textViewCallTel;
    private Button mBtnCancle;

    /**
     * The context is final because both click handlers use it to check the device, read the number
     * and start the activity.
     */
    public TelephonePop(final Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.popupwindows_call_tel, null);
        textViewCallTel = view.findViewById(R.id.tv_call_tel);
        mBtnCancle = view.findViewById(R.id.btn_call_tel_cancle);

        textViewCallTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否是手机
                if (ABAppUtil.isPhone(context)) {
                    Intent intent = new Intent();
                    // ACTION_CALL dials straight away instead of opening the dialer, so the app
                    // must hold the CALL_PHONE permission at runtime or startActivity throws a
                    // SecurityException.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + context.getResources().getString(R.string.contactMePhone)));
                    context.startActivity(intent);
                } else {
                    TipsDialog dialog = new TipsDialog(context);
                    // The message tells the user that the feature works only on phones.
                    dialog.setTips("该功能仅支持手机");
                    dialog.show();
                }
            }
        });

        mBtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key input, letting the back key close it.
        setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Alpha 0x50 over black dims the screen behind the call controls.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        //设置弹出窗体的背景
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
    }

    public void showAtBottome(View viewRoot) {
        // viewRoot supplies only the window to attach to; the popup sits at the bottom centre of
        // that window with no offset.
        showAtLocation(viewRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
