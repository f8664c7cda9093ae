/*
 * Shares a web page to WeChat, either as a chat message or to the timeline. shareWeb first
 * resolves the thumbnail: it loads the thumb URL through Glide when one is given, otherwise it
 * goes straight on. Every outcome, whether the load succeeds or fails, ends in sendShare, which
 * builds and sends the request through the shared IWXAPI held by HomeActivity.
 */
package com.company.community.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.company.community.R;
import com.company.community.ui.HomeActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class ShareUtils {

    //分享网址
    public static void shareWeb(Context context, String webUrl, String thumb, String title, String content, int type) {
        // A null or empty thumb skips the network load entirely, and sendShare falls back to the
        // launcher icon.
        if (TextUtils.isEmpty(thumb)) {
            sendShare(context, webUrl, null, title, content, type);
        } else {
            // Glide delivers the result asynchronously, so shareWeb returns before the share is
            // sent and the actual send happens inside one of these callbacks.
            Glide.with(context).asBitmap()
                    .load(thumb)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            sendShare(context, webUrl, resource, title, content, type);

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A failed thumbnail load still shares, using the launcher icon
                            // instead of aborting.
                            sendShare(context, webUrl, null, title, content, type);

                        }
                    });

        }

    }


    /*
     * type == 0 发送好友
     * 其它发送朋友圈
     *
     * */
    private static void sendShare(Context context, String url, Bitmap icon, String title, String content, int type) {
        Log.e("啊啊啊啊啊啊啊啊啊啊啊啊啊啊", url);
        // Depends on HomeActivity.newIns already holding an instance; before that exists this line
        // throws NullPointerException.
        IWXAPI api = HomeActivity.newIns.api;
        boolean installWX = api.isWXAppInstalled();
        if (!installWX) {
            ToastUtils.showShortToast("您还没有安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // A thumbnail that was given is passed through ImageUtils.createBitmapThumbnail before it
        // is attached.
        if (icon == null) {
            msg.setThumbImage(drawableToBitmap(context.getDrawable(R.mipmap.ic_launcher)));
        } else {
            msg.setThumbImage(ImageUtils.createBitmapThumbnail(icon, false));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is fixed, so every share sent from here carries the same value.
        req.transaction = "community_webpage";
        req.message = msg;
        // A type of 0 sends to a chat session, and any other value, such as 1 or -1, posts to the
        // timeline.
        if (type == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // Assumes the launcher mipmap resolves to a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        return ((BitmapDrawable) drawable).getBitmap();
    }
}
