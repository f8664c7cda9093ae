// Stand-in for the GDCP image compression library (not served by the package registry): source and target paths.
package com.wgd.gdcp.gdcplibrary;

public class GDConfig {
    String mPath, savePath;

    public GDConfig setmPath(String mPath) { this.mPath = mPath; return this; }
    public GDConfig setSavePath(String savePath) { this.savePath = savePath; return this; }
}
