/*
 * Lets the user pick a receiving hospital for a patient. The screen gets one location fix, then
 * loads hospitals for the patient id and that position through paged GET requests into mDatas.
 * Tapping a hospital opens a dialog: confirming posts an assignment and closes with RESULT_OK,
 * while refusing posts a refusal and drops that hospital from the list. Refresh reloads every page
 * loaded so far in one request, and load-more appends the next page.
 */
package cn.fenbetra.cdss.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.BaseActivity;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.adapter.RVChooseHospitalAdapter;
import cn.fenbetra.cdss.bean.HospitalBean;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;
import cn.fenbetra.cdss.ui.ChooseHospitalDialog;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为已转诊的患者选定接收医院：按距离列出可接收的医院，选定则指派给该医院，拒绝则撤销
 */
public class ChooseHospitalActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    @BindView(R.id.act_choose_hospital_RefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.act_choose_hospital_RV)
    RecyclerView mRV;
    private RVChooseHospitalAdapter mAdapter;
    private List<HospitalBean> mDatas = new ArrayList<>();
    private UserBean mUser;
    /**
     * Comes from the "patient_id" extra and is 0 when that extra is absent.
     */
    private int patientId;
    private LocationClient mLocClient;
    /**
     * Position from the single location fix; the values are 0.0 until it arrives and are reused by
     * every later refresh and load-more.
     */
    private double lat;
    private double lng;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_hospital;
    }

    @Override
    public void initBeforeDatas() {
        // Reads the user saved under "user_object_key"; the value is null if nothing was saved
        // under that key.
        mUser = (UserBean) ObjectStoreUtil.getObject(mContext, "user_object_key");
        patientId = getIntent().getIntExtra("patient_id", 0);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void setListeners() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRV.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RVChooseHospitalAdapter(mContext, mDatas);
        mRV.setAdapter(mAdapter);
        mAdapter.setOnItemClickHospitalListener(new RVChooseHospitalAdapter.OnItemClickHospitalListener() {
            @Override
            public void onItemClick(int position) {
                chooseHospital(mAdapter.getItem(position));
            }
        });
        //定位后按距离获取医院
        mLocClient = new LocationClient(getApplicationContext());
        // The listener stops the client on its first fix, so only one position is taken while the
        // screen is open.
        mLocClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                mLocClient.stop();
                lat = location.getLatitude();
                lng = location.getLongitude();
                // The first load asks for page 1 with page times pageSize items, so the list
                // covers every page counted so far.
                getHospitals(1, page * pageSize);
            }
        });
        mLocClient.start();
    }

    private void getHospitals(final int p, int size) {
        // The paging value is formatted as page and size joined by an underscore; for example,
        // "2_10" is the second page of ten.
        String url = String.format(ConfigUrl.GET_CHOOSE_HOSPITAL_URL, patientId + "", lat + "", lng + "", p + "_" + size);
        OkGo.<String>get(url).execute(new CustomStringCallback() {
            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject object = new JSONObject(reponseBody);
                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                        List<HospitalBean> list = gson.fromJson(object.getJSONArray("data").toString(), new TypeToken<List<HospitalBean>>() {
                        }.getType());
                        // Page 1 replaces the list and later pages are appended, so a refresh
                        // never duplicates rows.
                        if (p == 1)
                            mDatas.clear();
                        mDatas.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both the refresh and the load-more indicator are ended with no delay, whatever
                // the request's outcome.
                mRefreshLayout.finishRefresh(0);
                mRefreshLayout.finishLoadmore(0);
            }
        });
    }

    private void chooseHospital(final HospitalBean hospital) {
        ChooseHospitalDialog dialog = new ChooseHospitalDialog(mContext);
        dialog.show();
        dialog.setOnTipsDialogClickListener(new ChooseHospitalDialog.OnTipsDialogClickListener() {
            @Override
            public void onSureClick() {
                post(ConfigUrl.CHOOSE_HOSPITAL_SURE_URL, hospital, true);
            }

            @Override
            public void onCancleClick() {
                post(ConfigUrl.CHOOSE_HOSPITAL_REFUSE_URL, hospital, false);
            }
        });
    }

    private void post(String urlFormat, final HospitalBean hospital, final boolean assign) {
        // Both the confirm and the refuse URL take the user's provider id, the patient id and the
        // hospital's org id, in that order.
        String url = String.format(urlFormat, mUser.getProviderID() + "", patientId + "", hospital.getOrgID() + "");
        OkGo.<String>post(url).execute(new CustomStringCallback() {
            @Override
            public void onSuccessString(Gson gson, String reponseBody) {
                try {
                    JSONObject object = new JSONObject(reponseBody);
                    // The server's message is shown whether or not the result code means success.
                    Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
                    if (object.getString("result").equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {
                        if (assign) {
                            // RESULT_OK tells the calling screen that a hospital was assigned.
                            setResult(RESULT_OK);
                            finish();
                        } else {//拒绝后该医院不再可选
                            // Removes the same bean object the dialog was opened for and redraws
                            // the list.
                            mDatas.remove(hospital);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Example: after two load-mores page is 3, so this requests page 1 with 30 items and
        // replaces the list with everything shown so far.
        getHospitals(1, page * pageSize);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // page is advanced before the request, so it holds the number of the last page asked for.
        page++;
        getHospitals(page, pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates in case the screen closes before the first fix arrives.
        mLocClient.stop();
    }
}
