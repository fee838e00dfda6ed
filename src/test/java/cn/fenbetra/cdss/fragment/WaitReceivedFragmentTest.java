/*
 * Drives MainActivity under Robolectric against a freshly restarted TestServer and opens the
 * patients page inside the second bottom tab's fragment. Every action that can reach the server is
 * followed by TestServer.settle() before any assertion reads the views. Some tests change the
 * server's data directly by posting JSON over OkHttp as user 4. Patient details are opened by
 * replaying the intent MainActivity started for a result, then feeding the detail's result code
 * back and refreshing the list.
 */
package cn.fenbetra.cdss.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;
import cn.fenbetra.cdss.activity.MainActivity;
import cn.fenbetra.cdss.activity.PatientDetailShowAcivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The platform tab's patients page (WaitReceivedFragment) as MainActivity shows it, for 孙丽 of hospital 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WaitReceivedFragmentTest {
    /**
     * Built anew in each setUp; every helper below looks its views up through this activity's
     * fragment managers.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Restarting puts the server back to its seed data, because tests receive, recall or add
        // patients and would otherwise change each other's lists.
        TestServer.restart();
        main = Robolectric.buildActivity(MainActivity.class, TestServer.login("sunli", "123456")).setup().get();
        // Each click below is followed by settle, so the server's reply is applied before the next
        // view is looked up inside the fragment that the previous step showed.
        TestServer.settle();
        main.findViewById(R.id.bottom_second).performClick();
        TestServer.settle();
        main.findViewById(R.id.frag_patient_on_platform_RB_Patients).performClick();
        TestServer.settle();
    }

    private View page() {
        // The activity's FrameLayout holds the platform fragment, and that fragment's child
        // manager holds the patients page, so the page's view is reached through two fragment
        // managers.
        Fragment platform = main.getSupportFragmentManager().findFragmentById(R.id.act_main_FrameLayout);
        return platform.getChildFragmentManager().findFragmentById(R.id.frag_patient_on_platform_FrameLayout).getView();
    }

    private RecyclerView list() {
        return page().findViewById(R.id.frag_wait_received_RV);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // getChildCount counts only rows that are laid out, so names() lists what fits on screen
        // rather than the adapter's full count; the h1000dp qualifier gives the seeded rows room.
        for (int i = 0; i < list().getChildCount(); i++) {
            names.add(((TextView) list().getChildAt(i).findViewById(R.id.item_wait_received_layout_TV_Name)).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        // When the name is not shown, indexOf gives -1 and ViewGroup.getChildAt(-1) gives null, so
        // the caller fails on its next call.
        return list().getChildAt(names().indexOf(name));
    }

    private void sort(int option) {
        page().findViewById(R.id.frag_wait_received_RL_Sort).performClick();
        // The sort header opens a popup, so the option is looked up in the latest popup window
        // known to the application's shadow, not in the page.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
        TestServer.settle();
    }

    private void search(String name) {
        ((EditText) page().findViewById(R.id.frag_wait_received_ET_Search)).setText(name);
        page().findViewById(R.id.frag_wait_received_TV_Search).performClick();
        TestServer.settle();
    }

    private int pull(boolean more) {
        SmartRefreshLayout refresh = page().findViewById(R.id.frag_wait_received_RefreshLayout);
        // autoRefresh and autoLoadMore post delayed work; idling the main looper for a second lets
        // the request go out, settle answers it, and two more seconds let the layout finish before
        // the count is read.
        if (more) refresh.autoLoadMore(); else refresh.autoRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestServer.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Returns the adapter's item count, meaning every loaded row and not only those on screen.
        return list().getAdapter().getItemCount();
    }

    private String tips() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_tips)).getText().toString();
    }

    private void sure() {
        // Confirming can send a request, which is why settle follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_sure).performClick();
        TestServer.settle();
    }

    /** Opens the row's report as the list starts it; returns the started request. */
    private ShadowActivity.IntentForResult open(String name) {
        row(name).performClick();
        // The shadow hands out each started activity once, so a second call without a new click
        // gets nothing.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private PatientDetailShowAcivity show(ShadowActivity.IntentForResult started) {
        // Building the detail from the captured intent gives it the same extras the list passed.
        PatientDetailShowAcivity detail = Robolectric.buildActivity(PatientDetailShowAcivity.class, started.intent).setup().get();
        TestServer.settle();
        return detail;
    }

    private void back(ShadowActivity.IntentForResult started, PatientDetailShowAcivity detail) {
        assertTrue(detail.isFinishing());
        // The detail must already have finished; its result code is delivered to MainActivity as
        // if the detail returned, and the refresh that follows makes the list show the server's
        // new state.
        shadowOf(main).receiveResult(started.intent, shadowOf(detail).getResultCode(), null);
        pull(false);
    }

    private static String call(String path, String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // The base URL comes from the cdss.server system property, and each path sits under
        // /rest/.
        Request request = new Request.Builder().url(System.getProperty("cdss.server") + "/rest/" + path).post(body).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** 马超 (hospital 3) admits a patient and transfers it out to the platform. */
    private static void transferredBy马超(String name) throws Exception {
        // The save call returns the new patient's id in "data", and that id is then used in the
        // transfer-out path for user 4.
        String id = new JSONObject(call("patient/save", "{\"Name\":\"" + name + "\",\"Gender\":\"男\",\"Age\":50,\"CreateBy\":4}")).getString("data");
        call("patient/4/out/" + id, "");
    }

    @Test
    public void transferredPatientsAreListedFilteredAndSearched() {
        assertEquals("[郑磊, 吴芳, 陈美兰, 赵志强]", names().toString());
        View other = row("赵志强");
        assertEquals("示例市第一人民医院", ((TextView) other.findViewById(R.id.item_wait_received_layout_TV_HospitalName)).getText().toString());
        assertEquals("10.2km", ((TextView) other.findViewById(R.id.item_wait_received_layout_TV_Distance)).getText().toString());

        // The three filters split the four seeded rows into three waiting and one received;
        // choosing all brings back four.
        sort(R.id.patients_sort_layout_RB_waiting);
        assertEquals("待接收患者", ((TextView) page().findViewById(R.id.frag_wait_received_TV_Sort)).getText().toString());
        assertEquals("[郑磊, 吴芳, 赵志强]", names().toString());
        sort(R.id.patients_sort_layout_RB_ed);
        assertEquals("[陈美兰]", names().toString());
        sort(R.id.patients_sort_layout_RB_all);
        assertEquals(4, list().getAdapter().getItemCount());

        search("赵");
        assertEquals("[赵志强]", names().toString());
        // A top of 0 means the matching row is the first child, with no leftover rows above it.
        assertEquals("a search's result stands at the top", 0, row("赵志强").getTop());
        EditText field = page().findViewById(R.id.frag_wait_received_ET_Search);
        field.setText("无此人");
        // The Enter key runs the same search as the search button; a name with no match leaves the
        // adapter empty.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestServer.settle();
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void refreshReloadsWhatIsShownAndLoadMoreAddsThePage() throws Exception {
        for (int i = 1; i <= 12; i++) transferredBy马超("新患者" + i);
        // The 12 new patients and 4 seeded ones make 16, and a refresh loads only the first page
        // of 10.
        assertEquals(10, pull(false));
        TestServer.stop();
        // With the server stopped the load-more request fails, and the 10 rows already loaded
        // stay.
        assertEquals("offline, the second page fails", 10, pull(true));
        TestServer.restart(); // back, from the seed: the same twelve again
        // The restart reseeds the server, so the 12 patients are added again; load more then
        // brings the other 6, for 10 + 6 = 16.
        for (int i = 1; i <= 12; i++) transferredBy马超("新患者" + i);
        assertEquals(16, pull(true));
        transferredBy马超("新患者13");
        // A refresh reloads everything already shown, 16 + 1 = 17, rather than falling back to one
        // page; the newest patient comes first.
        assertEquals(17, pull(false));
        assertEquals("新患者13", names().get(0));
    }

    @Test
    public void receivingMovesThePatientToThisHospital() {
        ShadowActivity.IntentForResult started = open("赵志强");
        // The list passes 3 as the entry point into the detail screen.
        assertEquals(3, started.intent.getIntExtra("FROM_WHERE_TO_PATIENT_DETAIL", 0));
        PatientDetailShowAcivity detail = show(started);
        TextView caseNo = detail.findViewById(R.id.patient_infos_layout_IETATVLayout_CaseNo).findViewById(R.id.et_and_tv_item_layout_ET_content);
        // A patient from another hospital shows a masked case number that cannot be focused.
        assertEquals("******", caseNo.getText().toString());
        assertFalse(caseNo.isFocusable());
        TextView button = detail.findViewById(R.id.act_patient_detail_show_Btn_Receive);
        assertTrue(button.isShown());
        assertEquals("接受转诊请求", button.getText().toString());

        button.performClick();
        assertEquals("确定接收该患者？", tips());
        sure();
        assertEquals("接收成功", tips());
        sure();
        back(started, detail);
        // Once back and refreshed, the row shows this hospital as the patient's hospital.
        assertEquals("示例市中心医院", ((TextView) row("赵志强").findViewById(R.id.item_wait_received_layout_TV_HospitalName)).getText().toString());

        main.findViewById(R.id.bottom_first).performClick();
        TestServer.settle();
        RecyclerView mine = main.findViewById(R.id.frag_patient_mine_RV);
        List<String> minePatients = new ArrayList<>();
        for (int i = 0; i < mine.getChildCount(); i++) {
            TextView name = mine.getChildAt(i).findViewById(R.id.item_patient_mine_layout_TV_name);
            // Rows without a name view are skipped.
            if (name != null) minePatients.add(name.getText().toString());
        }
        assertTrue(minePatients.toString(), minePatients.contains("赵志强"));
    }

    @Test
    public void anOwnTransferIsRecalled() {
        ShadowActivity.IntentForResult started = open("吴芳");
        PatientDetailShowAcivity detail = show(started);
        TextView button = detail.findViewById(R.id.act_patient_detail_show_Btn_Receive);
        assertEquals("取消转诊请求", button.getText().toString());
        button.performClick();
        assertEquals("确定取消转诊请求？", tips());
        sure();
        assertEquals("取消成功", tips());
        sure();
        back(started, detail);
        // The recalled patient drops out of the list, and the others keep their order.
        assertEquals("[郑磊, 陈美兰, 赵志强]", names().toString());
    }

    @Test
    public void aPatientTakenMeanwhileShowsTheServersMessage() throws Exception {
        PatientDetailShowAcivity detail = show(open("赵志强"));
        // Another client receives the same patient through the API while the detail is open, so
        // the button's request fails on the server.
        call("patient/4/receive/" + "3" + "/v2", "");
        detail.findViewById(R.id.act_patient_detail_show_Btn_Receive).performClick();
        sure();
        assertEquals("该患者已被接收", tips());
        // After such a failure the detail stays open, showing only the server's message.
        assertFalse(detail.isFinishing());
    }
}
