/*
 * Shows a Baidu map of the user's position beside a list of hospitals fetched from the server,
 * with each hospital also drawn as a marker. Setup starts the location client, builds the list and
 * fetches hospitals once without coordinates. The first location fix centres the map, draws a
 * circle around it and fetches again with the fix's coordinates, and that response stops location
 * updates. mDatas is shared by the adapter, the marker loop and the click handlers, while mMarkers
 * is used both to skip duplicate markers and to recognise clicks. initBeforeDatas must run before
 * setListeners, because setListeners uses the location client it creates.
 */
package cn.fenbetra.cdss.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenbetra.baselibrary.BaseFragment;
import cn.fenbetra.baselibrary.utils.ABAppUtil;
import cn.fenbetra.baselibrary.utils.ObjectStoreUtil;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.abstracts.AppBarStateChangeListener;
import cn.fenbetra.cdss.adapter.RVHospitalAdapter;
import cn.fenbetra.cdss.bean.HospitalBean;
import cn.fenbetra.cdss.bean.UserBean;
import cn.fenbetra.cdss.http.ConfigCode;
import cn.fenbetra.cdss.http.ConfigUrl;
import cn.fenbetra.cdss.http.CustomStringCallback;
import cn.fenbetra.cdss.ui.DividerItemDecoration;
import cn.fenbetra.cdss.ui.TipsDialog;
import cn.fenbetra.cdss.utils.ConfigString;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends BaseFragment {

	@BindView(R.id.frag_map_root) CoordinatorLayout mRoot;
	@BindView(R.id.frag_map_AppBar) AppBarLayout mAppBarLayout;
	@BindView(R.id.frag_map_RV) RecyclerView mRV;
	@BindView(R.id.mTexturemap) TextureMapView mMapView;

	/**
	 * Only ever 0 in this class; it is passed as the heading of the location dot.
	 */
	private int mCurrentDirection = 0;
	/**
	 * Holds the first fix; both stay 0.0 until one arrives, which makes getHospitals leave
	 * coordinates out of the request.
	 */
	private double mCurrentLat = 0.0;
	private double mCurrentLon = 0.0;
	private float mCurrentAccracy;
	private RVHospitalAdapter mAdapter;
	/**
	 * Same list instance the adapter reads; it is cleared and refilled in place, never replaced.
	 */
	private List<HospitalBean> mDatas;
	private MyLocationData locData;
	private BaiduMap mBaiduMap;
	private UserBean mUser;
	/**
	 * markMapView adds to this list, and after each hospital load it is replaced by the markers
	 * the map reports inside its status limit.
	 */
	private List<Marker> mMarkers;
	/**
	 * Pixels the info window is lifted above its marker; set to 100 before each use.
	 */
	private int iconHeight;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_map;
	}

	@Override
	public void initViews(View view) {

		// The @BindView fields stay null until this binding runs, and setListeners uses all of
		// them.
		ButterKnife.bind(this, view);
	}

	@Override
	public void initBeforeDatas() {

		mDatas = new ArrayList<>();
		mMarkers = new ArrayList<>();
		// getHospitals calls mUser.getProviderID(), so this stored object must exist before
		// hospitals are loaded.
		mUser = (UserBean)ObjectStoreUtil.getObject(mContext, "user_object_key");


		// Created here because setListeners, through setMap and requestPermissions, starts this
		// client.
		mLocClient = new LocationClient(getActivity().getApplicationContext());
		mLocClient.registerLocationListener(myListener);

	}


	LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();

	@Override
	public void setListeners() {

		// setMap must come first because it assigns mBaiduMap, which the listeners below and the
		// marker loop use; setRecyclerView must precede getHospitals so that mAdapter exists when
		// the response arrives.
		setMap();
		setRecyclerView();
		// This first load runs before any fix, so mCurrentLat and mCurrentLon are 0 and the
		// request carries no coordinates.
		getHospitals();
		// Set after the request is issued; the response checks this flag to decide whether to stop
		// location updates.
		isFirstLoc = true;

		// If all three permissions are already held, the client is started again; otherwise only
		// the two location permissions are requested and onRequestPermissionsResult continues.
		requestPermissions();

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {

				HospitalBean bean = null;
				// A click on a marker that is not in mMarkers finds no hospital and shows nothing.
				if(mMarkers.contains(marker)) {

					LatLng position = marker.getPosition();
					for(HospitalBean beanItem : mDatas) {

						// Server coordinates are compared as numbers with the marker position, so
						// "30.50" matches 30.5, and empty ones as 0 like the marker loop; if several
						// hospitals match, the last one wins.
						String latStr = TextUtils.isEmpty(beanItem.getLat()) ? "0" : beanItem.getLat();
						String lngStr = TextUtils.isEmpty(beanItem.getLng()) ? "0" : beanItem.getLng();
						if(Double.parseDouble(latStr) == position.latitude
								&& Double.parseDouble(lngStr) == position.longitude) {

							bean = beanItem;
						}
					}
				}

				if(bean != null) {

					TextView location = new TextView(mContext);
					location.setText(bean.getName());
					location.setGravity(Gravity.CENTER);
					location.setBackgroundResource(R.drawable.map_qipao_icon);

					// The marker is projected to screen pixels, moved up iconHeight pixels and
					// projected back, so a marker at screen (540, 800) gets its window anchored at
					// (540, 700).
					LatLng ll = marker.getPosition();
					Point p = mBaiduMap.getProjection().toScreenLocation(ll);

					// 信息窗口显示在标记上方
					iconHeight = 100;
					p.y -= iconHeight;
					LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(location);
					InfoWindow mInfoWindow = new InfoWindow(bitmap, llInfo, 1,
							new InfoWindow.OnInfoWindowClickListener() {
								@Override
								public void onInfoWindowClick() {
									// Tapping the window closes it.
									mBaiduMap.hideInfoWindow();
								}
							});

					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				return false;
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
				// Any pan or zoom closes an open info window.
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {

			}
		});

		mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state) {

				// Only logs the state; the three branches below are empty.
				Log.d("STATE", state.name());
				if (state == State.EXPANDED) {
					//展开状态
				} else if (state == State.COLLAPSED) {
					//折叠状态
				} else {
					//中间状态
				}
			}
		});
	}

	private void requestPermissions() {

		if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
				== PackageManager.PERMISSION_GRANTED) {

			mLocClient.start();
		} else {

			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION}, ConfigString.REQUEST_CODE.LOCATION_REQUEST_CODE);
		}
	}

	private void getHospitals() {

		// Always the first page of up to 100, so each load replaces the list instead of appending.
		page = 1;
		pageSize = 100;
		String url = "";
		String pageStr = page + "_" + pageSize;
		// Coordinates are sent when either one is positive: a fix at 30.5, 114.3 gives
		// ...hospitallist?lat=30.5&lng=114.3&page=1_100, and with no fix the query is only
		// ?page=1_100.
		if(mCurrentLat > 0 || mCurrentLon > 0) {

			url = ConfigUrl.SELECT_HOSPITALS_URL + mUser.getProviderID() + "/hospitallist?lat=" + mCurrentLat + "&lng=" + mCurrentLon + "&page=" + pageStr;
		} else {

			url = ConfigUrl.SELECT_HOSPITALS_URL + mUser.getProviderID() + "/hospitallist?page=" + pageStr;
		}

		Log.e("BaseFragment", "MapFragment: Url=" + url);

		OkGo.<String>get(url).execute(new CustomStringCallback() {

			@Override
			public void onFinish() {

				super.onFinish();
			}

			@Override
			public void onSuccessString(Gson gson, String reponseBody) {

				try {

					JSONObject object = new JSONObject(reponseBody);
					// getString throws JSONException when result is absent; the catch below
					// swallows it and leaves the list and the map unchanged.
					String result = object.getString("result");
					if(result.equals(ConfigCode.HTTP_RESULT_SUCCESS_CODE)) {

						Type type = new TypeToken<List<HospitalBean>>(){}.getType();
						List<HospitalBean> beanList = gson.fromJson(object.getJSONArray("data").toString(), type);
						if(page == 1) {

							mDatas.clear();
						}
						mDatas.addAll(beanList);
						mAdapter.notifyDataSetChanged();

						// Every hospital is marked, and those without coordinates land at 0,0;
						// markMapView skips positions that already have a marker, so a reload does
						// not stack markers.
						for(int i=0; i<mDatas.size(); i++) {

							HospitalBean hospitalBean = mDatas.get(i);
							String latStr = hospitalBean.getLat();
							String lngStr = hospitalBean.getLng();
							Log.e("BaseFragment", "onSuccessString: " + latStr + "_" + lngStr);

							if(TextUtils.isEmpty(latStr)) {

								latStr = "0";
							}

							if(TextUtils.isEmpty(lngStr)) {

								lngStr = "0";
							}

							// Only JSONException is caught below, so a non-numeric coordinate
							// string throws NumberFormatException out of this callback.
							double lat = Double.parseDouble(latStr);
							double lng = Double.parseDouble(lngStr);
							markMapView(lat, lng);
						}

						// The click handler and the next markMapView call work from this refreshed
						// list.
						mMarkers = mBaiduMap.getMarkersInBounds(mBaiduMap.getMapStatusLimit());
						// Stopping here means the fix that triggered this reload ends location
						// updates. The reload made at startup, before any fix, leaves them running.
						if (!isFirstLoc && mLocClient.isStarted()) {
							mLocClient.stop();
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void locationHospital(HospitalBean hospitalBean) {

		String latStr = hospitalBean.getLat();
		String lngStr = hospitalBean.getLng();
		// A hospital without coordinates has no place to show, so the map stays as it is.
		if(TextUtils.isEmpty(latStr) || TextUtils.isEmpty(lngStr)) {

			return;
		}
		double lat = Double.parseDouble(latStr);
		double lng = Double.parseDouble(lngStr);

		LatLng ll = new LatLng(lat, lng);
		MapStatus.Builder builder = new MapStatus.Builder();
		// Zoom 13 is closer than the zoom 8 used for the user's own fix.
		builder.target(ll).zoom(13.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

		// Expanding the app bar brings the map back into view after a tap in the list.
		mAppBarLayout.setExpanded(true);
	}

	private void markMapView(double lat, double lng) {

		View view;

		LatLng point = new LatLng(lat, lng);

		// Uses exact double comparison, so only a marker at the identical position counts as
		// present.
		boolean isHave = false;
		for(int i=0; i<mMarkers.size(); i++) {

			LatLng position = mMarkers.get(i).getPosition();
			if(position.latitude == point.latitude && position.longitude == point.longitude) {

				isHave = true;
				break;
			}
		}

		if(!isHave) {

			// A fresh view is inflated for each marker and turned into the bitmap used as its
			// icon.
			view = LayoutInflater.from(mContext).inflate(R.layout.map_markview_layout, null);
			TextView markText = view.findViewById(R.id.map_markview_layout_TV);

			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);

			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);

			// Adding MarkerOptions yields a Marker, which is kept so later loads and clicks can
			// find it.
			mMarkers.add((Marker) mBaiduMap.addOverlay(option));
		}
	}

	private void setRecyclerView() {

		mRV.setLayoutManager(new LinearLayoutManager(mContext));

		// Divider inset on both sides by padding_left_right.
		mRV.addItemDecoration(new DividerItemDecoration(
				mContext,
				DividerItemDecoration.HORIZONTAL_LINE,
				R.drawable.divider_drawable_horizontal,
				getResources().getDimensionPixelSize(R.dimen.padding_left_right),
				getResources().getDimensionPixelSize(R.dimen.padding_left_right)
		));

		// The adapter gets mDatas itself, so addAll followed by notifyDataSetChanged in
		// getHospitals is enough to refresh the rows.
		mAdapter = new RVHospitalAdapter(mContext, mDatas);
		mRV.setAdapter(mAdapter);
		mAdapter.setOnItemClickHospitalListener(new RVHospitalAdapter.OnItemClickHospitalListener() {
			@Override
			protected void onItemClickPhone(int position) {

				// 跳转到打电话界面
				if (ABAppUtil.isPhone(mContext)) {

					HospitalBean hospitalBean = mDatas.get(position);
					// ACTION_DIAL only opens the dialer with the contact number filled in; the
					// user still places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hospitalBean.getContact()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {

					// On devices that ABAppUtil.isPhone rejects, a tips dialog is shown instead of
					// the dialer.
					TipsDialog dialog = new TipsDialog(mContext);
					dialog.setTips("该功能仅支持手机");
					dialog.show();
				}
			}

			@Override
			public void onItemClick(int position) {

				HospitalBean bean = mDatas.get(position);
				// Tapping a row centres the map on that hospital.
				locationHospital(bean);
			}
		});

	}

	private void setMap() {

		// Assigns mBaiduMap, which every other map call in this class relies on.
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);                                // 打开GPS
		option.setCoorType("bd09ll");                           // 设置坐标类型
		// Fixes repeat every 10 s until the hospital response or onDestroyView stops the client.
		option.setScanSpan(10000);                              // 设置定位间隔（毫秒）
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

		// initBeforeDatas already registered this listener; onRequestPermissionsResult unregisters
		// it before it calls setMap again.
		mLocClient.registerLocationListener(myListener);
		mLocClient.setLocOption(option);
		mLocClient.start();                                     // 发起定位请求
	}

	@Override
	public void onDestroyView() {
		// 退出时停止定位、销毁地图
		mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroyView();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case ConfigString.REQUEST_CODE.LOCATION_REQUEST_CODE:
			if (grantResults.length >= 2
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {//PERMISSION_GRANTED 表示已经得到了权限

				// On a grant the flow restarts: the flag is reset so the next fix recentres and
				// reloads, the client is stopped and its listener removed, and setMap registers it
				// again and starts the client.
				isFirstLoc = true;
				if (mLocClient.isStarted()) {

					mLocClient.stop();
				}
				mLocClient.unRegisterLocationListener(myListener);

				setMap();
			} else {

				// A denial only shows a toast, and the startup list without coordinates stays in
				// place.
				Toast.makeText(mContext, "已拒绝权限！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * ----------------------------------------------地图设置------------------------------------
	 */

	boolean isFirstLoc = true; // 是否首次定位
	/**
	 * 地图数据监听的函数
	 */
	public class MyLocationListenner extends BDAbstractLocationListener {
		/**
		 * Only the first fix after isFirstLoc is set does anything; later fixes, every 10 s, are
		 * ignored until the hospital response stops the client.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {

			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			Log.e("BaseFragment", "onReceiveLocation: 出现");

			if(isFirstLoc) {

				// The fix is stored so that the getHospitals call below sends it.
				mCurrentLat = location.getLatitude();
				mCurrentLon = location.getLongitude();
				mCurrentAccracy = location.getRadius();
				locData = new MyLocationData.Builder().accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(mCurrentDirection).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();

				mBaiduMap.setMyLocationData(locData);

				// Cleared before getHospitals so that its response sees false and stops location
				// updates.
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(8f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
						.build()));

				LatLng llCircle = new LatLng(mCurrentLat, mCurrentLon);
				// The circle is centred on the stored fix and added as a plain overlay, so it is
				// not in mMarkers; later fixes add no second circle while isFirstLoc stays false.
				OverlayOptions ooCircle = new CircleOptions().fillColor(255).center(llCircle)
						.stroke(new Stroke(4, Color.parseColor("#d0711d"))).radius(300000);
				mBaiduMap.addOverlay(ooCircle);

				getHospitals();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {}

		@Override
		public void onLocDiagnosticMessage(int i, int i1, String s) {
			// Diagnostic messages are passed to the base listener unchanged.
			super.onLocDiagnosticMessage(i, i1, s);
		}
	}

}
