/* Stand-in for Alibaba OpenIM's IYWLoginService (com.alibaba.mobileim), which can't be had here (the SDK was a download, no registry serves it). */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
    void logout(IWxCallback callback);
}
