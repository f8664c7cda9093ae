// Stand-in for the Tencent IM SDK (needs native libraries and the IM server): entry point to the in-memory IM.
package com.tencent.imsdk.v2;

public class V2TIMManager {
    private static final V2TIMConversationManager CONVERSATIONS = new V2TIMConversationManager();
    private static final V2TIMMessageManager MESSAGES = new V2TIMMessageManager(CONVERSATIONS);

    public static V2TIMConversationManager getConversationManager() { return CONVERSATIONS; }

    public static V2TIMMessageManager getMessageManager() { return MESSAGES; }
}
