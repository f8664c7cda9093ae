package com.company.community.bean.event;

/**
 * Asks an open publish menu to close.
 */
public class DialogCloseEventBus {
}
