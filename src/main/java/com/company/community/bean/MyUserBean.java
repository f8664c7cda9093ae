/*
 * The code and msg come from BaseData; every profile field, the coordinates included, is held as
 * text and only read. HomeActivity copies most of them into SPUtil.
 */
package com.company.community.bean;

import com.company.community.mvp.base.BaseData;

/**
 * The signed-in user's profile as the backend keeps it.
 */
public class MyUserBean extends BaseData {
    String userName;
    String nickName;
    String phone;
    String sex;
    String avatar;
    String receiveFlag;
    String communityCode;
    String communityName;
    /**
     * Longitude and latitude arrive as text and are not parsed here.
     */
    String longitude;
    String latitude;

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getReceiveFlag() {
        return receiveFlag;
    }

    public String getCommunityCode() {
        return communityCode;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
