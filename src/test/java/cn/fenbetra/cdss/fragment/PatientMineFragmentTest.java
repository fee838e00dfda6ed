/*
 * Tests the patient list that MainActivity shows first after login. It covers filtering through a
 * sort popup, searching, refreshing, paging with load-more, asking again for a page that failed,
 * and opening patient screens from rows. The fragment is taken from act_main_FrameLayout right
 * after setup, and the tests read its RecyclerView's adapter. Extra patients are added by posting
 * straight to the server, and every UI step is settled before the adapter is read.
 */
package cn.fenbetra.cdss.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;
import cn.fenbetra.cdss.activity.MainActivity;
import cn.fenbetra.cdss.activity.PatientDetailShowAcivity;
import cn.fenbetra.cdss.adapter.RVPatientListMineAdapter;
import cn.fenbetra.cdss.bean.PatientBean;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatientMineFragmentTest {
    private MainActivity main;
    private PatientMineFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        main = Robolectric.buildActivity(MainActivity.class, TestServer.login("zhangwei", "123456")).setup().get();
        TestServer.settle();
        // The cast expects the first screen after login to be this fragment, and throws
        // ClassCastException otherwise.
        fragment = (PatientMineFragment) main.getSupportFragmentManager().findFragmentById(R.id.act_main_FrameLayout);
    }

    private RVPatientListMineAdapter adapter() {
        return (RVPatientListMineAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.frag_patient_mine_RV)).getAdapter();
    }

    /**
     * Names go into a set, so duplicates collapse. Tests that count rows use getItemCount instead.
     */
    private Set<String> names() {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < adapter().getItemCount(); i++) names.add(adapter().getItem(i).getName());
        return names;
    }

    /**
     * The main looper is idled one second before settle and two seconds after, so the load has run
     * and shown before the count is taken. The return value is the total row count, not the number
     * of rows added.
     */
    private int loadMore() {
        ((SmartRefreshLayout) fragment.getView().findViewById(R.id.frag_patient_mine_RefreshLayout)).autoLoadMore();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestServer.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return adapter().getItemCount();
    }

    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
        TestServer.settle();
    }

    @Test
    public void listsFiltersSearchesAndPagesMyPatients() {
        // Six rows show at first, and the local option in the sort popup leaves four.
        assertEquals(6, adapter().getItemCount());

        click(R.id.frag_patient_mine_TV_Top);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) popup.getContentView().findViewById(R.id.patients_sort_layout_RB_local)).setChecked(true);
        TestServer.settle();
        assertEquals(4, adapter().getItemCount());
        assertTrue(names().contains("王建国"));

        ((EditText) fragment.getView().findViewById(R.id.frag_patient_mine_ET_Search)).setText("王建国");
        click(R.id.frag_patient_TV_Search);
        assertEquals(names(), java.util.Collections.singleton("王建国"));

        ((EditText) fragment.getView().findViewById(R.id.frag_patient_mine_ET_Search)).setText("不存在的患者");
        click(R.id.frag_patient_TV_Search);
        assertEquals(0, adapter().getItemCount());

        ((EditText) fragment.getView().findViewById(R.id.frag_patient_mine_ET_Search)).setText("");
        // Clearing the search and refreshing brings back the four filtered rows.
        SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.frag_patient_mine_RefreshLayout);
        refresh.autoRefresh();
        TestServer.settle();
        assertEquals(4, adapter().getItemCount());
        assertEquals("the next page is empty: nothing added twice", 4, loadMore());

        click(R.id.frag_patient_mine_TV_Top);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioButton) popup.getContentView().findViewById(R.id.patients_sort_layout_RB_aid)).setChecked(true);
        TestServer.settle();
        assertEquals("求助患者", ((TextView) fragment.getView().findViewById(R.id.frag_patient_mine_TV_Sort)).getText().toString());
    }

    /** Doctors of zhangwei's hospital admit n more patients. */
    private static void admit(int n) throws Exception {
        for (int i = 1; i <= n; i++) {
            // Each response is closed without being read. The URL comes from the cdss.server
            // system property.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"Name\":\"新患者" + i + "\",\"CreateBy\":2}");
            new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("cdss.server") + "/rest/patient/save").post(body).build()).execute().close();
        }
    }

    @Test
    public void aFailedLoadMoreAsksForThatPageAgain() throws Exception {
        // With six patients admitted, the search shows ten rows. Offline, load-more must keep ten.
        admit(6);
        click(R.id.frag_patient_TV_Search);
        assertEquals(10, adapter().getItemCount());
        TestServer.stop();
        assertEquals("offline, the second page fails", 10, loadMore());
        // The seed is back and six more patients are admitted, 12 beyond the first page's start.
        // The retried load-more must ask for the page that failed, and it adds the two rows past
        // the first ten.
        TestServer.restart(); // back, from the seed: the same six again
        admit(6);
        assertEquals(12, loadMore());
    }

    @Test
    public void rowsOpenTheReportAndAResultRefreshes() throws Exception {
        RecyclerView rv = fragment.getView().findViewById(R.id.frag_patient_mine_RV);
        // The RecyclerView is measured and laid out by hand at 480 by 2000, so that a view holder
        // exists for adapter position 0.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        PatientBean first = adapter().getItem(0);
        String firstName = first.getName();
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_patient_mine_layout_LLayout_root).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PatientDetailShowAcivity.class.getName(), open.intent.getComponent().getClassName());
        // A row opens PatientDetailShowAcivity with mode 0 and that row's patient. The add button
        // opens it with mode 1.
        assertEquals(0, open.intent.getIntExtra("FROM_WHERE_TO_PATIENT_DETAIL", -1));
        assertEquals(first.getPatientID(), ((PatientBean) open.intent.getSerializableExtra("patient_bean")).getPatientID());

        TestServer.settle();
        click(R.id.frag_patient_mine_IV_add_new);
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, add.intent.getIntExtra("FROM_WHERE_TO_PATIENT_DETAIL", -1));

        // The first item is renamed locally only. An OK result for the add request must reload the
        // list, which brings back the server's name.
        adapter().getItem(0).setName("旧名字");
        shadowOf(main).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        TestServer.settle();
        assertEquals(firstName, adapter().getItem(0).getName());
    }
}
