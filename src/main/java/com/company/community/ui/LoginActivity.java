package com.company.community.ui;

/**
 * Stand-in for the sign-in screen: sign-in is not available here, so it only says so.
 */
public class LoginActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "登录";
    }

    @Override
    protected String getContentText() {
        return "此处不提供登录";
    }
}
