/*
 * Shows the first four evaluation sections as expandable groups of choices, lets the user filter
 * them with a search box, and returns the chosen details inside a patient object as the activity
 * result. mSelected holds the selection across filtering, while mDatas is only what is on screen.
 * Each rebuild of mDatas, whether from the initial load or from the search, gets its check marks
 * back from mSelected. Clicks on children update the check flag and mSelected together. Saving
 * merges mSelected into the unfiltered first-four list and puts the result in place of the
 * patient's section 0 to 3 items.
 */
package cn.fenbetra.cdss.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenbetra.baselibrary.ui.EditTextDrawableClick;
import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;
import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.adapter.EvaluationItemAdapter;
import cn.fenbetra.cdss.bean.EvaluationBean;
import cn.fenbetra.cdss.bean.PatientBean;
import cn.fenbetra.cdss.utils.CheckItemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取前四项的评估内容供选择，保存时把选择结果写回 patient_bean 并返回
 */
public class EvaluationFirstActivity extends BaseActivity {

    @BindView(R.id.act_evaluation_first_RV)
    RecyclerView mRV;
    @BindView(R.id.act_evaluation_first_ET_Search)
    EditTextDrawableClick mETSearch;
    @BindView(R.id.act_evaluation_first_Btn_Save)
    Button mBtnSave;
    /**
     * Groups currently shown; the list passed to the adapter, so it is cleared and refilled in
     * place and never reassigned.
     */
    private List<EvaluationBean> mDatas;
    /**
     * Every checked item detail; contains checks before each add keep it free of repeats.
     */
    private List<EvaluationBean.ItemDetailsBean> mSelected;
    private EvaluationItemAdapter mAdapter;
    /**
     * The unfiltered first-four groups loaded at start; save builds its result from this list, not
     * from the filtered mDatas.
     */
    private List<EvaluationBean> group;
    private PatientBean mPatient;
    @BindView(R.id.act_evaluation_first_CoordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_first;
    }

    @Override
    public void initBeforeDatas() {
        // Loads all stored check items under "check_items_key" and keeps the slice from 0 to 4.
        group = CheckItemUtil.getGroup((List<EvaluationBean>) ObjectStoreUtil.getObject(mContext,
                "check_items_key"), 0, 4);
        mPatient = (PatientBean) getIntent().getSerializableExtra("patient_bean");
        mDatas = new ArrayList<>();
        mSelected = new ArrayList<>();
        mDatas.addAll(group);
        // With a patient extra, every item detail of every data item the patient holds seeds
        // mSelected, not only those in the first four sections.
        if (mPatient != null) {
            CheckItemUtil.setChecked(mDatas, mPatient.getCDSS_Data().getCDSS_DataItem());
            for (int i = 0; i < mPatient.getCDSS_Data().getCDSS_DataItem().size(); i++) {
                mSelected.addAll(mPatient.getCDSS_Data().getCDSS_DataItem().get(i).getItemDetails());
            }
        }
        // Opens the first group so the screen does not start fully collapsed; the guard avoids an
        // index error on an empty list.
        if (mDatas.size() > 0) {
            mDatas.get(0).setExpand(true);
        }
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void setListeners() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRV.setLayoutManager(manager);
        mAdapter = new EvaluationItemAdapter(mContext, mDatas);
        mRV.setAdapter(mAdapter);

        // Keeps the RecyclerView out of nested scrolling with its parent layout.
        mRV.setNestedScrollingEnabled(false);

        mETSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit clears mDatas and rebuilds it from scratch, so filtered-out groups
                // lose nothing because their checks come back from mSelected.
                mDatas.clear();
                if (TextUtils.isEmpty(mETSearch.getText().toString())) {
                    // Empty text hides the clear icon and reloads the full first-four slice, the
                    // same one initBeforeDatas uses.
                    mETSearch.setDrawableRight(null);
                    List<EvaluationBean> group = CheckItemUtil.getGroup((List<EvaluationBean>) ObjectStoreUtil
                            .getObject(mContext, "check_items_key"), 0, 4);
                    if (group.size() > 0) {
                        group.get(0).setExpand(true);
                    }
                    mDatas.addAll(group);
                } else {
                    mETSearch.setDrawableRight(getResources().getDrawable(R.mipmap.evaluation_close_icon));
                    List<EvaluationBean> itemsByStr = CheckItemUtil.getItemsByStr(mContext, mETSearch.getText()
                            .toString());
                    // Groups whose search result has no item details are gathered first and
                    // removed after the loop, which avoids changing the list while indexing
                    // through it.
                    List<EvaluationBean> itemEmpty = new ArrayList<EvaluationBean>();
                    for (int i = 0; i < itemsByStr.size(); i++) {
                        if (itemsByStr.get(i).getItemDetails().size() == 0) {
                            itemEmpty.add(itemsByStr.get(i));
                        }
                    }
                    itemsByStr.removeAll(itemEmpty);
                    if (itemsByStr.size() > 0) {
                        itemsByStr.get(0).setExpand(true);
                    }
                    mDatas.addAll(itemsByStr);
                }

                // Reapplies check marks from mSelected to the rebuilt groups, so a choice made
                // before filtering still shows as checked.
                CheckItemUtil.setCheckedByItems(mDatas, mSelected);
                if (mDatas.size() > 0) {
                    mDatas.get(0).setExpand(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        mETSearch.setDrawableRightListener(new EditTextDrawableClick.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                // Setting empty text triggers afterTextChanged, which restores the full list and
                // hides the clear icon.
                mETSearch.setText("");

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition,
                                     int childPosition) {
                // Radio groups allow one choice and checkbox groups allow any number; any other UI
                // type changes nothing but still refreshes.
                EvaluationBean group = mDatas.get(groupPosition);
                if (group.getUIType().equals(EvaluationBean.RADIOBUTTON_ITEM)) {
                    // For a radio group, every child is unchecked and dropped from mSelected
                    // before the clicked one is checked. Example: child 0 checked, user taps child
                    // 2; children 0 to 2 are cleared, then child 2 is checked and added, leaving
                    // only child 2 from this group in mSelected.
                    for (int i = 0; i < group.getItemDetails().size(); i++) {
                        group.getItemDetails().get(i).setChecked(false);
                        if (mSelected.contains(group.getItemDetails().get(i))) {
                            mSelected.remove(group.getItemDetails().get(i));
                        }
                    }
                    group.getItemDetails().get(childPosition).setChecked(true);
                    if (!mSelected.contains(group.getItemDetails().get(childPosition))) {
                        mSelected.add(group.getItemDetails().get(childPosition));
                    }
                } else if (group.getUIType().equals(EvaluationBean.CHECKED_ITEM)) {
                    EvaluationBean.ItemDetailsBean bean = mDatas.get(groupPosition).getItemDetails().get(childPosition);
                    // Toggles the flag first, then brings mSelected in line with the new state.
                    bean.setChecked(!bean.isChecked());
                    if (bean.isChecked()) {
                        if (!mSelected.contains(group.getItemDetails().get(childPosition))) {
                            mSelected.add(group.getItemDetails().get(childPosition));
                        }
                    } else {
                        if (mSelected.contains(group.getItemDetails().get(childPosition))) {
                            mSelected.remove(group.getItemDetails().get(childPosition));
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        mAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                // Acts as an accordion: opening one group marks every other group as not expanded,
                // so at most one stays open.
                if (mAdapter.isExpand(groupPosition)) {
                    mAdapter.collapseGroup(groupPosition);
                } else {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (i != groupPosition) mDatas.get(i).setExpand(false);
                    }
                    mAdapter.expandGroup(groupPosition);
                    int position = mAdapter.getPositionForGroupHeader(groupPosition);
                    // Scrolls to the row after the header, the first child of the opened group.
                    manager.scrollToPosition(position + 1);
                }
            }
        });
    }

    @OnClick({R.id.act_evaluation_first_Btn_Save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_evaluation_first_Btn_Save:
                // Uses group, the unfiltered list, so a search left active at save time does not
                // limit what is saved.
                List<EvaluationBean> evaluationBeen = CheckItemUtil.setDatasByItems(group, mSelected);
                List<EvaluationBean> Remove = new ArrayList<>();
                // With no patient extra, the selection goes back in a new patient.
                if (mPatient == null) {
                    mPatient = new PatientBean();
                    mPatient.setCDSS_Data(new PatientBean.CDSSDataBean());
                    mPatient.getCDSS_Data().setCDSS_DataItem(new ArrayList<EvaluationBean>());
                }
                // Drops the patient's existing items with a section number from 0 to 3, the range
                // this screen rebuilds. Example: sections 1, 5, 2 present; 1 and 2 are removed and
                // 5 stays.
                for (int i = 0; i < mPatient.getCDSS_Data().getCDSS_DataItem().size(); i++) {
                    if (mPatient.getCDSS_Data().getCDSS_DataItem().get(i).getSectionNo() >= 0 && mPatient
                            .getCDSS_Data().getCDSS_DataItem().get(i).getSectionNo() < 4) {
                        Remove.add(mPatient.getCDSS_Data().getCDSS_DataItem().get(i));
                    }
                }
                mPatient.getCDSS_Data().getCDSS_DataItem().removeAll(Remove);
                // Kept items go first and the new first-four items follow, so sections 5, then the
                // new ones in the example.
                List<EvaluationBean> allPatient = new ArrayList<>();
                allPatient.addAll(mPatient.getCDSS_Data().getCDSS_DataItem());
                allPatient.addAll(evaluationBeen);
                mPatient.getCDSS_Data().setCDSS_DataItem(allPatient);
                // Reuses the launching intent to carry the updated patient back under the same
                // "patient_bean" key.
                Intent intent = getIntent();
                intent.putExtra("patient_bean", mPatient);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
