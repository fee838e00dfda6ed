/*
 * Hosts two child pages, a map and a waiting-to-be-received list, in one frame and swaps between
 * them with a two-button radio group. checkedIndex holds the page to show, and both the radio
 * listener and onResume pass it to switchPages, which replaces the frame's content. Outside code
 * calls setSelected to choose the page, optionally with a refresh flag. The choice takes effect on
 * the next resume, and the flag asks the wait page to refresh once.
 */
package cn.fenbetra.cdss.fragment;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenbetra.baselibrary.BaseFragment;
import cn.fenbetra.cdss.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在平台患者
 */
public class PatientOnPlatformFragment extends BaseFragment {
    @BindView(R.id.frag_patient_on_platform_RG)
    RadioGroup mRG;
    @BindView(R.id.frag_patient_on_platform_RB_Map)
    RadioButton mRBMap;
    @BindView(R.id.frag_patient_on_platform_RB_Patients)
    RadioButton mRBPatients;

    /**
     * 0 selects the map page and 1 the waiting list; it is used as an index into mFragments.
     */
    private int checkedIndex = 0;
    private List<Fragment> mFragments;
    private FragmentManager mFM;
    private MapFragment mMapFragment;
    private WaitReceivedFragment mWaitFragment;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_patient_on_platform;
    }

    @Override
    public void initBeforeDatas() {
        // The add order fixes those indexes: the map at 0 and the waiting list at 1.
        mFragments = new ArrayList<>();
        mMapFragment = new MapFragment();
        mWaitFragment = new WaitReceivedFragment();
        mFragments.add(mMapFragment);
        mFragments.add(mWaitFragment);
        // The child manager keeps the two pages nested inside this fragment's own lifecycle.
        mFM = getChildFragmentManager();
    }

    @Override
    public void initViews(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void setListeners() {
        mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.frag_patient_on_platform_RB_Map:
                        checkedIndex = 0;
                        switchPages(checkedIndex);
                        break;
                    case R.id.frag_patient_on_platform_RB_Patients:
                        checkedIndex = 1;
                        switchPages(checkedIndex);
                        break;
                }
            }
        });
        // Checking a radio fires the listener registered just above, which shows the matching
        // page; a radio that is already checked fires nothing.
        if (checkedIndex == 0) {
            mRBMap.setChecked(true);
        } else {
            mRBPatients.setChecked(true);
        }
    }

    @Override
    public void onResume() {
        // Shows the page chosen by setSelected while this fragment was not visible, and checks its radio.
        switchPages(checkedIndex);
        (checkedIndex == 0 ? mRBMap : mRBPatients).setChecked(true);
        super.onResume();
    }

    /**
     * 切换页面
     *
     * @param index
     */
    private void switchPages(int index) {
        FragmentTransaction fragmentTransaction = mFM.beginTransaction();
        // replace removes whichever page is in the frame and adds the chosen one, so only one page
        // is attached at a time.
        fragmentTransaction.replace(R.id.frag_patient_on_platform_FrameLayout, mFragments.get(index));
        if (mFragments.get(index) instanceof WaitReceivedFragment) {
            // The flag is consumed the first time the waiting list is shown after it was set;
            // showing the map leaves it pending.
            if (refresh) {
                mWaitFragment.setRefresh(true);
                refresh = false;
            }
        }
        // Allows the switch even after the host has saved its state, at the cost of the change
        // being lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 设置默认选项
     *
     * @param index
     */
    public void setSelected(int index) {
        // Only records the index; the page changes when onResume calls switchPages.
        checkedIndex = index;
    }

    private boolean refresh = false;

    public void setSelected(int index, boolean refresh) {
        checkedIndex = index;
        this.refresh = refresh;
    }

}
