/*
 * Shows two switches, notification sound and vibration. On each change the new value is kept in
 * three places: NotificationInitSampleHelper, DemoSimpleKVStore as 1 or 0, and the private
 * "aas-cdss" SharedPreferences file. setListeners attaches the change handlers first and then
 * applies the stored states to the switches.
 */
package cn.fenbetra.cdss.activity;

import android.content.SharedPreferences;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.interfaces.OnCheckedChangeClickListener;
import cn.fenbetra.cdss.ui.ItemCheckButtonLayout;
import cn.fenbetra.cdss.ui.chat.DemoSimpleKVStore;
import cn.fenbetra.cdss.ui.chat.NotificationInitSampleHelper;

public class SettingActivity extends BaseActivity{
    @BindView(R.id.act_setting_ICBLayout_Shock)
    ItemCheckButtonLayout mICBLayoutShack;
    @BindView(R.id.act_setting_ICBLayout_Voice)
    ItemCheckButtonLayout mICBLayoutVoice;
    NotificationInitSampleHelper mNotificationSettings;
    private SharedPreferences preferences;


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initBeforeDatas() {
        mNotificationSettings=new NotificationInitSampleHelper(null);
        preferences = getSharedPreferences("aas-cdss", MODE_PRIVATE);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void setListeners() {
        mICBLayoutVoice.setOnCheckedChangeClickListener(new OnCheckedChangeClickListener() {
            @Override
            public void onCheckedChange(boolean isChecked) {
                mNotificationSettings.setNeedSound(isChecked);
                // The store takes an int: checked is stored as 1 and unchecked as 0.
                DemoSimpleKVStore.setNeedSound(isChecked?1:0);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("voice_switch", isChecked);
                // commit writes synchronously on the calling thread, so the value is saved before
                // the handler returns.
                edit.commit();
            }
        });
        mICBLayoutShack.setOnCheckedChangeClickListener(new OnCheckedChangeClickListener() {
            @Override
            public void onCheckedChange(boolean isChecked) {
                mNotificationSettings.setNeedVibrator(isChecked);
                // The same pattern as the sound switch, with vibration values stored under the key
                // "shack_switch".
                DemoSimpleKVStore.setNeedVibration(isChecked?1:0);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("shack_switch", isChecked);
                edit.commit();
            }
        });
        // A missing key counts as on, so on first launch both switches show as checked.
        boolean voiceSwitch = preferences.getBoolean("voice_switch", true);//默认开启
        boolean shackSwitch = preferences.getBoolean("shack_switch", true);//默认开启
        mICBLayoutVoice.setChecked(voiceSwitch);
        mICBLayoutShack.setChecked(shackSwitch);
    }
}
