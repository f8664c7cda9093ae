package com.company.community.bean.event;

/**
 * Whether a conversation has unread messages; HomeActivity shows its messages dot from it.
 */
public class UnReadEventBus {
    private final boolean unRead;

    public UnReadEventBus(boolean unRead) {
        this.unRead = unRead;
    }

    public boolean isUnRead() {
        return unRead;
    }
}
