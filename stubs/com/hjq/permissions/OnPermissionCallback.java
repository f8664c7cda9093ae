// Stand-in for XXPermissions (not served by the package registry): permission request result callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);
    default void onDenied(List<String> permissions, boolean never) {}
}
