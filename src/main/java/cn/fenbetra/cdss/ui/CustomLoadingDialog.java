/*
 * Gives the app its own name for the loading dialog from the photo picker library, and adds no
 * behaviour of its own.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;

import cn.fenbetra.pickphotovideoview.ui.CustomLoadingDailog;

/**
 * 加载中对话框
 */
public class CustomLoadingDialog extends CustomLoadingDailog {

    public CustomLoadingDialog(Context context) {
        super(context);
    }
}
