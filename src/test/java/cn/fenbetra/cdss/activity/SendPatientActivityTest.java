/*
 * A Robolectric test of the send-patient list, reached as a user would: log in, open the third
 * bottom tab, then tap the send-patient button in the chat title bar. Patients are added straight
 * through the server's REST save endpoint, and the list is then refreshed, paged and searched. The
 * h1000dp qualifier gives every test here a 1000dp-tall screen.
 */
package cn.fenbetra.cdss.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The send-patient list, opened from the chat tab's title bar as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SendPatientActivityTest {
    /**
     * Built in setUp from the intent MainActivity started, then settled before each test.
     */
    private SendPatientActivity screen;

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestServer.login("zhangwei", "123456")).setup().get();
        TestServer.settle();
        // The third bottom tab holds the chat fragment whose title bar has the send-patient
        // button.
        main.findViewById(R.id.bottom_third).performClick();
        TestServer.settle();
        main.findViewById(R.id.frag_chats_TV_SendPatient).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The next started activity must be the send-patient screen; it is then built from that
        // same intent.
        assertEquals(SendPatientActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(SendPatientActivity.class, started).setup().get();
        TestServer.settle();
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.act_send_patient_RV);
    }

    /**
     * Triggers a refresh (false) or a load-more (true). It idles one second so the triggered load
     * runs, settles the server, and idles two more seconds before counting the adapter's rows.
     */
    private int pull(boolean more) {
        SmartRefreshLayout refresh = screen.findViewById(R.id.act_send_patient_RefreshLayout);
        if (more) refresh.autoLoadMore(); else refresh.autoRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestServer.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return list().getAdapter().getItemCount();
    }

    /** 张伟 admits a patient through the server. */
    private static void admitted(String name) throws Exception {
        // Age 40 is what the list later shows as "40岁", and CreateBy 1 is the doctor id these rows
        // are saved under.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                "{\"Name\":\"" + name + "\",\"Gender\":\"女\",\"Age\":40,\"CreateBy\":1}");
        // The base URL comes from the "cdss.server" system property.
        Request request = new Request.Builder().url(System.getProperty("cdss.server") + "/rest/patient/save").post(body).build();
        // getString throws if the response has no "data", so a failed save stops the test here.
        new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getString("data");
    }

    @Test
    public void theDoctorsPatientsPageWithRefreshLoadMoreAndSearch() throws Exception {
        // The doctor starts with six patients.
        assertEquals(6, list().getAdapter().getItemCount());
        for (int i = 1; i <= 12; i++) admitted("新患者" + i);
        // With 18 patients, a refresh loads a first page of 10.
        assertEquals(10, pull(false));
        // Load-more brings in the other 8, giving 18 in all.
        assertEquals(18, pull(true));
        admitted("新患者13");
        // After one more admission, a refresh shows 19 rows, and the newest patient is first.
        assertEquals(19, pull(false));
        assertEquals("新患者13", ((TextView) list().getChildAt(0).findViewById(R.id.item_send_patient_layout_TV_name)).getText().toString());
        assertEquals("40岁", ((TextView) list().getChildAt(0).findViewById(R.id.item_send_patient_layout_TV_age)).getText().toString());

        ((TextView) screen.findViewById(R.id.act_send_patient_ET_Search)).setText("新患者13");
        screen.findViewById(R.id.act_send_patient_TV_Search).performClick();
        TestServer.settle();
        // Searching the exact new name leaves a single row.
        assertEquals(1, list().getAdapter().getItemCount());
    }
}
