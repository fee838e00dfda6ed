/* Stand-in for Alibaba OpenIM's YWAPI (com.alibaba.mobileim), which can't be had here (the SDK was a download, no registry serves it): one in-process IM kit per user id, no server. */
package com.alibaba.mobileim;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    private static final Map<String, YWIMKit> KITS = new HashMap<>();

    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        YWIMKit kit = KITS.get(userId);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            KITS.put(userId, kit);
        }
        return kit;
    }
}
