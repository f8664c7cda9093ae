package com.company.community.base;

/**
 * Who asked for a location fix or a community pick; each value is distinct.
 */
public class BaseStatusData {
    public static final int CALL_HOME_LOCATION = 1;
    public static final int CALL_COMMUNITY_LOCATION = 2;
    public static final int CALL_COMMUNITY_SELECT_HOME = 3;
    public static final int CALL_COMMUNITY_SELECT_USERINFO = 4;
    public static final int CALL_COMMUNITY_SELECT_GOODS = 5;
    public static final int CALL_COMMUNITY_SELECT_DYNAMICSTATE = 6;
    public static final int CALL_COMMUNITY_SELECT_PUBLIC_GOODS = 7;
    public static final int CALL_COMMUNITY_SELECT_PUBLIC_DYNAMICSTATE = 8;
}
