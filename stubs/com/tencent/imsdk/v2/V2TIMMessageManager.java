// Stand-in for the Tencent IM SDK (needs native libraries and the IM server): in-memory C2C text messaging.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class V2TIMMessageManager {
    private final V2TIMConversationManager cm;

    V2TIMMessageManager(V2TIMConversationManager cm) { this.cm = cm; }

    public void markC2CMessageAsRead(String userID, V2TIMCallback cb) {
        V2TIMConversation c = cm.find(userID);
        if (c == null) { cb.onError(6014, "conversation not found: " + userID); return; }
        if (c.unreadCount != 0) {
            c.unreadCount = 0;
            // the change is told later on the main thread, as when the server answers
            V2TIMConversationListener l = cm.listener;
            if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onConversationChanged(Collections.singletonList(c)));
        }
        cb.onSuccess();
    }

    // Inbound: a C2C text message arriving from the server.
    public void receiveC2CTextMessage(String userID, String nickName, String faceUrl, String text, long timestampSeconds) {
        V2TIMConversation c = cm.find(userID);
        boolean isNew = c == null;
        if (isNew) c = new V2TIMConversation(userID); else cm.conversations.remove(c);
        c.showName = nickName;
        c.faceUrl = faceUrl;
        c.lastMessage = new V2TIMMessage(nickName, text, timestampSeconds);
        c.unreadCount++;
        cm.conversations.add(0, c);
        if (cm.listener == null) return;
        if (isNew) cm.listener.onNewConversation(Collections.singletonList(c));
        else cm.listener.onConversationChanged(Collections.singletonList(c));
        cm.listener.onTotalUnreadMessageCountChanged(cm.totalUnread());
    }

    // Inbound: the C2C history with userID cleared on another device; the conversation stays, without messages.
    public void receiveC2CHistoryCleared(String userID) {
        V2TIMConversation c = cm.find(userID);
        c.lastMessage = null;
        c.unreadCount = 0;
        if (cm.listener == null) return;
        cm.listener.onConversationChanged(Collections.singletonList(c));
        cm.listener.onTotalUnreadMessageCountChanged(cm.totalUnread());
    }
}
