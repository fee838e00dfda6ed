/* Stand-in for Alibaba OpenIM's channel.event.IWxCallback (com.alibaba.mobileim), which can't be had here (the SDK was a download, no registry serves it). */
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onProgress(int progress);

    void onError(int code, String info);
}
