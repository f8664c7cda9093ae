// Stand-in for the GDCP image compression library (not served by the package registry): re-encodes the image as JPEG.
package com.wgd.gdcp.gdcplibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.FileOutputStream;
import java.io.IOException;

public class GDCompressC {
    public GDCompressC(Context context, GDConfig config, GDCompressImageListener listener) {
        Bitmap bitmap = BitmapFactory.decodeFile(config.mPath);
        if (bitmap == null) { listener.OnError(1, "cannot decode " + config.mPath); return; }
        try (FileOutputStream out = new FileOutputStream(config.savePath)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) throw new IOException("JPEG encoding failed");
        } catch (IOException e) {
            listener.OnError(2, "cannot write " + config.savePath + ": " + e.getMessage());
            return;
        }
        listener.OnSuccess(config.savePath);
    }
}
