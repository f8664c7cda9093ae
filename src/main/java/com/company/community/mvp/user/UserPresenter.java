/*
 * Wraps three user calls to the backend, and each answers under its own method name as the flag.
 * The profile and the upload key are read from the answer's data object, while saving the profile
 * only checks code and msg.
 */
package com.company.community.mvp.user;

import android.content.Context;

import com.company.community.bean.MyUserBean;
import com.company.community.bean.user.AccessKeyBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public class UserPresenter extends BasePresenter {
    public UserPresenter(IUserView view) {
        super(view);
    }

    public void getUserInfo(Context context) {
        request(context, "getUserInfo", "GET", "api/user/info", null, MyUserBean.class, true);
    }

    /**
     * The STS key for uploads to the bucket.
     */
    public void getAccessKey(Context context) {
        request(context, "getAccessKey", "GET", "api/oss/key", null, AccessKeyBean.class, true);
    }

    public void putUserInfo(Context context, String userName, String nickName, String communityCode, String avatar,
                            String sex, String userId, String phone, String receiveFlag, String communityName,
                            String provinceCode, String provinceName, String cityCode, String cityName,
                            String areaCode, String areaName, String longitude, String latitude) {
        // Each argument goes in under a key of the same name, and Gson writes the map as one JSON
        // object. A null argument's key is left out, because Gson drops null values by default.
        Map<String, String> body = new HashMap<>();
        body.put("userName", userName);
        body.put("nickName", nickName);
        body.put("communityCode", communityCode);
        body.put("avatar", avatar);
        body.put("sex", sex);
        body.put("userId", userId);
        body.put("phone", phone);
        body.put("receiveFlag", receiveFlag);
        body.put("communityName", communityName);
        body.put("provinceCode", provinceCode);
        body.put("provinceName", provinceName);
        body.put("cityCode", cityCode);
        body.put("cityName", cityName);
        body.put("areaCode", areaCode);
        body.put("areaName", areaName);
        body.put("longitude", longitude);
        body.put("latitude", latitude);
        // BaseData is enough here, because only code and msg decide between success and error.
        request(context, "putUserInfo", "PUT", "api/user/info", body, BaseData.class, false);
    }
}
