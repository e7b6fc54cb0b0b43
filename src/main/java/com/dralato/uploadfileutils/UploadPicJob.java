/*
 * Runs as an AsyncTask that rewrites each chosen image into a new .jpg file under a folder on
 * external storage, then uploads those copies with UploadFileUtil.uploadFile on the background
 * thread. onPreExecute calls the listener's onPreUpload, doInBackground builds tempList and
 * returns the upload result, and onPostExecute turns that result into uploadFail or uploadSuccess.
 * tempList is shared by doInBackground and onPostExecute, and AsyncTask runs them in that order,
 * so the copies it lists exist by the time they are deleted.
 */
package com.dralato.uploadfileutils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.dralato.utils.BitmapUtil;
import com.dralato.utils.FileUtils;
import com.dralato.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadPicJob extends AsyncTask<Integer, Integer, Integer> {

    /**
     * Holds the temporary copies that are actually uploaded; it is rebuilt on each doInBackground
     * call and read afterwards to delete them.
     */
    private ArrayList<File> tempList;

    private UploadFileUtil.UploadFilesListener mUploadFilesListener;

    /**
     * Target folder for the copies, resolved once when the job is constructed.
     */
    private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/dralato/");

    private List<File> mImgFils;
    private String mHostUrl;
    private String mMethod;
    private String mParamName;
    private int mType;

    public UploadPicJob(List<File> imgFils, String hostUrl, String method, String paramName, int type, UploadFileUtil.UploadFilesListener uploadFilesListener){
        mImgFils = imgFils;
        mHostUrl = hostUrl;
        mMethod = method;
        mParamName = paramName;
        mType = type;
        mUploadFilesListener = uploadFilesListener;
    }

    @Override
    protected void onPreExecute() {
        if (mUploadFilesListener != null) {
            mUploadFilesListener.onPreUpload();
        }
    }

    @Override
    protected Integer doInBackground(Integer... arg0) {
        tempList = new ArrayList<File>();

        // One try covers the whole loop, so an exception stops further conversions, but the copies
        // already written are still uploaded below.
        try {
            for (int i = 0; i < mImgFils.size(); i++) {
                File file = mImgFils.get(i);
                Bitmap bitmap = ImageUtils.getBitmapByPath(file.getAbsolutePath());
                byte[] byteSequence = null;
                // Images that fail to decode are skipped, so tempList can be shorter than
                // mImgFils, and any failure position reported by uploadFile counts within
                // tempList.
                if (bitmap != null) {
                    byteSequence = BitmapUtil.loopBitmap2Byte(bitmap, bitmap.getWidth());
                    File tempFile = new File(PHOTO_DIR.getAbsolutePath() + "/"
                            + System.currentTimeMillis() + ".jpg");
                    FileUtils.writeFile(byteSequence, tempFile);
                    tempList.add(tempFile);
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UploadFileUtil.uploadFile(tempList, mHostUrl, mMethod, mParamName, mType,  mUploadFilesListener);
    }

    @Override
    protected void onPostExecute(Integer succssCount) {
        if (mUploadFilesListener != null) {
            // Zero means an empty tempList. A negative value is the negated 1-based position of
            // the file that failed.
            if (succssCount <= 0) {
                mUploadFilesListener.uploadFail(succssCount);
            } else {
                mUploadFilesListener.uploadSuccess(succssCount);
                // Copies are deleted only after a positive count; on zero or a negative result
                // they stay in PHOTO_DIR.
                if (tempList != null && tempList.isEmpty() == false) {
                    for (File file : tempList) {
                        if (file != null && file.isFile()) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

}
