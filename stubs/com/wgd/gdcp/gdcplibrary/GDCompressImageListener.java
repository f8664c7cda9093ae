// Stand-in for the GDCP image compression library (not served by the package registry): compression result callback.
package com.wgd.gdcp.gdcplibrary;

public interface GDCompressImageListener {
    void OnSuccess(String path);
    void OnError(int errorCode, String message);
}
