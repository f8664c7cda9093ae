package com.company.community.bean.user;

import com.company.community.mvp.base.BaseData;

/**
 * The STS key that the backend hands out for uploads to the bucket.
 */
public class AccessKeyBean extends BaseData {
    String accessKeyId;
    String accessKeySecret;
    String securityToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
