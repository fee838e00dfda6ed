/*
 * Shows a single page in a WebView under a title bar. The page URL and the title come from intent
 * extras read in initBeforeDatas and applied in setListeners, once the views are bound.
 */
package cn.fenbetra.cdss.activity;

import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.ui.TitleBarLayout;

public class IntroduceWebViewActivity extends BaseActivity {
    // ----------属性----------
    private String path;
    private String title;

    // ----------绑定----------
    @BindView(R.id.act_introduce_WebView_TBLayout) TitleBarLayout mTBLayout;
    @BindView(R.id.act_introduce_WebView_WebView) WebView mWB;

    @Override
    public int getLayoutId(){
        return R.layout.activity_introduce_web_view;
    }

    @Override
    public void initBeforeDatas() {
        // 获取资源文件路径
        path = getIntent().getStringExtra("introduce_html_path");
        // These keys must match the ones the launching screen puts, as
        // IntroductionEvaluationActivity does; a missing extra makes getStringExtra return null.
        title = getIntent().getStringExtra("introduce_html_title");
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void setListeners() {
        mTBLayout.setTitle(title);
        // Pages may run JavaScript and use DOM storage, and neither network images nor other
        // network loads are blocked.
        mWB.getSettings().setJavaScriptEnabled(true);
        mWB.getSettings().setBlockNetworkImage(false);
        mWB.getSettings().setBlockNetworkLoads(false);
        mWB.getSettings().setDomStorageEnabled(true);
        // 隐藏右侧滑动条
        mWB.setVerticalScrollBarEnabled(false);
        mWB.loadUrl(path);
    }
}
