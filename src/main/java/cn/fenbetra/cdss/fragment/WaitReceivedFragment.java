/*
 * Shows a paged, searchable list of platform patients for the logged-in provider. The list is
 * filtered by a name query and by a type chosen in a sort popup. Every reload goes through
 * getPatients, which builds the request from the inherited page counter, pageSize, the search text
 * and the type field. A response for page 1 replaces mDatas, while a later page is appended and
 * becomes the current page. Pull-to-refresh, load-more, search, clearing, sorting and a returned
 * detail screen all feed that one method, and onFinish closes whichever refresh or load-more
 * animation is running.
 */
package cn.fenbetra.cdss.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import cn.fenbetra.cdss.adapter.RVWaitReceivedAdapter;
import cn.fenbetra.cdss.bean.PatientBean;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;
import cn.fenbetra.cdss.interfaces.OnItemClickListener;
import cn.fenbetra.cdss.ui.DividerItemDecoration;
import cn.fenbetra.cdss.ui.SortPlatformPopupwindow;
import cn.fenbetra.cdss.utils.ConfigString;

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

public class WaitReceivedFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {
    private static final String ALL = "all";
    private static final String IN = "in";
    private static final String ING = "ing";
    /**
     * Sent as the type query parameter. Only the sort popup changes it, and every URL reads it, so
     * the filter holds across paging and refresh.
     */
    private String type = ALL;
    @BindView(R.id.frag_wait_received_RV)
    RecyclerView mRV;
    private RVWaitReceivedAdapter mAdapter;
    @BindView(R.id.frag_wait_received_RefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.frag_wait_received_ET_Search)
    EditTextDrawableClick mETSearch;
    @BindView(R.id.frag_wait_received_TV_Search)
    TextView mTVSearch;
    @BindView(R.id.frag_wait_received_TV_Sort)
    TextView mTVSort;
    @BindView(R.id.frag_wait_received_IV_Sort)
    ImageView mIVSort;
    /**
     * Rows shown in the list. A page-1 response clears it, later pages are appended, and item
     * clicks index into it by adapter position.
     */
    private List<PatientBean> mDatas;
    private SortPlatformPopupwindow mSortPlatform;
    private UserBean mUser;
    private InputMethodManager manager;
    /**
     * Set from outside by setRefresh and consumed once by the next onResume.
     */
    private boolean refresh = false;
    /**
     * Set only by the search button. The next successful response scrolls the list to the top and
     * clears it.
     */
    private boolean isSearch = false;

    @Override
    public void initViews(View view) {
        ButterKnife.bind(this, view);
        // The popup is built once here and reused for every sort. setListeners attaches its
        // listeners, so it must exist before that runs.
        mSortPlatform = new SortPlatformPopupwindow(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wait_received;
    }

    @Override
    public void initBeforeDatas() {
        mDatas = new ArrayList<>();
        // mUser must be non-null before setListeners runs, since its first fetch reads the
        // provider ID from it.
        mUser = (UserBean) ObjectStoreUtil.getObject(mContext, "user_object_key");
    }

    @Override
    public void setListeners() {
        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mRV.setLayoutManager(new LinearLayoutManager(mContext));
        mRV.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL_LINE, R.drawable.divider_drawable_horizontal,
                getResources().getDimensionPixelOffset(R.dimen.padding_left_right),
                getResources().getDimensionPixelOffset(R.dimen.padding_left_right)));
        mAdapter = new RVWaitReceivedAdapter(mContext, mDatas);
        mRV.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Initial load with the current text. It runs after the adapter is set, so the response
        // has a list to fill.
        getPatients(page, pageSize, mETSearch.getText().toString());

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes mDatas directly, so it is only valid while the adapter shows
                // the same rows in the same order.
                PatientBean bean = mDatas.get(position);
                Intent intent = new Intent(mContext, PatientDetailShowAcivity.class);
                intent.putExtra("patient_bean", bean);
                intent.putExtra("is_receive", true);
                intent.putExtra("can_edit_type", false);
                intent.putExtra("show_edit_key", false);
                intent.putExtra("is_plantform_patient", true);
                intent.putExtra("FROM_WHERE_TO_PATIENT_DETAIL", ConfigString.ENUM.PLANTFORM_PATIENT);
                // The request code lets onActivityResult refresh the list when this detail screen
                // returns RESULT_OK.
                startActivityForResult(intent, ConfigString.REQUEST_CODE.RECEIVE_PATIENT_REQUEST_CODE);
            }
        });

        mTVSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the field to 1 makes the response replace the list instead of
                // appending to it.
                page = 1;
                isSearch = true;
                getPatients(page, pageSize, mETSearch.getText().toString());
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
                // Shows the clear icon once there is text. Only the clear handler below removes
                // it, so deleting the text by hand leaves it visible.
                if (!TextUtils.isEmpty(mETSearch.getText().toString())) {
                    mETSearch.setDrawableRight(getResources().getDrawable(R.mipmap.evaluation_close_icon));
                }
            }
        });

        mETSearch.setDrawableRightListener(new EditTextDrawableClick.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                // Setting empty text runs afterTextChanged, which adds no icon in that case, and
                // the refetch below then sends an empty name.
                mETSearch.setText("");
                ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).
                        toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                page = 1;
                mETSearch.setDrawableRight(null);
                getPatients(page, pageSize, mETSearch.getText().toString());

            }
        });


        mETSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers a search, so one press does not fetch
                // twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(mETSearch.getApplicationWindowToken(), 0);
                    }
                    page = 1;
                    getPatients(page, pageSize, mETSearch.getText().toString());
                }
                // Returning false leaves the key event to the default handling as well.
                return false;
            }
        });

        mSortPlatform.setOnSelectedItemListener(new SortPlatformPopupwindow.OnSelectedItemListener() {
            @Override
            public void OnItemSelected(int childId) {
                // An ID not listed leaves type and label as they were, but still closes the popup
                // and refetches.
                switch (childId) {
                    case R.id.patients_sort_layout_RB_all:
                        type = ALL;
                        mTVSort.setText(getString(R.string.local_patient_all));
                        break;
                    case R.id.patients_sort_layout_RB_waiting:
                        type = ING;
                        mTVSort.setText("待接收患者");
                        break;
                    case R.id.patients_sort_layout_RB_ed:
                        type = IN;
                        mTVSort.setText("已接收患者");
                        break;

                }
                mSortPlatform.dismiss();
                // Filter changes restart at page 1, so the list is replaced with results for the
                // new type.
                page = 1;
                getPatients(page, pageSize, mETSearch.getText().toString());
            }
        });

        mSortPlatform.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the down arrow however the popup closes, pairing with the up arrow set
                // in sort.
                mIVSort.setImageResource(R.mipmap.sort_down_icon);
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("BaseFragment", "onResume: " + refresh);
        // The flag is cleared after autoRefresh, so the reload happens once per setRefresh(true)
        // and not on every resume.
        if (refresh) {
            mRefreshLayout.autoRefresh();
            refresh = false;
        }

    }

    /**
     * Callers pass true so that the list reloads the next time this fragment resumes.
     */
    public void setRefresh(boolean refresh) {
        Log.e("BaseFragment", "setRefresh: onResume");
        this.refresh = refresh;
    }

    @OnClick(R.id.frag_wait_received_RL_Sort)
    public void sort(View view) {

        mSortPlatform.showAtBottome(mTVSort);
        // The arrow follows isShowing right after the show call, and the dismiss listener turns it
        // back down.
        mIVSort.setImageResource(mSortPlatform.isShowing() ? R.mipmap.sort_up_icon
                : R.mipmap.sort_down_icon);
    }

    private void getPatients(int page, int pageSize, String name) {
        // For page 2 with pageSize 10 this gives "2_10", sent as the page parameter.
        String p = page + "_" + pageSize;
        // Uri.encode percent-escapes the search text, so spaces and non-ASCII names survive in the
        // query. Empty text sends name= with no value.
        String url = ConfigUrl.GET_WAIT_RECEIVERED_PATIENT_URL + "/" + mUser.getProviderID() + "/patientlist?page=" + p + "&name=" + Uri.encode(name) + "&type=" + type;
        OkGo.get(url).execute(new CustomStringCallback() {
            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject object = new JSONObject(reponseBody);
                    // Any other result code changes nothing: the list and the page counter stay as
                    // they were.
                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {

                        // The TypeToken carries the generic List<PatientBean> type to Gson. This
                        // local name hides the type field, which was already used in the URL.
                        Type type = new TypeToken<List<PatientBean>>() {
                        }.getType();
                        List<PatientBean> patients = gson.fromJson(object.getJSONObject("data").getJSONArray("PatientList").toString(), type);
                        // This tests the page argument, not the field. That is why onRefresh's
                        // call with 1 replaces the list. A later page moves the field on to it.
                        if (page == 1) {
                            mDatas.clear();
                        } else {
                            WaitReceivedFragment.this.page = page;
                        }
                        mDatas.addAll(patients);
                        mAdapter.notifyDataSetChanged();

                        // Only the search button sets this. Enter, clearing and sorting keep the
                        // current scroll position.
                        if (isSearch) {
                            RecyclerView.LayoutManager layoutManager = mRV.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                                linearManager.scrollToPositionWithOffset(0, 0);
                                linearManager.setStackFromEnd(false);

                            }
                            isSearch = false;
                        }


                    }
                } catch (JSONException e) {
                    // Missing keys such as data or PatientList land here and leave the list
                    // untouched.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();


                // Requests from search, sort or the first load started neither animation, so both
                // checks fail and nothing is finished.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh(refreshTime);
                } else if (mRefreshLayout.isLoading()) {
                    mRefreshLayout.finishLoadmore(refreshTime);
                }

            }

        });

    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // With page 3 and pageSize 10, the online branch requests "1_30". Since its page argument
        // is 1, the response replaces mDatas while the field stays at 3. Offline, the refresh ends
        // at once marked as failed and no request is sent.
        if (ABAppUtil.isOnline(mContext)) {
            // reload every page loaded so far in a single request
            getPatients(1, pageSize * page, mETSearch.getText().toString());
        } else mRefreshLayout.finishRefresh(refreshTime, false);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Offline, load-more ends marked as failed and the page counter stays where it was.
        if (ABAppUtil.isOnline(mContext)) {
            // The page counter advances when that page arrives, so a failed load-more asks for it again.
            getPatients(page + 1, pageSize, mETSearch.getText().toString());
        } else mRefreshLayout.finishLoadmore(refreshTime, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ConfigString.REQUEST_CODE.RECEIVE_PATIENT_REQUEST_CODE:
                if (resultCode == getActivity().RESULT_OK) {
                    // Starts the layout's refresh, which reaches onRefresh through the listener
                    // set in setListeners and reloads every page loaded so far.
                    mRefreshLayout.autoRefresh();
                }
                break;
        }
    }
}
