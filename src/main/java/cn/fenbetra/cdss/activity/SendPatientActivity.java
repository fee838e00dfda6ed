/*
 * Lists the signed-in provider's patients page by page, with search by name, pull-to-refresh and
 * load-more. The user read in initBeforeDatas supplies the provider ID for every request. mDatas
 * is shared with RVSendPatientAdapter, so it is changed in place and the adapter is then notified.
 * getPatients is the single network path: the inherited page field records the last page appended,
 * and the callback decides between replacing and appending.
 */
package cn.fenbetra.cdss.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenbetra.baselibrary.ui.EditTextDrawableClick;
import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.adapter.RVSendPatientAdapter;
import cn.fenbetra.cdss.bean.PatientBean;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;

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

public class SendPatientActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    @BindView(R.id.act_send_patient_ET_Search)
    EditTextDrawableClick mETSearch;
    @BindView(R.id.act_send_patient_TV_Search)
    TextView mTVSearch;
    @BindView(R.id.act_send_patient_RefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.act_send_patient_RV)
    RecyclerView mRV;
    private RVSendPatientAdapter mAdapter;
    /**
     * The same list instance the adapter holds; it is cleared and refilled rather than replaced.
     */
    private List<PatientBean> mDatas;
    private UserBean mUser;

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_patient;
    }

    @Override
    public void initBeforeDatas() {
        mDatas=new ArrayList<>();
        mUser=(UserBean)ObjectStoreUtil.getObject(mContext,"user_object_key");
    }

    @Override
    public void setListeners() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRV.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter=new RVSendPatientAdapter(mContext,mDatas);
        mRV.setAdapter(mAdapter);
        mTVSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search starts again from the first page, which replaces the current list.
                page = 1;
                getPatients(page, pageSize, mETSearch.getText().toString());
            }
        });
        // Initial load: the first page, with no name filter.
        getPatients(page,pageSize,"");
    }

    private void getPatients(final int page, int pageSize, String name) {
        String encodedName;
        try {
            // Encoding makes the name fit in the query string, so "a b" becomes "a+b". UTF-8 is a
            // charset every Java platform must support, so the raw-name fallback is not expected
            // to run.
            encodedName = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedName = name;
        }
        // page and pageSize are joined with an underscore, so page 2 with size 10 gives page=2_10.
        String url=ConfigUrl.SELECT_LOCAL_PATIENT_URL + mUser.getProviderID() + "/list/v2?type=all&page=" + page + "_" + pageSize + "&name="+encodedName;
        OkGo.<String>get(url).execute(new CustomStringCallback() {
            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject object=new JSONObject(reponseBody);
                    // Any other result code, or JSON that fails to parse, leaves both the list and
                    // page unchanged.
                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)){
                        Type type=new TypeToken<List<PatientBean>>(){}.getType();
                        List<PatientBean> patientBeanList=gson.fromJson(object.getJSONArray("data").toString(),type);
                        // A page-1 response replaces the list, even when it is empty. Later pages
                        // are appended and become the current page.
                        if (page==1)
                            mDatas.clear();
                        else
                            SendPatientActivity.this.page = page;
                        mDatas.addAll(patientBeanList);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both the refresh and the load-more indicators are closed with no delay,
                // whichever gesture started the request.
                mRefreshLayout.finishRefresh(0);
                mRefreshLayout.finishLoadmore(0);
            }
        });
    }

    /**
     * With page 3 and pageSize 10 this asks for page 1 with size 30. The callback sees page 1, so
     * it replaces the list and leaves page at 3.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reload every page loaded so far as one first page
        getPatients(1,page*pageSize,mETSearch.getText().toString());
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks for the next page; the callback sees a page above 1, appends, and only then
        // advances page, so a failed load-more asks for the same page again.
        getPatients(page + 1,pageSize,mETSearch.getText().toString());
    }
}
