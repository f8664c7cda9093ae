// Stand-in for the Tencent IM SDK (needs native libraries and the IM server): result callback without value.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();
    void onError(int code, String desc);
}
