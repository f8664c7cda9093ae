/*
 * Shows a short toast through the application instance, so callers need no Context of their own.
 */
package com.company.community.utils;

import android.widget.Toast;

import com.company.community.base.BaseApplication;

public class ToastUtils {
    public static void showShortToast(String text) {
        Toast.makeText(BaseApplication.newIns, text, Toast.LENGTH_SHORT).show();
    }
}
