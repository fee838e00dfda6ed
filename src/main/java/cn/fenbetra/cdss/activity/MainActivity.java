/*
 * Hosts four tab fragments under a bottom bar and opens a patient form from the centre button.
 * Each bottom bar callback maps to an index into mFragments. showFragment replaces the frame's
 * content with that fragment and records the index in current. A broadcast, the launch Intent and
 * any new Intent can each ask, through showWaitReceived, to open the platform tab's waiting list.
 * The receiver is registered in initBeforeDatas and unregistered in onDestroy.
 */
package cn.fenbetra.cdss.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import cn.fenbetra.baselibrary.BaseFragment;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.fragment.ChatFragment;
import cn.fenbetra.cdss.fragment.MineFragment;
import cn.fenbetra.cdss.fragment.PatientMineFragment;
import cn.fenbetra.cdss.fragment.PatientOnPlatformFragment;
import cn.fenbetra.cdss.ui.BottomBar;
import cn.fenbetra.cdss.ui.chat.NotificationInitSampleHelper;
import cn.fenbetra.cdss.utils.ConfigString;

/**
 * 主页：我的患者、平台、消息、我的，中间按钮新建患者
 */
public class MainActivity extends BaseActivity implements BottomBar.OnBottonbarClick {
    private BottomBar mBottomBar;
    private PatientMineFragment mPatientMineFragment = new PatientMineFragment();
    private PatientOnPlatformFragment mPlatformFragment = new PatientOnPlatformFragment();
    /**
     * The array order matches the bottom bar callbacks, first to fourth. Entries 0 and 1 are the
     * same instances as the two fragment fields, so calls made through those fields reach the
     * fragments on screen.
     */
    private BaseFragment[] mFragments = {mPatientMineFragment, mPlatformFragment, new ChatFragment(), new MineFragment()};
    /**
     * current stays at -1 until the first tab is shown, so no index check matches before then.
     */
    private int current = -1;
    //BlankActivity 发出的广播：打开平台的待接收列表
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showWaitReceived(intent);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initBeforeDatas() {
        registerReceiver(receiver, new IntentFilter(ConfigString.KEY.BIND_RECEIVER_BROCASTRECEIVER));
        //把保存的消息提醒声音、振动开关交给 IM
        new NotificationInitSampleHelper(null);
    }

    @Override
    public void initView() {
        mBottomBar = findViewById(R.id.act_main_BottomBar);
    }

    @Override
    public void setListeners() {
        mBottomBar.setOnBottombarOnclick(this);
        mBottomBar.setSelectItem(0);
        showWaitReceived(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showWaitReceived(intent);
    }

    private void showWaitReceived(Intent intent) {
        // Only Intents that carry the expected RECEIVER_PATIENT_INTENT value go on; a missing
        // extra is read as 0.
        if (intent.getIntExtra(ConfigString.KEY.RECEIVER_PATIENT_INTENT, 0) != ConfigString.VALUE.RECEIVER_PATIENT_INTENT)
            return;
        // The selection is stored on the fragment before it is shown, so it takes effect whichever
        // way the tab appears below.
        mPlatformFragment.setSelected(1, true);
        if (current == 1) {
            // If the platform tab is already on screen, detaching and reattaching it rebuilds its
            // view so the new selection is applied. Otherwise, selecting bottom bar item 1
            // switches to that tab.
            getSupportFragmentManager().beginTransaction().detach(mPlatformFragment).attach(mPlatformFragment).commitAllowingStateLoss();
        } else {
            mBottomBar.setSelectItem(1);
        }
    }

    private void showFragment(int index) {
        current = index;
        Fragment fragment = mFragments[index];
        // commitAllowingStateLoss lets the switch run even after the activity's state has been
        // saved, where commit would throw. replace leaves only the chosen fragment in the frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.act_main_FrameLayout, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onFirstClick() {
        showFragment(0);
    }

    @Override
    public void onSecondClick() {
        showFragment(1);
    }

    @Override
    public void onThirdClick() {
        showFragment(2);
    }

    @Override
    public void onFouthClick() {
        showFragment(3);
    }

    @Override
    public void onCenterClick() {
        startActivityForResult(new Intent(mContext, PatientDetailActivity.class), ConfigString.REQUEST_CODE.CENTER_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The patient list is reloaded only when the form returned RESULT_OK and tab 0 is the one
        // showing; in every other case nothing is refreshed.
        if (requestCode == ConfigString.REQUEST_CODE.CENTER_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && current == 0) {
            mPatientMineFragment.onRefreshData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //MineFragment 以 Activity 申请权限（拨打电话 1858），结果交给各个 Fragment
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This keeps registration and unregistration paired. Without this call the receiver
        // registered in initBeforeDatas would leak.
        unregisterReceiver(receiver);
    }
}
