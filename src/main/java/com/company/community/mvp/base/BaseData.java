package com.company.community.mvp.base;

/**
 * The backend's answer: code 200 means done, anything else is refused with msg.
 */
public class BaseData {
    int code;
    String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
