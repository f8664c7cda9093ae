package com.company.community.bean.event.location;

/**
 * A location fix for the community search was stored in SPUtil.
 */
public class LocationCommunityEventBus {
}
