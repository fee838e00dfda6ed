/*
 * Part of the Alibaba OpenIM stand-in (com.alibaba.mobileim, which can't be had here): the conversation list of
 * one user, built in code ("暂无会话" when empty); a row opens the chatting screen. When it shows and messages
 * have arrived for the user since last time, it alerts by sound / vibration as IMNotification's switches say.
 */
package com.alibaba.mobileim.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.custom.IMNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps peers parallel to the adapter rows, so a tap maps its position to a peer. onResume
 * rebuilds both from Conversations, newest first, showing each peer with any unread count and its
 * last message. It alerts only if takeNewArrivals reports messages, and that call also resets the
 * count.
 */
public class ConversationFragment extends Fragment {
    private final List<String> peers = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static ConversationFragment newInstance(String userId, String appKey) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("app_key", appKey);
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String userId() {
        return String.valueOf(getArguments() != null ? getArguments().getString("user_id") : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView list = new ListView(inflater.getContext());
        TextView empty = new TextView(inflater.getContext());
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(ChattingActivity.intent(getActivity(), userId(), peers.get(position),
                        getArguments() != null ? getArguments().getString("app_key") : null));
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        peers.clear();
        adapter.clear();
        for (Conversations.Conversation c : Conversations.list(userId())) {
            peers.add(c.peer);
            String last = c.messages.isEmpty() ? "" : c.messages.get(c.messages.size() - 1).text;
            adapter.add(c.peer + (c.unread > 0 ? " (" + c.unread + ")" : "") + "\n" + last);
        }
        adapter.notifyDataSetChanged();
        if (Conversations.takeNewArrivals(userId()) > 0) IMNotification.alert(getActivity());
    }
}
