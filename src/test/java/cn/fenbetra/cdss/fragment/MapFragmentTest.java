/*
 * Tests the hospital map page, which sits inside the platform tab. setUp grants location and audio
 * permissions, logs in, and opens the second bottom tab. It then takes the page's view from the
 * platform fragment's child manager and keeps that view's RecyclerView and BaiduMap for the tests.
 * The tests read hospital rows and markers, centre and tap a hospital to get its info window, and
 * dial from a row. They also check that the location client stops when the page is left, and they
 * log app-bar states during a nested scroll.
 */
package cn.fenbetra.cdss.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;
import cn.fenbetra.cdss.activity.MainActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The platform tab's map page (MapFragment) as MainActivity shows it, at the test position the pom sets (cdss.location). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapFragmentTest {
    private MainActivity main;
    private View page;
    private RecyclerView list;
    private BaiduMap map;

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        // The permissions are granted before MainActivity is built, so they already hold when the
        // map page first appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        main = Robolectric.buildActivity(MainActivity.class, TestServer.login("zhangwei", "123456")).setup().get();
        TestServer.settle();
        main.findViewById(R.id.bottom_second).performClick();
        TestServer.settle();
        // The map page lives in the platform fragment's own child fragment manager, so it is
        // reached in two steps, through act_main_FrameLayout.
        Fragment platform = main.getSupportFragmentManager().findFragmentById(R.id.act_main_FrameLayout);
        page = platform.getChildFragmentManager().findFragmentById(R.id.frag_patient_on_platform_FrameLayout).getView();
        list = page.findViewById(R.id.frag_map_RV);
        map = ((TextureMapView) page.findViewById(R.id.mTexturemap)).getMap();
    }

    /**
     * Reads a TextView in the i-th laid-out row. A row that is not laid out makes getChildAt
     * return null.
     */
    private String row(int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /**
     * Converts a coordinate to a pixel in the map view through the map's current projection, so
     * the result changes whenever the map moves.
     */
    private Point onScreen(double lat, double lng) {
        return map.getProjection().toScreenLocation(new LatLng(lat, lng));
    }

    @Test
    public void hospitalsNearTheFixAreListedMarkedCentredAndNamed() {
        // Three hospitals are expected around the fixed test position. The distance text has one
        // decimal and a km suffix, for example 0.8km for row 0 and 56.5km for row 2.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("示例市第一人民医院", row(0, R.id.item_hospital_layout_TV_Name));
        assertEquals("0.8km", row(0, R.id.item_hospital_layout_TV_Distance));
        assertEquals("示例市上城区解放路 100 号", row(0, R.id.item_hospital_layout_TV_Address));
        assertEquals("示例县人民医院", row(2, R.id.item_hospital_layout_TV_Name));
        assertEquals("56.5km", row(2, R.id.item_hospital_layout_TV_Distance));
        List<String> marked = new ArrayList<>();
        // Markers are gathered inside the map status limit and compared as LatLng strings, so
        // three markers must exist and one of them must be at the third hospital.
        for (Marker m : map.getMarkersInBounds(map.getMapStatusLimit())) marked.add(m.getPosition().toString());
        assertEquals(3, marked.size());
        assertTrue(marked.contains(new LatLng(30.515, 120.682).toString()));

        // Clicking the third row must move the map so that its hospital lands exactly on the
        // view's centre pixel, the width and height halved with integer division.
        list.getChildAt(2).performClick();
        TestServer.settle();
        View mapView = page.findViewById(R.id.mTexturemap);
        Point centre = onScreen(30.515, 120.682);
        assertEquals(new Point(mapView.getWidth() / 2, mapView.getHeight() / 2), centre);

        long t = SystemClock.uptimeMillis();
        // A down/up pair 5 pixels above the centre taps the marker, after which exactly one info
        // window must be open.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centre.x, centre.y - 5, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, centre.x, centre.y - 5, 0));
        assertEquals(1, map.getAllInfoWindows().size());
        // The expected bubble is built here the same way: a centred TextView with the hospital
        // name on the bubble drawable, turned into a bitmap. sameAs compares pixels, so any change
        // to the bubble's text, gravity or background breaks the match.
        TextView name = new TextView(main);
        name.setText("示例县人民医院");
        name.setGravity(Gravity.CENTER);
        name.setBackgroundResource(R.drawable.map_qipao_icon);
        Bitmap expected = BitmapDescriptorFactory.fromView(name).getBitmap();
        assertTrue(expected.sameAs(map.getAllInfoWindows().get(0).getBitmapDescriptor().getBitmap()));

        // The third hospital hides its phone view. The first one dials with ACTION_DIAL, which
        // opens the dialer without the call permission.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.item_hospital_layout_TV_PhoneNum).getVisibility());
        list.getChildAt(0).findViewById(R.id.item_hospital_layout_TV_PhoneNum).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-80000001", dial.getDataString());
    }

    @Test
    public void leavingTheMapStopsLocating() {
        TestServer.stop(); // offline: no hospital reply stops the location client
        Fragment platform = main.getSupportFragmentManager().findFragmentById(R.id.act_main_FrameLayout);
        // mapPage is taken once, before the switches, and its location client is read after each
        // one.
        MapFragment mapPage = (MapFragment) platform.getChildFragmentManager().findFragmentById(R.id.frag_patient_on_platform_FrameLayout);
        main.findViewById(R.id.frag_patient_on_platform_RB_Patients).performClick();
        TestServer.settle();
        main.findViewById(R.id.frag_patient_on_platform_RB_Map).performClick();
        TestServer.settle();
        // After the page is left and shown again the client is started. After the page is left a
        // second time it must be stopped.
        assertTrue(mapPage.mLocClient.isStarted());
        main.findViewById(R.id.frag_patient_on_platform_RB_Patients).performClick();
        TestServer.settle();
        assertFalse(mapPage.mLocClient.isStarted());
    }

    @Test
    public void withoutTelephonyTheHospitalIsNotDialled() {
        // With no phone type the click must show the tips dialog and must start no activity.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        list.getChildAt(0).findViewById(R.id.item_hospital_layout_TV_PhoneNum).performClick();
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_tips);
        assertEquals("该功能仅支持手机", tips.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theAppBarReportsEachStateChangeOnce() {
        // Clearing the log first keeps only the states this test causes.
        ShadowLog.clear();
        int[] consumed = new int[2];
        // Pre-scrolls of 100, 100 and 400 pixels move the app bar. A click on row 0, followed by
        // two seconds of main looper time, lets it expand again. The expected STATE sequence means
        // each change is logged once, with IDLE before each settled state.
        list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        list.dispatchNestedPreScroll(0, 100, consumed, null);
        list.dispatchNestedPreScroll(0, 100, consumed, null);
        list.dispatchNestedPreScroll(0, 400, consumed, null);
        list.stopNestedScroll();
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<String> states = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("STATE")) states.add(item.msg);
        assertEquals("[IDLE, COLLAPSED, IDLE, EXPANDED]", states.toString());
    }
}
