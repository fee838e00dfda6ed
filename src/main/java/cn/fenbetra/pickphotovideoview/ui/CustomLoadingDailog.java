/*
 * A loading dialog whose text, "加载中…" unless a subclass passes another, is put into its layout's
 * text view when the dialog is created; touches outside it do not close it.
 */
package cn.fenbetra.pickphotovideoview.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.fenbetra.cdss.R;

/**
 * 加载中对话框
 */
public class CustomLoadingDailog extends Dialog {
    private final String text;

    public CustomLoadingDailog(Context context) {
        this(context, "加载中…");
    }

    /**
     * Subclasses supply their own text here.
     */
    protected CustomLoadingDailog(Context context, String text) {
        super(context, R.style.NoDialogTitleView);
        this.text = text;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog_layout);
        ((TextView) findViewById(R.id.loading_dialog_layout_TV)).setText(text);
    }
}
