package com.dralato.uploadfileutils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dralato.bean.UploadResult;
import com.dralato.context.YYLog;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadFileUtil {

    public static final String TAG = UploadFileUtil.class.getSimpleName();

    /**
     * Uploads the files one by one.
     *
     * @return the number of uploaded files, or the negated 1-based position of the file that failed
     */
    public static int uploadFile(List<File> imgFils, String mHostUrl, String method, String parameterName, int type,
                                 UploadFilesListener uploadFilesListener) {
        // A null or empty list returns 0 before any request is made. A failure on the first file
        // returns -1, so callers can tell the two apart.
        int i = 0;
        if (imgFils == null || imgFils.size() <= 0) {
            return i;
        }
        StringBuilder userUploadUrl = new StringBuilder();
        userUploadUrl.append(mHostUrl);
        userUploadUrl.append(method);
        userUploadUrl.append("?");
        // The URL is host + method + "?type=" + type. Callers pass mHostUrl and method with any
        // separators they need.
        userUploadUrl.append("type="+type);

        LinkedList<UploadResult> photoResults = new LinkedList<UploadResult>();
        for (i = 0; i < imgFils.size(); i++) {
            UploadResult photoResult = null;
            File file = imgFils.get(i);
            // Each file gets its own client, and the finally block shuts it down, so no connection
            // outlives its file.
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(userUploadUrl.toString());
            MultipartEntity reqEntity = new MultipartEntity();

            reqEntity.addPart(parameterName, file);
            httppost.setEntity(reqEntity);

            Log.i(TAG, "request " + httppost.getRequestLine());
            try {
                HttpResponse response = httpclient.execute(httppost);
                // With a null response, photoResult stays null, but progress is still reported and
                // the loop goes on.
                if (response != null) {
                    String jsonStr = EntityUtils.toString(response.getEntity());
                    YYLog.v(TAG, "content===" + jsonStr);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        Gson gson = new Gson();
                        photoResult = gson.fromJson(jsonStr, UploadResult.class);
                    } else {
                        // An empty body is thrown so that it takes the same failure path as a
                        // network error.
                        throw new NullPointerException();
                    }
                }
                if (uploadFilesListener != null) {
                    uploadFilesListener.onProgress(i + 1, imgFils.size(), photoResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Negating the 1-based position marks the failing file. A failure at index 2 gives
                // i = -3, so onProgress receives -3 as its index and the method returns -3.
                i = -(i + 1);
                if (uploadFilesListener != null) {
                    uploadFilesListener.onProgress(i, imgFils.size(), photoResult);
                }
                return i;
            } finally {
                if (httpclient != null && httpclient.getConnectionManager() != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }
        // The loop only ends normally here, so i equals the list size.
        return i;
    }

    public static interface UploadFilesListener {
        public void onProgress(int currentIndex, int totalCounts, UploadResult photoResult);

        public void uploadFail(int errorInex);

        public void uploadSuccess(int finishCount);

        public void onPreUpload();

    }

}
