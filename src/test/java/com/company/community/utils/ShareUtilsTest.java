/*
 * Robolectric tests of ShareUtils.shareWeb, run with native graphics so thumbnails decode to real
 * sizes. installWeChat replaces HomeActivity's api with a proxy that reports WeChat as installed
 * and records each request. Tests then read the scene, page URL, texts and thumbnail width from
 * the recorded requests in order.
 */
package com.company.community.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.company.community.AppTest;
import com.company.community.ui.HomeActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareUtilsTest extends AppTest {
    /**
     * Holds the requests given to sendReq, in order, so index 0 is the first share.
     */
    List<SendMessageToWX.Req> sent = new ArrayList<>();

    /**
     * Stands in for the WeChat app: installed, and keeps what is sent to it.
     */
    private void installWeChat(HomeActivity home) {
        // sendReq records its request and returns true. Any other method returns true only when it
        // is isWXAppInstalled.
        home.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        return sent.add((SendMessageToWX.Req) args[0]);
                    }
                    return method.getName().equals("isWXAppInstalled");
                });
    }

    private int thumbWidth(int request) {
        byte[] thumb = sent.get(request).message.thumbData;
        return BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth();
    }

    @Test
    public void withoutWeChatOnlyToasts() {
        HomeActivity home = launch(HomeActivity.class, null);
        // Without the proxy the share stops at a toast.
        ShareUtils.shareWeb(home, "http://community/goods/1", "", "自行车", "九成新", 0);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionOrTimelineWithImageOrLauncherIcon() throws Exception {
        HomeActivity home = launch(HomeActivity.class, null);
        installWeChat(home);
        ShareUtils.shareWeb(home, "http://community/goods/1", "", "自行车", "九成新", 0);
        // The last argument 0 gives a session share. With an empty image path the thumbnail is the
        // launcher icon, whose width is kept for comparison.
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals("http://community/goods/1", ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
        assertEquals("自行车", sent.get(0).message.title);
        assertEquals("九成新", sent.get(0).message.description);
        int icon = thumbWidth(0);

        File image = new File(home.getCacheDir(), "goods.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareUtils.shareWeb(home, "http://community/goods/1", image.getPath(), "自行车", "九成新", 1);
        // A share with an image path is not recorded at once, so the test waits for it.
        waitFor(() -> sent.size() == 2);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
        // The 400×200 image is scaled down to a 120-pixel-wide thumbnail.
        assertEquals(120, thumbWidth(1));

        ShareUtils.shareWeb(home, "http://community/goods/1", new File(home.getCacheDir(), "none.png").getPath(), "自行车", "九成新", 2);
        waitFor(() -> sent.size() == 3);
        // A missing image file falls back to the launcher icon.
        assertEquals(icon, thumbWidth(2));
    }
}
