/*
 * Sets the refresh header and footer once for every SmartRefreshLayout, keeps the running instance
 * in newIns for global access, and reads the sign-in state from storage at start-up.
 */
package com.company.community.base;

import android.app.Application;
import android.text.TextUtils;

import com.company.community.utils.SPUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class BaseApplication extends Application {
    public static BaseApplication newIns;
    /**
     * Signed in means a stored userId.
     */
    public boolean isLogin;

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        newIns = this;
        // An empty or missing userId counts as signed out.
        isLogin = !TextUtils.isEmpty(SPUtil.getString(this, "userId", ""));
    }
}
