package com.company.community.bean.event.updateData;

/**
 * Asks the conversation list to reload.
 */
public class MessageUpdateEventBus {
}
