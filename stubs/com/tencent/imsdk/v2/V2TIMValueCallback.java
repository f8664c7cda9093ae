// Stand-in for the Tencent IM SDK (needs native libraries and the IM server): result callback with a value.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);
    void onError(int code, String desc);
}
