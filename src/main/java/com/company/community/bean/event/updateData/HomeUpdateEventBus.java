package com.company.community.bean.event.updateData;

/**
 * Asks the home goods pages to reload.
 */
public class HomeUpdateEventBus {
}
