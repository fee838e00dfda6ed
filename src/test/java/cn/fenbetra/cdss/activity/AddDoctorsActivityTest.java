/*
 * Drives the doctors-by-hospital screen, reached from the main screen after a real login against a
 * freshly restarted server. The tests check its grouped list, its search, the floating hospital
 * bar, and the chat and dial actions on a doctor row. The screen is built from the intent the main
 * screen starts.
 */
package cn.fenbetra.cdss.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;

import com.alibaba.mobileim.ui.ChattingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The doctors by hospital, opened from the chat tab's title bar as MainActivity shows it (as 张伟). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h240dp")
public class AddDoctorsActivityTest {
    private AddDoctorsActivity screen;

    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        // The intent login returns is the one the login screen started, so MainActivity is built
        // as it would be after logging in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestServer.login("zhangwei", "123456")).setup().get();
        TestServer.settle();
        main.findViewById(R.id.bottom_third).performClick();
        TestServer.settle();
        main.findViewById(R.id.frag_chats_TV_AddDoctors).performClick();
        // Under Robolectric the started intent is only recorded, so the screen is built from it by
        // hand and receives the same extras.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AddDoctorsActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(AddDoctorsActivity.class, started).setup().get();
        TestServer.settle();
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.act_add_doctors_RV);
    }

    /** The rows on screen: hospital headers in brackets, then doctors. */
    private String rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            TextView doctor = row.findViewById(R.id.item_doctors_child_layout_TV);
            // A row without the doctor text view is itself the header TextView, so the result
            // reads e.g. [[hospital], doctor, [hospital]].
            rows.add(doctor != null ? doctor.getText().toString() : "[" + ((TextView) row).getText() + "]");
        }
        return rows.toString();
    }

    private String bar() {
        View bar = screen.findViewById(R.id.act_add_doctors_SuspensionBar);
        // Returns an empty string while the bar is hidden.
        return bar.getVisibility() == View.VISIBLE ? ((TextView) bar.findViewById(R.id.item_doctors_header_layout)).getText().toString() : "";
    }

    private void search(String text) {
        ((EditText) screen.findViewById(R.id.act_add_doctors_ET_Search)).setText(text);
        TestServer.settle();
    }

    @Test
    public void doctorsAreGroupedSearchedChattedWithAndDialled() {
        // The adapter has six items but only three child rows, because RecyclerView lays out views
        // only for rows that fit the 240dp-tall screen.
        assertEquals(6, list().getAdapter().getItemCount());
        assertEquals("[[示例市第一人民医院], 李娜, [示例市中心医院]]", rows());
        assertEquals("示例市第一人民医院", bar());

        // Child 1 is the first doctor; the row opens a chat with the doctor's phone number as peer
        // id, while the phone icon, a separate click target, opens the dialler.
        list().getChildAt(1).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13800000002", chat.getStringExtra("peer_id"));
        list().getChildAt(1).findViewById(R.id.item_doctors_child_layout_IV_phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        search("孙");
        assertEquals("[[示例市中心医院], 孙丽]", rows());
        assertEquals("示例市中心医院", bar());
        search("无此人");
        // A search with no match empties the list and hides the bar; clearing the search brings
        // all six items back.
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals("", bar());
        search("");
        assertEquals(6, list().getAdapter().getItemCount());
    }

    @Test
    public void theHospitalBarFollowsTheScroll() {
        // 130 px is enough for the second hospital's header to reach the top so the bar takes its
        // name; scrolling back restores the first.
        list().scrollBy(0, 130);
        TestServer.settle();
        assertEquals("示例市中心医院", bar());
        list().scrollBy(0, -130);
        TestServer.settle();
        assertEquals("示例市第一人民医院", bar());
    }

    @Test
    public void withoutTelephonyTheDoctorIsNotDialled() {
        // With no phone type a tips dialog appears instead of a dial intent.
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        list().getChildAt(1).findViewById(R.id.item_doctors_child_layout_IV_phone).performClick();
        assertEquals("该功能仅支持手机", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_dialog_layout_TV_tips)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
