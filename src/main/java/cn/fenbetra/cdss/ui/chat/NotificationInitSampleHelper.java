package cn.fenbetra.cdss.ui.chat;

import com.alibaba.mobileim.aop.custom.IMNotification;

/**
 * IM 新消息提醒的定制：声音、振动开关交给 IM（setNeedSound / setNeedVibrator 继承自 IMNotification）。
 * 创建时先把 DemoSimpleKVStore 里保存的开关应用到 IM。
 */
public class NotificationInitSampleHelper extends IMNotification {

    public NotificationInitSampleHelper(Object pointcut) {
        super(pointcut);
        setNeedSound(DemoSimpleKVStore.getNeedSound() == 1);
        setNeedVibrator(DemoSimpleKVStore.getNeedVibration() == 1);
    }
}
