package com.company.community.bean.event;

/**
 * Unread state of a chat changed; subscribers may react to it.
 */
public class ChatUnReadEventBus {
}
