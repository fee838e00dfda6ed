/*
 * Shows the application label and the version name, both read from the installed package; when the
 * version lookup fails, only the prefix text is shown.
 */
package cn.fenbetra.cdss.activity;

import android.widget.TextView;

import cn.fenbetra.baselibrary.utils.ABAppUtil;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;

/**
 * 关于：应用名称与版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initBeforeDatas() {
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.act_about_TV_Name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        ((TextView) findViewById(R.id.act_about_TV_Version)).setText("版本 " + ABAppUtil.getAppVersion(mContext));
    }

    @Override
    public void setListeners() {
    }
}
