package com.company.community.bean.event.community;

import com.amap.api.services.core.PoiItem;

/**
 * A community picked in CommunitySearchActivity; each subclass names the screen that asked.
 */
public abstract class CallCommunityStateEventBus {
    private final PoiItem poiItem;

    protected CallCommunityStateEventBus(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

    public PoiItem getPoiItem() {
        return poiItem;
    }
}
