/*
 * Carries only the parent's PoiItem; subscribers tell it apart from the other picks by its type.
 */
package com.company.community.bean.event.community;

import com.amap.api.services.core.PoiItem;

public class CallCommunityStateHomeEventBus extends CallCommunityStateEventBus {
    public CallCommunityStateHomeEventBus(PoiItem poiItem) {
        super(poiItem);
    }
}
