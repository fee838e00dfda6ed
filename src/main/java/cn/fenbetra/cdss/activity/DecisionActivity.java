/*
 * Shows a decision tree for one AAS type and records the patient's choices in it. The patient and
 * the AAS type arrive as Intent extras, and the full item list comes from ObjectStoreUtil.
 * initBeforeDatas builds the first level into mDatas, and setListeners hands that same list to the
 * adapter, so every later change to mDatas appears after notifyDataSetChanged. Clicking an item
 * trims the deeper levels and appends the next group. Save writes the chosen codes into the
 * patient and returns it with RESULT_OK. mDatas must be filled before setListeners builds the
 * adapter from it.
 */
package cn.fenbetra.cdss.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.adapter.RVDecisionAdapter;
import cn.fenbetra.cdss.bean.DecisionBean;
import cn.fenbetra.cdss.bean.PatientBean;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.ui.ImageDialog;
import cn.fenbetra.cdss.ui.TitleBarLayout;
import cn.fenbetra.cdss.utils.DecisionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断页面：按AAS类型显示决策树，选择后保存到患者的CDSS_Data.AASDecisionDataCode并返回
 */
public class DecisionActivity extends BaseActivity {
    @BindView(R.id.act_decision_TBLayout)
    TitleBarLayout mTBLayout;
    @BindView(R.id.act_decision_RV)
    RecyclerView mRV;
    @BindView(R.id.act_decision_Btn_Save)
    Button mBtnSave;

    private PatientBean mPatient;
    private List<DecisionBean> mDatas;//当前显示的条目
    private List<DecisionBean> mDatasAll;//全部决策项
    private RVDecisionAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_decision;
    }

    @Override
    public void initBeforeDatas() {
        mPatient = (PatientBean) getIntent().getSerializableExtra("patient_bean");
        String aasType = getIntent().getStringExtra("decision_aas_type");
        mDatasAll = (List<DecisionBean>) ObjectStoreUtil.getObject(mContext, "decision_bean");
        mDatas = new ArrayList<>();
        //第一层：父项为AAS类型的条目及其子项，层级为1（同评估工具）
        for (DecisionBean bean : DecisionUtil.getChildByParentCode(aasType, mDatasAll)) {
            // The top items and their children both get level 1, so a click on any of them trims
            // only rows of level 2 and deeper.
            bean.setCount(1);
            mDatas.add(bean);
            for (DecisionBean item : DecisionUtil.getChildByParentCode(bean.getDecisionCode(), mDatasAll)) {
                item.setCount(1);
                mDatas.add(item);
            }
        }
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void setListeners() {
        mRV.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RVDecisionAdapter(mContext, mDatas);
        mRV.setAdapter(mAdapter);
        mAdapter.setOnItemDecisionClickListener(new RVDecisionAdapter.OnItemDecisionClickListener() {
            @Override
            public void onHeadClick(int position) {
                //标题收起/展开子项；结论和建议一起收起/展开
                DecisionBean bean = mDatas.get(position);
                // Result and suggestion headers share one toggle: clicking either one flips the
                // hide flag of every result item in the list. Any other header flips only its own
                // children.
                List<DecisionBean> items = DecisionBean.RESULT_TYPE.equals(bean.getItemType()) || DecisionBean.SUGGEST_TYPE.equals(bean.getItemType())
                        ? DecisionUtil.getResults(mDatas) : DecisionUtil.getChildByParentCode(bean.getDecisionCode(), mDatas);
                for (DecisionBean item : items) {
                    // The flag is flipped, not set, so each child changes from its own current
                    // state.
                    item.setHide(!item.isHide());
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(int position) {
                int added = checkItem(position);
                mAdapter.notifyDataSetChanged();
                // The list scrolls only when the click added rows, which brings the newly appended
                // group into view at the bottom.
                if (added > 0)
                    mRV.smoothScrollToPosition(mDatas.size() - 1);
            }
        });
        mAdapter.setOnItemImageClickListener(new RVDecisionAdapter.OnItemImageClickListener() {
            @Override
            public void onItemImageClick(int position) {
                DecisionBean bean = mDatas.get(position);
                // Only the first attached image is shown, with its path joined onto the server
                // base address.
                new ImageDialog(mContext).show(ConfigUrl.BASE_URL_BASE + bean.getDecisionImages().get(0).getImagePath());
            }
        });
    }

    /**
     * 同评估工具：去掉比该项更深的层级，设置勾选，再添加该项的下一层，返回添加的条数
     */
    private int checkItem(int position) {
        DecisionBean bean0 = mDatas.get(position);
        List<DecisionBean> removes = new ArrayList<>();
        // Rows are gathered first and removed afterwards, because removing from mDatas while
        // iterating over it would throw ConcurrentModificationException. Example: clicking a
        // level-2 item drops every row of level 3 and deeper and keeps levels 1 and 2 before the
        // new group is appended.
        for (DecisionBean be : mDatas) {
            if (be.getCount() > bean0.getCount())
                removes.add(be);
        }
        mDatas.removeAll(removes);
        DecisionUtil.setCheckedInGroup(bean0, mDatas);
        List<DecisionBean> nextGroup = DecisionUtil.addNextGroupByItem(bean0, mDatasAll);
        mDatas.addAll(nextGroup);
        return nextGroup.size();
    }

    //保存：勾选项和结论、建议的编码
    @OnClick(R.id.act_decision_Btn_Save)
    public void onSave(View view) {
        List<String> codes = new ArrayList<>();
        for (DecisionBean bean : DecisionUtil.getCheckedAndSuggest(mDatas)) {
            codes.add(bean.getDecisionCode());
        }
        // The codes replace whatever list the patient held before. The updated patient is sent
        // back under the same key it arrived with.
        mPatient.getCDSS_Data().setAASDecisionDataCode(codes);
        Intent intent = new Intent();
        intent.putExtra("patient_bean", mPatient);
        setResult(RESULT_OK, intent);
        finish();
    }
}
