/*
 * Shows the feedback screen. Tapping submit displays a loading dialog for one second, then a
 * success toast, and closes the screen half a second later, about 1.5 seconds after the tap.
 */
package cn.fenbetra.cdss.activity;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.ui.CustomLoadingDialog;

/**
 * 意见反馈页面
 */

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.act_feed_back_TV_Submit)
    TextView mTVSubmit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initBeforeDatas() {

    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void setListeners() {

    }

    @OnClick(R.id.act_feed_back_TV_Submit)
    public void onSubmit(View view) {
        final CustomLoadingDialog loadingDailog = new CustomLoadingDialog(mContext);
        loadingDailog.show();
        // new Handler() binds to the looper of the calling thread, so both delayed steps run on
        // the UI thread that handled the click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDailog.dismiss();
                Toast.makeText(mContext, "提交成功" , Toast.LENGTH_SHORT).show();
                // The second delay lets the toast appear before finish closes the activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        }, 1000);
    }

}
