// Stand-in for the Tencent IM SDK (needs native libraries and the IM server): an in-memory text message.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    private final String nickName;
    private final V2TIMTextElem textElem;
    private final long timestamp;

    V2TIMMessage(String nickName, String text, long timestamp) {
        this.nickName = nickName; this.textElem = new V2TIMTextElem(text); this.timestamp = timestamp;
    }

    public V2TIMTextElem getTextElem() { return textElem; }
    public long getTimestamp() { return timestamp; }
    public String getNickName() { return nickName; }
}
