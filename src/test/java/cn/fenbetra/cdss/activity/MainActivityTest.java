/*
 * Drives the main screen after a login made through the test server. It checks that each bottom
 * tab swaps the fragment in act_main_FrameLayout. It also checks that the centre button starts
 * PatientDetailActivity for a result under CENTER_ACTIVITY_REQUEST_CODE. A push broadcast must
 * post a notification titled CDSS, raise App's notice count by one, and, once tapped, bring up the
 * platform tab with its waiting list. Creating BlankActivity while the main screen runs must do
 * the same. Every interaction settles the test server afterwards, so server answers have arrived
 * before the test asserts anything.
 */
package cn.fenbetra.cdss.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.fenbetra.cdss.App;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;
import cn.fenbetra.cdss.fragment.ChatFragment;
import cn.fenbetra.cdss.fragment.MineFragment;
import cn.fenbetra.cdss.fragment.PatientMineFragment;
import cn.fenbetra.cdss.fragment.PatientOnPlatformFragment;
import cn.fenbetra.cdss.fragment.WaitReceivedFragment;
import cn.fenbetra.cdss.utils.ConfigString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Built fresh in setUp for each test, after the server restart and login.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The restart gives each test the server's starting data; the login intent it returns is
        // what MainActivity needs to open as a logged-in user.
        TestServer.restart();
        Intent intent = TestServer.login("zhangwei", "123456");
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestServer.settle();
    }

    /**
     * The fragment currently in the tab container, which is what every tab assertion reads.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.act_main_FrameLayout);
    }

    /**
     * Settling after each click lets the newly shown fragment's server requests finish before the
     * test inspects it.
     */
    private void tap(int id) {
        main.findViewById(id).performClick();
        TestServer.settle();
    }

    @Test
    public void tabsSwitchAndTheCentreOpensANewPatient() {
        // The first tab's fragment shows on opening without any tap; the tour ends back on it to
        // prove switching also works in reverse.
        assertTrue(shown() instanceof PatientMineFragment);
        tap(R.id.bottom_second);
        assertTrue(shown() instanceof PatientOnPlatformFragment);
        tap(R.id.bottom_third);
        assertTrue(shown() instanceof ChatFragment);
        tap(R.id.bottom_fourth);
        assertTrue(shown() instanceof MineFragment);
        tap(R.id.bottom_first);
        assertTrue(shown() instanceof PatientMineFragment);

        tap(R.id.center);
        // The centre button starts its screen for a result, so the test reads the for-result
        // record to check the request code too.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PatientDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ConfigString.REQUEST_CODE.CENTER_ACTIVITY_REQUEST_CODE, started.requestCode);
    }

    @Test
    public void aPushNoticeOpensTheWaitingList() throws Exception {
        // The count is static and kept across tests, so only the increase from this reading is
        // checked.
        int before = App.getInfo_number();
        Context app = RuntimeEnvironment.getApplication();
        // The text travels in the "info" extra and comes back as the notification's content text
        // below.
        app.sendBroadcast(new Intent(ConfigString.KEY.NOTIFICATION_ACTION).putExtra("info", "有新的转诊患者"));
        TestServer.settle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification; if none was posted, the get(0) call fails the test.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("CDSS", shadowOf(notification).getContentTitle().toString());
        assertEquals("有新的转诊患者", shadowOf(notification).getContentText().toString());
        assertEquals(before + 1, App.getInfo_number());

        // Sending the content intent only records a started activity on the application; the test
        // then hands that intent to the running main screen through onNewIntent, as a tap on a
        // device would.
        notification.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main.onNewIntent(tapped);
        TestServer.settle();
        Fragment platform = shown();
        assertTrue(platform instanceof PatientOnPlatformFragment);
        // The waiting-list fragment sits inside the platform fragment's own child container, so
        // the platform fragment's child manager is asked.
        assertTrue(platform.getChildFragmentManager().findFragmentById(R.id.frag_patient_on_platform_FrameLayout) instanceof WaitReceivedFragment);

        // BlankActivity's broadcast does the same while the main screen runs
        tap(R.id.bottom_first);
        // The main screen was moved to the first tab just before, so only this activity's
        // broadcast can bring the platform tab back. Creating it is enough; it is never started or
        // resumed.
        Robolectric.buildActivity(BlankActivity.class).create();
        TestServer.settle();
        assertTrue(shown() instanceof PatientOnPlatformFragment);
    }
}
