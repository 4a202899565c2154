// Stand-in for Tencent COS's COSXMLUploadTask (SDK not served here): copies the file into the local store on a thread, then reports to the listener.
package com.tencent.cos.xml.transfer;

import android.net.Uri;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class COSXMLUploadTask {
    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final CosXmlSimpleService service;
    private final CosXmlRequest request;
    private final String srcPath;
    private CosXmlResultListener listener;
    private CosXmlResult result;
    private CosXmlClientException failure;

    COSXMLUploadTask(CosXmlSimpleService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy();
            }
        }, "cos-upload").start();
    }

    private void copy() {
        File dest = service.objectFile(request.bucket, request.cosPath);
        CosXmlResult done = null;
        CosXmlClientException error = null;
        dest.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            done = new COSXMLUploadTaskResult();
            // accessUrl here is a file URI for the local copy; the COS SDK reports the stored
            // object's URL on the service.
            done.accessUrl = Uri.fromFile(dest).toString();
        } catch (IOException e) {
            error = new CosXmlClientException("upload failed: " + srcPath, e);
        }
        synchronized (this) {
            result = done;
            failure = error;
        }
        report();
    }

    // The listener may be set before or after the copy ends; it is told once either way.
    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
        report();
    }

    private void report() {
        CosXmlResultListener target;
        CosXmlResult done;
        CosXmlClientException error;
        synchronized (this) {
            if (listener == null || (result == null && failure == null)) {
                return;
            }
            target = listener;
            done = result;
            error = failure;
            listener = null;
        }
        if (done != null) {
            target.onSuccess(request, done);
        } else {
            // The service exception is always null here, since only local file errors can occur;
            // the COS SDK passes a CosXmlServiceException for errors the service reports.
            target.onFail(request, error, null);
        }
    }
}
