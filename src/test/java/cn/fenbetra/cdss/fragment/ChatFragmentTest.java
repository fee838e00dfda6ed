/*
 * Drives MainActivity through one consultation message and checks that the chat tab lists it. The
 * test logs in, opens the third bottom tab, starts AddDoctorsActivity from it, picks a doctor,
 * sends a message from the chat screen that pick starts, and then reads the chat tab's list. Each
 * next activity is rebuilt by Robolectric from the intent the previous one recorded, so the steps
 * must run in this order. The helper find walks view trees depth first, to reach widgets that are
 * not looked up by id.
 */
package cn.fenbetra.cdss.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;
import cn.fenbetra.cdss.activity.AddDoctorsActivity;
import cn.fenbetra.cdss.activity.MainActivity;

import com.alibaba.mobileim.ui.ChattingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat tab as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    private MainActivity main;

    /**
     * Restarting the server before each test puts every test on the same seed data. The built
     * activity is settled before any view is read, as every click below is.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.restart();
        main = Robolectric.buildActivity(MainActivity.class, TestServer.login("zhangwei", "123456")).setup().get();
        TestServer.settle();
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        TestServer.settle();
    }

    /**
     * Returns the first view, the root included, that is an instance of type, or null when none
     * is. It searches depth first in child order.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Each row is the String.valueOf of an adapter item, so the assertion depends on the item's
     * string form. It throws NullPointerException if the frame holds no ListView.
     */
    private List<String> conversations() {
        ListView list = find(main.findViewById(R.id.frag_chats_Frame), ListView.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(String.valueOf(list.getAdapter().getItem(i)));
        return rows;
    }

    @Test
    public void theDoctorsConversationsShowInTheChatTab() {
        tab(R.id.bottom_third);
        main.findViewById(R.id.frag_chats_TV_AddDoctors).performClick();
        AddDoctorsActivity doctors = Robolectric.buildActivity(AddDoctorsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestServer.settle();
        RecyclerView list = doctors.findViewById(R.id.act_add_doctors_RV);
        // Index 1 is the second laid-out child of the RecyclerView, which is not always adapter
        // position 1.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(doctors).getNextStartedActivity();
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, started).setup().get();
        EditText input = find(chat.getWindow().getDecorView(), EditText.class);
        input.setText("请会诊");
        // The send button is found by its label among the touchable views, and every view that
        // matches is clicked.
        for (View v : chat.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "发送".equals(((TextView) v).getText().toString())) v.performClick();
        }

        // The test switches to the first tab and back so that the chat tab shows its list again
        // before the list is read.
        tab(R.id.bottom_first);
        tab(R.id.bottom_third);
        // A row counts only if its text is the other doctor's number, a newline and the sent
        // message. The full list is the failure message.
        assertTrue(conversations().toString(), conversations().contains("13800000002\n请会诊"));
    }
}
