/*
 * Base for every screen: onCreate sets the layout first, then fills mContext and mImmersionBar,
 * then runs initBeforeDatas, initView and setListeners in that order. Hooks can therefore look up
 * views and use both fields; the immersion bar is destroyed in onDestroy.
 */
package cn.fenbetra.cdss;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;

/**
 * 所有页面的基类：setContentView(getLayoutId()) → initBeforeDatas → initView → setListeners
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected ImmersionBar mImmersionBar;
    /**
     * Paging state that subclasses read and advance themselves; pages start at 1.
     */
    protected int page = 1;
    protected int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mContext = this;
        mImmersionBar = ImmersionBar.with(this);
        initBeforeDatas();
        initView();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar instance created in onCreate when the activity is destroyed.
        mImmersionBar.destroy();
    }

    public abstract int getLayoutId();

    public abstract void initBeforeDatas();

    public abstract void initView();

    public abstract void setListeners();

    /**
     * 标题栏返回键（布局中 android:onClick="come_back"）
     */
    public void come_back(View view) {
        // Must stay public, with a single View parameter, for the layout's onClick attribute to
        // find it by name.
        finish();
    }
}
