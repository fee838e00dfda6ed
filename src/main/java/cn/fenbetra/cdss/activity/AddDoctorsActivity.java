/*
 * Loads doctors grouped by hospital from the server and shows them in a grouped list. A search box
 * filters that list locally. A floating bar shows the hospital of the top visible group and is
 * pushed up as the next group header arrives. Each row can open a chat or the dialer.
 * initBeforeDatas must run before setListeners, because it creates both lists and loads the user
 * that the request and the chat action need.
 */
package cn.fenbetra.cdss.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenbetra.baselibrary.ui.EditTextDrawableClick;
import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.utils.ABAppUtil;
import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.adapter.RVDoctorsAdapter;
import cn.fenbetra.cdss.bean.DoctorBean;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;
import cn.fenbetra.cdss.ui.TipsDialog;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加医生
 */
public class AddDoctorsActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    @BindView(R.id.act_add_doctors_RV)
    RecyclerView mRV;
    @BindView(R.id.act_add_doctors_ET_Search)
    EditTextDrawableClick mETSearch;
    @BindView(R.id.act_add_doctors_RefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.act_add_doctors_SuspensionBar)
    RelativeLayout mSuspensionBar;
    @BindView(R.id.item_doctors_header_layout)
    TextView mSuspensionTv;
    /**
     * mGroupsAll keeps every loaded group; mGroups is the displayed subset and is the list given
     * to the adapter, so it is only cleared and refilled, never reassigned.
     */
    private List<DoctorBean> mGroups;
    private List<DoctorBean> mGroupsAll;
    private RVDoctorsAdapter mAdapter;
    private UserBean mUser;
    private int mCurrentPosition = 0;   //当前第一个可见条目的位置
    private int mSuspensionHeight;      //悬浮条的高度

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_doctors;
    }

    @Override
    public void initBeforeDatas() {
        // One request of 100 entries per page.
        pageSize = 100;
        mUser = (UserBean) ObjectStoreUtil.getObject(mContext, "user_object_key");
        mGroups = new ArrayList<>();
        mGroupsAll = new ArrayList<>();
    }

    @Override
    public void initView() {

        ButterKnife.bind(this);
    }

    @Override
    public void setListeners() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRV.setLayoutManager(manager);
        mAdapter = new RVDoctorsAdapter(mContext, mGroups);
        mRV.setAdapter(mAdapter);

        // Pull-to-refresh and load-more are switched off, so the whole list comes from the single
        // request made below.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(false);
        mETSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rebuilds the displayed list from mGroupsAll, so filters never stack on
                // an already filtered list.
                mGroups.clear();
                if (!TextUtils.isEmpty(mETSearch.getText().toString())) {
                    mETSearch.setDrawableRight(getResources().getDrawable(R.mipmap.evaluation_close_icon));
                    List<DoctorBean> matchedGroups = new ArrayList<>();
                    for (DoctorBean bean : mGroupsAll) {
                        // A copy of the hospital is built holding only the matching doctors, so
                        // mGroupsAll is left intact. The match is a case-sensitive substring test;
                        // for example, typing one character keeps every doctor whose name contains
                        // it, and hospitals left with no match are dropped.
                        DoctorBean matchedGroup = new DoctorBean();
                        matchedGroup.setHospitalName(bean.getHospitalName());
                        matchedGroup.setOrgID(bean.getOrgID());
                        List<DoctorBean.DoctorListBean> list = new ArrayList<>();
                        for (int i = 0; i < bean.getDoctorList().size(); i++) {
                            if (bean.getDoctorList().get(i).getName().contains(mETSearch.getText().toString())) {
                                list.add(bean.getDoctorList().get(i));
                            }
                        }
                        matchedGroup.setDoctorList(list);
                        if (list.size() > 0) {
                            matchedGroups.add(matchedGroup);
                        }
                    }
                    mGroups.addAll(matchedGroups);
                } else {
                    mGroups.addAll(mGroupsAll);
                }
                if (mGroups.size() > 0) {
                    // After filtering, the bar is reset to the first remaining group; with no
                    // groups it is hidden.
                    updateSuspensionBar(0);
                } else {
                    mSuspensionBar.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        /**ET点击事件回调**/
        mETSearch.setDrawableRightListener(new EditTextDrawableClick.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                // Clearing the text runs the watcher above, which restores the full list before
                // the icon is removed.
                mETSearch.setText("");
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput switches the keyboard state rather than only hiding it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mETSearch.setDrawableRight(null);
            }
        });
        mRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //记录悬浮条的高度
                mSuspensionHeight = mSuspensionBar.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 处理滚动条与悬浮条的关系
                int nextPosition = mCurrentPosition + 1;
                int nextViewType = mAdapter.getItemViewType(nextPosition);
                // 12345 为分组头部的条目类型
                if (nextViewType == GroupedRecyclerViewAdapter.TYPE_HEADER) {
                    // The next item after the first visible one starts a new group, so its
                    // position decides how far the bar is pushed.
                    View nextGroupView = manager.findViewByPosition(nextPosition);
                    if (nextGroupView != null) {
                        if (nextGroupView.getTop() <= mSuspensionHeight) {
                            // The bar moves up by the overlap: with a 60 px bar and the header's
                            // top at 20 px, Y becomes -40, so the header appears to push the old
                            // title off screen.
                            mSuspensionBar.setY(-(mSuspensionHeight - nextGroupView.getTop()));
                        } else {
                            mSuspensionBar.setY(0);
                        }
                    }
                }
                // 第一个可见条目变化时更新悬浮条
                if (mCurrentPosition != manager.findFirstVisibleItemPosition()) {
                    // When the top item changes, the bar snaps back to Y 0 and shows the hospital
                    // of the group that contains that item.
                    mCurrentPosition = manager.findFirstVisibleItemPosition();
                    mSuspensionBar.setY(0);
                    updateSuspensionBar(mAdapter.getGroupPositionForPosition(mCurrentPosition));
                }
            }
        });
        // Before any data arrives count() is 0, so this leaves the bar unchanged until the request
        // fills the list.
        updateSuspensionBar(mAdapter.getGroupPositionForPosition(0));
        getDoctors(page, pageSize);
        mAdapter.setOnChatItemClickListener(new RVDoctorsAdapter.OnChatItemClickListener() {
            @Override
            public void chat(int groupPosition, int childPosition) {
                // Positions index mGroups, the filtered list on screen, not mGroupsAll.
                DoctorBean doctorBean = mGroups.get(groupPosition);
                YWIMKit mIMKit = YWAPI.getIMKitInstance(mUser.getMobile(), "YOUR_APP_KEY");
                Intent intent = mIMKit.getChattingActivityIntent(doctorBean.getDoctorList().get(childPosition).getMobile(), "YOUR_APP_KEY");
                startActivity(intent);
            }

            @Override
            public void phone(int groupPosition, int childPosition) {
                if (ABAppUtil.isPhone(mContext)) {
                    DoctorBean doctorBean = mGroups.get(groupPosition);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + doctorBean.getDoctorList().get(childPosition).getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // On devices without phone support, a dialog says the feature is for phones
                    // only.
                    TipsDialog dialog = new TipsDialog(mContext);
                    dialog.setTips("该功能仅支持手机");
                    dialog.show();
                }
            }
        });

    }

    private void updateSuspensionBar(int position) {
        // count() totals doctors, not hospitals, so the bar stays hidden when every group's doctor
        // list is null or empty.
        if (mSuspensionBar.getVisibility() == View.GONE && count() > 0) {
            mSuspensionBar.setVisibility(View.VISIBLE);
        }
        if (count() > 0) {
            // Guarded by count() so mGroups.get is not reached while the list is empty.
            mSuspensionTv.setText(mGroups.get(position).getHospitalName());
        }
    }

    private int count() {
        int count = 0;
        for (DoctorBean bean : mGroups) {
            // Groups whose doctor list is null add nothing to the total.
            if (bean.getDoctorList() != null) {
                count += bean.getDoctorList().size();
            }
        }
        return count;
    }

    /**
     * 请求医生列表
     */
    private void getDoctors(final int page, int pageSize) {
        // Page and size are joined as "page_size", for example "1_100", and put into the URL with
        // the user's provider ID.
        final String pageStr = page + "_" + pageSize;
        String url = String.format(ConfigUrl.GET_DOCTORS_URL, mUser.getProviderID() + "", pageStr);
        OkGo.<String>get(url).execute(new CustomStringCallback() {
            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                JSONObject object = null;
                try {
                    object = new JSONObject(reponseBody);
                    // Any other result code leaves both lists unchanged.
                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                        // The TypeToken keeps the generic type List<DoctorBean> that Gson needs to
                        // build each element as a DoctorBean.
                        Type type = new TypeToken<List<DoctorBean>>() {
                        }.getType();
                        List<DoctorBean> doctors = gson.fromJson(object.getJSONArray("data").toString(), type);
                        // The first page replaces what is displayed; later pages are appended.
                        if (page == 1) {
                            mGroups.clear();
                        }
                        mGroupsAll.addAll(doctors);
                        mGroups.addAll(doctors);
                        updateSuspensionBar(mCurrentPosition);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // These callbacks only change the page counter and send no request.
        page = 1;

    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        page++;
    }

}
