/*
 * Stand-in for Alibaba OpenIM's YWIMKit (com.alibaba.mobileim), which can't be had here (the SDK was a download,
 * no registry serves it): the kit of one user. Conversations live in memory for the process (see ui.ChattingActivity);
 * logout always succeeds, on the main thread.
 */
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.ui.ChattingActivity;
import com.alibaba.mobileim.ui.ConversationFragment;

public class YWIMKit {
    private final String userId;
    private final String appKey;

    YWIMKit(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    public Fragment getConversationFragment() {
        return ConversationFragment.newInstance(userId, appKey);
    }

    public Intent getChattingActivityIntent(String peerId, String appKey) {
        return ChattingActivity.intent(applicationContext(), userId, peerId, appKey);
    }

    public IYWLoginService getLoginService() {
        return new IYWLoginService() {
            @Override
            public void logout(final IWxCallback callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onSuccess();
                    }
                });
            }
        };
    }

    /** 真 SDK 由 YWAPI.init(Application, key) 得到；这里的 App 不调它，就取当前进程的 Application */
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
