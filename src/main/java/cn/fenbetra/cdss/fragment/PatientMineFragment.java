/*
 * Shows the signed-in provider's patients as a paged list loaded from the server. The list is
 * filtered by a category picked in a top popup and by a name typed in the search box. Every load
 * goes through selectLocalPatients, which builds the query from the shared type field and a page
 * number. It then either replaces the list (page 1) or appends to it and advances the page field.
 * Pull-to-refresh reloads every page shown so far in one request, and load-more asks for the next
 * page. Opening or adding a patient starts the detail screen for a result, and an OK result
 * triggers a full refresh.
 */
package cn.fenbetra.cdss.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenbetra.baselibrary.BaseFragment;
import cn.fenbetra.baselibrary.ui.EditTextDrawableClick;
import cn.fenbetra.baselibrary.utils.ABAppUtil;
import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.activity.PatientDetailShowAcivity;
import cn.fenbetra.cdss.adapter.RVPatientListMineAdapter;
import cn.fenbetra.cdss.bean.PatientBean;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;
import cn.fenbetra.cdss.ui.DividerItemDecoration;
import cn.fenbetra.cdss.ui.SortTopPopupwindow;
import cn.fenbetra.cdss.ui.TitleBarLayout;
import cn.fenbetra.cdss.utils.ConfigString;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的患者
 */
public class PatientMineFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {

    @BindView(R.id.frag_patient_mine_RV)
    RecyclerView mRV;
    @BindView(R.id.frag_patient_mine_RefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.frag_patient_mine_ET_Search)
    EditTextDrawableClick mETSearch;
    @BindView(R.id.frag_patient_mine_IV_add_new)
    View mViewAddNew;
    @BindView(R.id.frag_patient_mine_TV_Sort)
    TextView mTVSort;
    @BindView(R.id.frag_patient_mine_IV_Sort)
    ImageView mIVSort;
    @BindView(R.id.frag_patient_mine_TV_Top)
    TextView mTVTop;
    @BindView(R.id.frag_patient_mine_TBLayout)
    TitleBarLayout mTBLayout;

    /**
     * mDatas is the list handed to this adapter; each load clears or extends mDatas and then calls
     * notifyDataSetChanged.
     */
    private RVPatientListMineAdapter mAdapter;
    private List<PatientBean> mDatas;
    /**
     * The input method service is fetched in setListeners and used by the Enter-key handler to
     * hide the keyboard before searching.
     */
    private InputMethodManager manager;

    /**
     * These values are sent as the type query parameter; the sort popup sets one of them, and ALL
     * is used until it does.
     */
    private static final String LOCAL = "local";
    private static final String OUT = "out";
    private static final String AID = "aid";
    private static final String IN = "in";
    private static final String ALL = "all";
    private static final String ING = "ing";
    private String type = ALL;


    private UserBean userBean;
    /**
     * True while the sort popup is open; changeTopTitle reads it to pick the up or down arrow.
     */
    private boolean sortShow = false;
    private SortTopPopupwindow sortTopPopupwindow;
    /**
     * Set only by the search button, so the next successful load scrolls back to the top; that
     * load clears it again.
     */
    private boolean isSearch = false;

    @Override
    public void initBeforeDatas() {
        mDatas = new ArrayList<>();
        // Created here, before the views exist, so that setListeners can attach its selection
        // listener.
        sortTopPopupwindow = new SortTopPopupwindow(mContext);
        // The stored user supplies the provider ID that every request URL is built from, so
        // loading depends on this having been read first.
        userBean = (UserBean) ObjectStoreUtil.getObject(mContext, "user_object_key");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_patient_mine;
    }

    @Override
    public void initViews(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void setListeners() {
        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRV.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL_LINE, R.drawable.divider_drawable_horizontal, getResources().getDimensionPixelSize(R.dimen.padding_left_right), getResources().getDimensionPixelSize(R.dimen.padding_left_right)));
        mAdapter = new RVPatientListMineAdapter(mContext, mDatas);
        mRV.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setEnableNestedScroll(false);// 禁止嵌套滑动
        // Nested scrolling is turned off on both the refresh layout and the list, so neither
        // passes its scrolling to a parent.
        mRV.setNestedScrollingEnabled(false);
        //从资料库中搜索结果
        selectLocalPatients(page, pageSize, mETSearch.getText().toString());
        // Each option stores its type value and updates both labels. An id outside these six
        // leaves type as it was, but the list still reloads from page 1.
        sortTopPopupwindow.setOnSelectedItemListener(new SortTopPopupwindow.OnSelectedItemListener() {
            @Override
            public void OnItemSelected(int childId) {
                switch (childId) {
                    case R.id.patients_sort_layout_RB_all:    //全部患者
                        type = ALL;
                        mTVSort.setText("全部患者");
                        mTVTop.setText(getString(R.string.local_patient_all));
                        break;
                    case R.id.patients_sort_layout_RB_local:    //本院患者
                        type = LOCAL;
                        mTVSort.setText("本院患者");
                        mTVTop.setText(getString(R.string.local_patient_local));
                        break;
                    case R.id.patients_sort_layout_RB_out:    //已转出患者
                        type = OUT;
                        mTVSort.setText("已转出患者");
                        mTVTop.setText(getString(R.string.local_patient_jihua));
                        break;
                    case R.id.patients_sort_layout_RB_in:    //已经转入
                        mTVSort.setText("已转入患者");
                        mTVTop.setText(getString(R.string.local_patient_in));
                        type = IN;
                        break;
                    case R.id.patients_sort_layout_RB_ing:    //转诊中患者
                        type = ING;
                        mTVSort.setText("转诊中患者");
                        mTVTop.setText(getString(R.string.local_patient_ing));
                        break;
                    case R.id.patients_sort_layout_RB_aid:    //求助患者
                        type = AID;
                        mTVSort.setText("求助患者");
                        mTVTop.setText(getString(R.string.local_patient_aid));
                        break;
                }
                //根据类型对患者列表进行数据更新
                page = 1;
                // Dismissing fires the dismiss listener, which clears sortShow and turns the title
                // arrow back down.
                sortTopPopupwindow.dismiss();
                selectLocalPatients(page, pageSize, mETSearch.getText().toString());
            }
        });
        mAdapter.setOnItemClickListener(new RVPatientListMineAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(int position) {
                PatientBean patientBean = mAdapter.getItem(position);
                Intent intent = new Intent(mContext, PatientDetailShowAcivity.class);
                // 0 opens an existing patient with its bean, and addNew passes 1 with no bean.
                // Both use PATIENT_DETAIL_ACTIVITY_REQUEST_CODE, which onActivityResult handles.
                intent.putExtra("FROM_WHERE_TO_PATIENT_DETAIL", ConfigString.ENUM.PATIENT_MINE);
                intent.putExtra("patient_bean", patientBean);
                startActivityForResult(intent, ConfigString.REQUEST_CODE.PATIENT_DETAIL_ACTIVITY_REQUEST_CODE);
            }

            @Override
            public void onStatus(int position, int status) {

            }
        });
    }

    /**
     * Set after each successful load: true when the server returned an empty page or no list at
     * all.
     */
    boolean isEnd = false;

    /**
     * The page argument is separate from the page field; the field only moves forward when a later
     * page actually arrives. Every caller passes the search box text as name, so the filter and
     * the search always travel together.
     */
    private void selectLocalPatients(final int page, int pageSize, final String name) {
        // Page and size are joined with an underscore, e.g. page 2 with size 10 sends "2_10".
        String pageStr = page + "_" + pageSize;
        String encodedName;
        try {
            // String.valueOf turns a null name into the text "null"; UTF-8 form encoding turns
            // spaces into "+" and Chinese characters into percent escapes.
            encodedName = URLEncoder.encode(String.valueOf(name), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw name is not
            // expected to run.
            encodedName = name;
        }
        // Reads the shared type field at call time, so a filter change applies to the next
        // request, including refresh and load-more.
        String url = ConfigUrl.SELECT_LOCAL_PATIENT_URL + userBean.getProviderID() + "/list/v2?type=" + type + "&page=" + pageStr + "&name=" + encodedName;
        OkGo.get(url).execute(new CustomStringCallback() {
            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject object = new JSONObject(reponseBody);
                    // Any other result code leaves the list, the page field and isEnd unchanged;
                    // only onFinish runs.
                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                        // This local type is the Gson list type, and inside this block it hides
                        // the filter field of the same name.
                        Type type = new TypeToken<List<PatientBean>>() {
                        }.getType();
                        List<PatientBean> patientBeen = gson.fromJson(object.getJSONArray("data").toString(), type);
                        if (patientBeen != null) {
                            // Page 1 replaces the list; a later page is appended and only then
                            // stored as the current page. A refresh sends page 1 with a bigger
                            // size, so it clears the list but leaves the page count as it was.
                            if (page == 1)
                                mDatas.clear();
                            else
                                PatientMineFragment.this.page = page;
                            isEnd = patientBeen.size() == 0 ? true : false;
                            mDatas.addAll(patientBeen);
                            mAdapter.notifyDataSetChanged();
                            if (isSearch) {
                                //滚动到顶部
                                RecyclerView.LayoutManager layoutManager = mRV.getLayoutManager();
                                if (layoutManager instanceof LinearLayoutManager) {
                                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                                    // Jumps to the first row without animation, so search results
                                    // start at the top.
                                    linearManager.scrollToPositionWithOffset(0, 0);
                                    linearManager.setStackFromEnd(false);
                                }
                                isSearch = false;
                            }
                        } else {
                            isEnd = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success and failure alike and stops whichever indicator is spinning.
                // For loads started by search, Enter or a filter change, neither is active and
                // nothing happens.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh(refreshTime);
                } else if (mRefreshLayout.isLoading()) {
                    mRefreshLayout.finishLoadmore(refreshTime);
                }
            }
        });

        mETSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon appears as soon as the box holds text; it is removed only when
                // the icon itself is tapped.
                if (!TextUtils.isEmpty(mETSearch.getText().toString())) {
                    mETSearch.setDrawableRight(getResources().getDrawable(R.mipmap.evaluation_close_icon));
                }
            }
        });
        mETSearch.setDrawableRightListener(new EditTextDrawableClick.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                // Clearing empties the box, hides the keyboard and resets page to 1 without
                // sending a request, so the list keeps its last results until the next search or
                // refresh.
                mETSearch.setText("");
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//关闭软键盘
                PatientMineFragment.this.page = 1;
                mETSearch.setDrawableRight(null);
            }
        });
        mETSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //监听回车键，进行搜索
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(mETSearch.getApplicationWindowToken(), 0);
                    }
                    PatientMineFragment.this.page = 1;
                    selectLocalPatients(page, pageSize, mETSearch.getText().toString());
                }

                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // default Enter handling.
                return false;
            }
        });
        sortTopPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortShow = false;
                changeTopTitle();
            }
        });
    }

    @OnClick(R.id.frag_patient_TV_Search)
    public void onSearch(View view) {
        // Restarting at page 1 makes the load replace the list, and isSearch makes that load
        // scroll to the top.
        page = 1;
        isSearch = true;
        selectLocalPatients(page, pageSize, mETSearch.getText().toString());
    }

    @OnClick(R.id.frag_patient_mine_IV_add_new)
    public void addNew(View view) {
        Intent intent = new Intent(mContext, PatientDetailShowAcivity.class);
        intent.putExtra("FROM_WHERE_TO_PATIENT_DETAIL", ConfigString.ENUM.PATIENT_ADD_NEW);
        startActivityForResult(intent, ConfigString.REQUEST_CODE.PATIENT_DETAIL_ACTIVITY_REQUEST_CODE);
    }

    @OnClick(R.id.frag_patient_mine_TV_Top)
    public void topTitle(View view) {
        // The popup opens below the title bar and the arrow flips up; the dismiss listener flips
        // it back.
        sortTopPopupwindow.showAtBottome(mTBLayout);
        sortShow = true;
        changeTopTitle();
    }

    private void changeTopTitle() {
        Drawable drawable = getResources().getDrawable(sortShow ? R.mipmap.local_patient_up_raw_icon : R.mipmap.local_patient_down_raw_icon);
        // setCompoundDrawables draws with the bounds already set on the drawable, so without
        // setBounds the arrow would have zero size and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTVTop.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (ABAppUtil.isOnline(mContext)) {
            // Reloads everything loaded so far in one request. With page 3 and pageSize 10, it
            // asks for page 1 of size 30, which clears and refills the list while the page field
            // stays at 3.
            selectLocalPatients(1, page * pageSize, mETSearch.getText().toString());
        } else {
            // When offline, no request is made; the spinner stops at once and is marked as failed.
            mRefreshLayout.finishRefresh(refreshTime, false);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (ABAppUtil.isOnline(mContext)) {
            // The field advances when that page arrives, so a failed load-more asks for it again.
            selectLocalPatients(page + 1, pageSize, mETSearch.getText().toString());
        } else {
            mRefreshLayout.finishLoadmore(refreshTime, false);
        }
    }

    /**
     * 刷新整个界面
     */
    public void onRefreshData() {
        // autoRefresh shows the spinner and then calls onRefresh through the listener registered
        // in setListeners.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ConfigString.REQUEST_CODE.PATIENT_DETAIL_ACTIVITY_REQUEST_CODE:
                // Only an OK result refreshes; cancelling the detail screen keeps the current
                // list.
                if (resultCode == getActivity().RESULT_OK) {
                    //刷新列表
                    onRefreshData();
                }
                break;
        }
    }
}
