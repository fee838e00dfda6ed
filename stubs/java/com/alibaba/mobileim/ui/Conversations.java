/* Part of the Alibaba OpenIM stand-in (com.alibaba.mobileim, which can't be had here): the process-wide, in-memory conversations of each user. A message sent by A to B lands in A's conversation with B and, as unread, in B's conversation with A. */
package com.alibaba.mobileim.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each user to a LinkedHashMap of peer conversations. A shared counter stamps order when a
 * conversation is created and on each send, and list sorts by it descending. Sending to oneself
 * stores the message once, with no unread or arrival. Every non-private method synchronizes on the
 * class.
 */
final class Conversations {

    static final class Message {
        final String from;
        final String text;

        Message(String from, String text) {
            this.from = from;
            this.text = text;
        }
    }

    static final class Conversation {
        final String peer;
        final List<Message> messages = new ArrayList<>();
        int unread;
        long order;

        Conversation(String peer) {
            this.peer = peer;
        }
    }

    private static final Map<String, Map<String, Conversation>> BY_USER = new HashMap<>();
    private static final Map<String, Integer> NEW_ARRIVALS = new HashMap<>();
    private static long sequence;

    private static Conversation get(String user, String peer) {
        Map<String, Conversation> map = BY_USER.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            BY_USER.put(user, map);
        }
        Conversation c = map.get(peer);
        if (c == null) {
            c = new Conversation(peer);
            c.order = ++sequence;
            map.put(peer, c);
        }
        return c;
    }

    /** 打开会话：没有就建一个，未读清零 */
    static synchronized Conversation open(String user, String peer) {
        Conversation c = get(user, peer);
        c.unread = 0;
        return c;
    }

    static synchronized void send(String user, String peer, String text) {
        Conversation mine = get(user, peer);
        mine.messages.add(new Message(user, text));
        mine.order = ++sequence;
        if (!user.equals(peer)) {
            Conversation theirs = get(peer, user);
            theirs.messages.add(new Message(user, text));
            theirs.unread++;
            theirs.order = ++sequence;
            Integer n = NEW_ARRIVALS.get(peer);
            NEW_ARRIVALS.put(peer, n == null ? 1 : n + 1);
        }
    }

    /** 最近的在前 */
    static synchronized List<Conversation> list(String user) {
        Map<String, Conversation> map = BY_USER.get(user);
        List<Conversation> list = map == null ? new ArrayList<Conversation>() : new ArrayList<>(map.values());
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.order, a.order);
            }
        });
        return list;
    }

    /** 上次取过之后新收到的消息数 */
    static synchronized int takeNewArrivals(String user) {
        Integer n = NEW_ARRIVALS.remove(user);
        return n == null ? 0 : n;
    }
}
