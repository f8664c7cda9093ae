/*
 * Adds nothing to its parent; only its type tells subscribers which request the picked PoiItem
 * answers.
 */
package com.company.community.bean.event.community;

import com.amap.api.services.core.PoiItem;

public class CallCommunityStatePublicDynamicStateEventBus extends CallCommunityStateEventBus {
    public CallCommunityStatePublicDynamicStateEventBus(PoiItem poiItem) {
        super(poiItem);
    }
}
