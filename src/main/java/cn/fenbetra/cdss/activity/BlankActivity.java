/*
 * Shows no interface: on creation it sends one broadcast with the bind action and a patient extra,
 * then finishes at once, so it only acts as a trigger for that broadcast.
 */
package cn.fenbetra.cdss.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cn.fenbetra.baselibrary.utils.ABAppUtil;
import cn.fenbetra.cdss.utils.ConfigString;

/**
 * 一个空的 {@link android.app.Activity}，发送绑定广播后立即关闭
 */

public class BlankActivity extends AppCompatActivity {

    private static final String TAG = "BlankActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        // Logs the current task's activity name at error level before sending.
        Log.e(TAG, "onCreate: " + ABAppUtil.getTaskActivityName(this));
        intent.setAction("bind_receiver_brocastreceiver");
        intent.putExtra("receiver_patient_intent", ConfigString.VALUE.RECEIVER_PATIENT_INTENT);
        sendBroadcast(intent);
        // finish() runs inside onCreate, so the activity closes without ever appearing.
        finish();
    }
}
