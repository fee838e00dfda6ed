/*
 * Loading dialog whose only change from its base is the fixed upload-in-progress message.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;

import cn.fenbetra.pickphotovideoview.ui.CustomLoadingDailog;

/**
 * 上传文件中对话框
 */
public class UpdateFilesDailog extends CustomLoadingDailog {

    public UpdateFilesDailog(Context context) {
        super(context, "正在上传文件…");
    }
}
