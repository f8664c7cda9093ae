/*
 * Uploads a local file as one object and reports back through ResultCallBack. upload builds a
 * PutObjectRequest for the configured bucket, attaches the caller's progress callback and starts
 * an asynchronous put. It then turns the outcome into either result, with a public URL, or error.
 */
package com.company.community.utils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.company.community.R;
import com.company.community.base.BaseApplication;

/**
 * Uploads to the bucket named by the oss_bucket setting; answers on the SDK's thread.
 */
public class OSSUtils {

    public interface ResultCallBack {
        void result(String url, String objectKey);

        void error();
    }

    public static void upload(OSS oss, String objectKey, String localPath,
                              OSSProgressCallback<PutObjectRequest> progress, ResultCallBack callBack) {
        // The bucket is read from resources on every call through BaseApplication.newIns, so the
        // application instance must already be set.
        String bucket = BaseApplication.newIns.getString(R.string.oss_bucket);
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, localPath);
        request.setProgressCallback(progress);
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // presignPublicObjectURL builds the URL from the bucket and key, and objectKey is
                // handed back alongside it.
                callBack.result(oss.presignPublicObjectURL(bucket, objectKey), objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Neither exception is passed on, so callers learn only that the put failed.
                callBack.error();
            }
        });
    }
}
