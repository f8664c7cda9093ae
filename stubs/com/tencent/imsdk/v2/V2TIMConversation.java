// Stand-in for the Tencent IM SDK (needs native libraries and the IM server): an in-memory C2C conversation.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    final String userID;
    String showName, faceUrl;
    int unreadCount;
    V2TIMMessage lastMessage;

    V2TIMConversation(String userID) { this.userID = userID; }

    public String getConversationID() { return "c2c_" + userID; }
    public String getUserID() { return userID; }
    public String getShowName() { return showName; }
    public String getFaceUrl() { return faceUrl; }
    public int getUnreadCount() { return unreadCount; }
    public V2TIMMessage getLastMessage() { return lastMessage; }
}
