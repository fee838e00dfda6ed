/*
 * Adapts CountDownTimer to two abstract callbacks. A subclass implements onFinished and onTicking
 * and is started with start() like any other CountDownTimer.
 */
package cn.fenbetra.cdss.ui;

import android.os.CountDownTimer;

/**
 * 倒计时：onFinish → onFinished，onTick → onTicking
 */
public abstract class TimeCount extends CountDownTimer {

    /**
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval 计时间隔（毫秒）
     */
    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        onFinished();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        onTicking(millisUntilFinished);
    }

    /** 计时完毕 */
    public abstract void onFinished();

    /** 计时中，参数为剩余毫秒数 */
    public abstract void onTicking(long millisUntilFinished);
}
