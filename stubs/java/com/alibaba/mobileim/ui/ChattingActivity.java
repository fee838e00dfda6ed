/*
 * Part of the Alibaba OpenIM stand-in (com.alibaba.mobileim, which can't be had here): a plain chatting screen
 * built in code. Title = peer id, the messages, an EditText and a send button; sending appends to the in-memory
 * conversation (so it shows in the conversation list). Must be declared in the app's manifest.
 */
package com.alibaba.mobileim.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Reads the user and peer from the intent, opens their shared in-memory conversation (which zeroes
 * its unread count) and builds the title, list and input bar in code. Each send trims the text,
 * skips blank input, appends through Conversations and redraws the whole list, labelling the
 * user's own lines 我. A missing extra becomes the string "null".
 */
public class ChattingActivity extends Activity {
    private static final String EXTRA_USER = "user_id";
    private static final String EXTRA_PEER = "peer_id";

    private String userId;
    private String peerId;
    private Conversations.Conversation conversation;
    private ArrayAdapter<String> adapter;

    public static Intent intent(Context context, String userId, String peerId, String appKey) {
        return new Intent(context, ChattingActivity.class)
                .putExtra(EXTRA_USER, userId)
                .putExtra(EXTRA_PEER, peerId)
                .putExtra("app_key", appKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = String.valueOf(getIntent().getStringExtra(EXTRA_USER));
        peerId = String.valueOf(getIntent().getStringExtra(EXTRA_PEER));
        conversation = Conversations.open(userId, peerId);
        setTitle(peerId);

        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(peerId);
        title.setTextSize(18);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        bar.setPadding(pad, pad, pad, pad);
        final EditText input = new EditText(this);
        input.setHint("输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.isEmpty()) return;
                Conversations.send(userId, peerId, text);
                input.setText("");
                refresh();
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
        refresh();
    }

    private void refresh() {
        adapter.clear();
        for (Conversations.Message m : conversation.messages) {
            adapter.add((m.from.equals(userId) ? "我" : m.from) + "：" + m.text);
        }
        adapter.notifyDataSetChanged();
    }
}
