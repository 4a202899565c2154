/*
 * Uploads local files to a Tencent COS bucket whose key pair, region and bucket name are read
 * through Pdu.dp.get when the helper is built. uploadAvatar uploads one image and then sends its
 * public URL to the profile API. The list upload chains single uploads one after another on the UI
 * thread and collects each file's access URL before calling back. Each upload builds a new service
 * with short-lived credentials.
 */
package com.eldatia.shgzz.app.utils;

import android.util.Log;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;
import com.eldatia.shgzz.app.base.BaseActivity;
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult;
import com.eldatia.shgzz.app.pdu.widget.Alert;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CosxmlHelper {
    private CosXmlServiceConfig serviceConfig;
    private String secretId;
    private String secretKey;
    private String region;
    private String bucketId;
    private String baseUrl;
    private BaseActivity activity;


    public CosxmlHelper(BaseActivity activity) {
        this.activity = activity;
        secretId = Pdu.dp.get("c.other.cos.tencent.secretId");
        secretKey = Pdu.dp.get("c.other.cos.tencent.secretKey");
        region = Pdu.dp.get("c.other.cos.tencent.region");
        bucketId = Pdu.dp.get("c.other.cos.tencent.Bucket");
        // Object URLs are this prefix plus the object key, as uploadAvatar builds them.
        baseUrl = "https://" + bucketId + ".cos." + region + ".myqcloud.com/";
        serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true)
                .setDebuggable(true)
                .builder();
    }

    public static CosxmlHelper newInstance(BaseActivity activity) {

        return new CosxmlHelper(activity);
    }

    public void uploadAvatar(File file, ApiErrorResult apiResult) {
        // The key is the millisecond time with a random number from 0 to 99999 appended as digits:
        // time 1000 and random 42 give "app/avatar/100042".
        String fileName = "app/avatar/" + System.currentTimeMillis() + new Random().nextInt(100000);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        ShortTimeCredentialProvider shortTimeCredentialProvider =
                new ShortTimeCredentialProvider(secretId, secretKey, 300);
        CosXmlSimpleService service = new CosXmlSimpleService(activity, serviceConfig, shortTimeCredentialProvider);
        TransferManager transferManager = new TransferManager(service, transferConfig);
        COSXMLUploadTask cosxmlTask = transferManager.upload(bucketId, fileName, file.getAbsolutePath(), null);

        // Loading is shown here. The failure callback closes it, while the success path hands off
        // to doApi.
        activity.loading.start();
        cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLUploadTask.COSXMLUploadTaskResult cOSXMLUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                Map<String, String> param = new HashMap<>();
                param.put("portrait", baseUrl + fileName);
                // Like every activity call in these callbacks, doApi is posted to the UI thread.
                activity.runOnUiThread(() -> {
                    activity.doApi("settings/upadteUserInfo", JSON.toJSONString(param), apiResult);
                });
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // only one of the two exceptions is set
                Log.e("cosUploader", "Failed =exception = " + String.valueOf(clientException) + " serviceException="
                        + (serviceException == null ? null : serviceException.getMessage()));
                // On failure apiResult is never called; only the loading indicator is closed.
                activity.runOnUiThread(() -> {
                    activity.loading.finish();
                });

            }
        });

    }

    public void upload(File file, CosXmlResultListener listener) {
        // The key groups files under the user's uniquecode and the upload time, and keeps the
        // original file name.
        String fileName = "app/file/" + Pdu.dp.get("p.user.profile.uniquecode") + "/" + System.currentTimeMillis() + "/" + file.getName();
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        ShortTimeCredentialProvider shortTimeCredentialProvider =
                new ShortTimeCredentialProvider(secretId, secretKey, 300);
        CosXmlSimpleService service = new CosXmlSimpleService(activity, serviceConfig, shortTimeCredentialProvider);
        TransferManager transferManager = new TransferManager(service, transferConfig);
        COSXMLUploadTask cosxmlTask = transferManager.upload(bucketId, fileName, file.getAbsolutePath(), null);
        // The caller's listener gets the transfer callbacks as they arrive; no UI-thread posting
        // is done for it.
        cosxmlTask.setCosXmlResultListener(listener);
    }

    /**
     * Shared across one list upload and replaced when the next one starts. Two overlapping batches
     * on the same helper would write into whichever list is current.
     */
    private List<String> uploadImages = new ArrayList<>();


    public void upload(List<File> files, OnCallBack callBack) {
        // A null or empty list starts nothing and never calls callBack.
        if (files != null && files.size() > 0) {
            uploadImages = new ArrayList<>();
            upload(files, 0, callBack);
        }

    }

    private void upload(List<File> files, int index, OnCallBack callBack) {
        activity.loading.start();
        upload(files.get(index), new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                uploadImages.add(result.accessUrl);
                Log.d("CosxmlHelper", result.accessUrl);
                // The next file starts only after this one succeeds. With 3 files, indexes 0 and 1
                // start the next upload, and index 2 delivers all URLs in order.
                if (files.size() - 1 > index) {
                    activity.runOnUiThread(() -> upload(files, index + 1, callBack));
                } else {
                    activity.runOnUiThread(() -> {
                        activity.loading.finish();
                        callBack.onSuccess(uploadImages);
                    });

                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // A failure ends the chain, and the URLs already collected are not passed on.
                // onError gets clientException, which is null when the failure came as a service
                // exception.
                activity.runOnUiThread(() -> {
                    activity.loading.finish();
                    Alert.open("上传失败，请重试");
                    callBack.onError(clientException);
                    activity.loading.finish();
                });


            }
        });

    }


    public interface OnCallBack {
        void onError(Exception request);

        void onSuccess(List<String> image);
    }

}
