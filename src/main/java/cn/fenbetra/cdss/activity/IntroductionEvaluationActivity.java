/*
 * Offers five introduction entries. Three open HTML pages from the app's assets in
 * IntroduceWebViewActivity, passing a path and a title as extras. The other two open presentation
 * files stored at the root of external storage through an intent built by FileUtil, or show a
 * toast when the file is absent. The click handlers are attached by the ButterKnife binding set up
 * in initView.
 */
package cn.fenbetra.cdss.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenbetra.baselibrary.utils.FileUtil;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;

import java.io.File;

public class IntroductionEvaluationActivity extends BaseActivity {

    @Override
    public int getLayoutId(){
        return R.layout.activity_introduction_evaluation;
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

    @OnClick({R.id.act_introduction_evaluation_ITRLayout_AAS,
            R.id.act_introduction_evaluation_ITRLayout_ACS,
            R.id.act_introduction_evaluation_ITRLayout_PE})
    public void onWebStart(View view){
        Intent intent = new Intent(mContext, IntroduceWebViewActivity.class);
        String path = "file:///android_asset/evaluation/";    // 资源文件夹路径
        String title = "";    // 界面标题
        // An id outside these three cases would keep the bare folder path and an empty title; the
        // binding routes only these three ids here.
        switch (view.getId()){
            case R.id.act_introduction_evaluation_ITRLayout_AAS:
                path += "zdmjc.html";
                title = getString(R.string.CheckItem_AAS_kuohao);
                break;
            case R.id.act_introduction_evaluation_ITRLayout_ACS:
                path += "acs.html";
                title = getString(R.string.CheckItem_ACS_kuohao);
                break;
            case R.id.act_introduction_evaluation_ITRLayout_PE:
                path += "fss.html";
                title = getString(R.string.CheckItem_PE_kuohao);
                break;
        }
        // Keys match those read by IntroduceWebViewActivity.initBeforeDatas.
        intent.putExtra("introduce_html_path", path);
        intent.putExtra("introduce_html_title", title);
        startActivity(intent);
    }

    @OnClick({R.id.act_introduction_evaluation_ITRLayout_1,
            R.id.act_introduction_evaluation_ITRLayout_2})
    public void look(View view){
        File f = null;
        switch (view.getId()){
            case R.id.act_introduction_evaluation_ITRLayout_1:
                // Fixed file names directly under the external storage root; nothing is copied
                // there by this class.
                f = new File(Environment.getExternalStorageDirectory(), "主动脉夹层快速识别及治疗方案确立.ppt");
                break;
            case R.id.act_introduction_evaluation_ITRLayout_2:
                f = new File(Environment.getExternalStorageDirectory(), "主动脉夹层细化分型及治疗对策探讨.ppt");
                break;
        }
        // f is null only when the id matches neither case; in that case, and when the file does
        // not exist, a "文件不存在" toast is shown instead of an intent.
        if (f != null && f.exists()) {
            // FileUtil builds the viewing intent from the file; the string argument is passed
            // through as given.
            Intent intent = FileUtil.getFileIntent(mContext, f, "provider");
            startActivity(intent);
        } else {
            Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
        }
    }
}
