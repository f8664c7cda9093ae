// Stand-in for the Tencent IM SDK (needs native libraries and the IM server): in-memory C2C conversation list, newest first.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    final List<V2TIMConversation> conversations = new ArrayList<>();
    V2TIMConversationListener listener;

    V2TIMConversationManager() {}

    public void setConversationListener(V2TIMConversationListener l) { listener = l; }

    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> cb) {
        int from = (int) Math.min(nextSeq, conversations.size());
        int to = Math.min(from + count, conversations.size());
        cb.onSuccess(new V2TIMConversationResult(new ArrayList<>(conversations.subList(from, to)), to, to >= conversations.size()));
    }

    // Empties all conversations and drops the listener (tests share the singleton).
    public void clear() { conversations.clear(); listener = null; }

    V2TIMConversation find(String userID) {
        for (V2TIMConversation c : conversations) if (c.userID.equals(userID)) return c;
        return null;
    }

    long totalUnread() {
        long n = 0;
        for (V2TIMConversation c : conversations) n += c.unreadCount;
        return n;
    }
}
