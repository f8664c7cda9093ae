package com.company.community.bean.event.location;

/**
 * A location fix for the home screen was stored in SPUtil.
 */
public class LocationEventBus {
}
