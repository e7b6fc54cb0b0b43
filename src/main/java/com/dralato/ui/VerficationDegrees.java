/*
 * Collects a user's highest education and certificate number plus one certificate photo, and
 * submits them as an education verification record. initUi wires the views and loads any saved
 * record through the requirement session, filling the fields and the photo. A photo comes from the
 * camera (rotate, then clip) or from the gallery picker, and lands in mPositiveFile. On confirm
 * the form is checked; a new photo is uploaded first and its server id captured in onProgress,
 * then uploadSuccess triggers the save, while an unchanged photo is saved directly with the id
 * already held in mPhotoFrontId.
 */
package com.dralato.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.UploadResult;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.requirement.RealNameAuthentication;
import com.dralato.bean.requirement.RspGetRealNameAuthentication;
import com.dralato.biz.session.BizRequirementServiceSession;
import com.dralato.context.AppContext;
import com.dralato.job.BitmapRotateJob;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.uploadfileutils.UploadFileUtil;
import com.dralato.uploadfileutils.UploadPicJob;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseSelectPictureUtil;
import com.dralato.utils.BaseToast;
import com.dralato.utils.EmojiInputFilter;
import com.dralato.utils.FileUtils;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Activity that serves as click listener for its own buttons and the popup's buttons, and as the
 * upload callback for UploadPicJob, so all those paths share the fields below.
 */
public class VerficationDegrees extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, UploadFileUtil.UploadFilesListener {
    /**
     * Request code for the gallery picker; it is kept apart from GET_PHOTO_BY_CAMERA (1030) and
     * the camera result code 100 so that onActivityResult can tell the three flows apart.
     */
    private static final int REQUEST_IMAGE = 2;

    private TextView tvPhotoTip1;
    private TextView tvPhotoTip2;
    private TextView tvTip;
    private ImageView ivIdCardPhotoPositive;
    private ImageView ivIdCardPhotoBack;
    private Button btnConfirm;
    private EditText etName;
    private EditText etIdCard;
    private TextView tvVerficationTip1;
    private TextView tvVerficationTip2;
    private TextView tvUploadTip;
    private String strName;
    private String strIdCard;
    /**
     * Server image id of the certificate photo, taken from the loaded record or from the upload
     * result; the save request sends it, and verification accepts a form that has this id even
     * when no new local photo was chosen.
     */
    private String mPhotoFrontId;
    private BizRequirementServiceSession mRequirementServiceSession;
    private String mUserId;
    private PopupWindow popMenu;
    /*相机拍摄照片的请求标示*/
    private final int GET_PHOTO_BY_CAMERA = 1030;

    /*拍照的存储目录*/
    private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/dralato/HEAD");
    /**
     * Single scratch file shared by the camera capture, the rotation job and the clip page, so
     * each new capture overwrites the previous one.
     */
    private File mTempCameraFile = new File(PHOTO_DIR.getAbsolutePath() + "temp.jpg");//暂时存放拍好的照片路径
    private ArrayList<String> mSelectPath;
    /**
     * Photo picked in this session; while it stays null, confirm skips the upload and saves with
     * the existing mPhotoFrontId.
     */
    private File mPositiveFile = null;

    @Override
    public void initUi() {
        etName = (EditText) findViewById(R.id.identity_name_edit);
        etIdCard = (EditText) findViewById(R.id.identity_idcard_edit);
        // Both fields drop emoji and cap length, 5 characters for the education text and 18 for
        // the number, which matches the 18-character upper bound that verification checks.
        etName.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(5)});
        etIdCard.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(18)});
        tvPhotoTip1 = (TextView) findViewById(R.id.positive_tip);
        tvPhotoTip2 = (TextView) findViewById(R.id.back_tip);
        ivIdCardPhotoPositive = (ImageView) findViewById(R.id.upload_idcard_positive);
        ivIdCardPhotoBack = (ImageView) findViewById(R.id.upload_idcard_back);
        tvTip = (TextView) findViewById(R.id.click_tolookexplme);
        btnConfirm = (Button) findViewById(R.id.identity_commit);
        tvVerficationTip1 = (TextView) findViewById(R.id.verfication_tip1);
        tvVerficationTip2 = (TextView) findViewById(R.id.verfication_tip2);
        tvUploadTip = (TextView) findViewById(R.id.upload_tip);

        etName.setHint(R.string.hint_high_degress);
        etIdCard.setHint(R.string.hint_degress_number);
        tvUploadTip.setText(R.string.degrees_verfication_upload_tip);
        tvPhotoTip1.setText(R.string.click_upload);
        tvPhotoTip2.setVisibility(View.GONE);
        tvVerficationTip1.setText(R.string.car_verfication_tip);
        tvVerficationTip2.setVisibility(View.GONE);
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setOnClickListener(this);
        ivIdCardPhotoPositive.setOnClickListener(this);
        ivIdCardPhotoBack.setVisibility(View.GONE);
        btnConfirm.setOnClickListener(this);
        // The session and user id must be set before getRealEducationAuthentication runs, because
        // its background task reads both.
        mRequirementServiceSession = new BizRequirementServiceSession(mContext);
        mUserId = SharedPreferenceUtils.getValueByKey(mContext, "currentuserid");
        getRealEducationAuthentication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContentView(R.layout.activity_verfication, this);
        setTitleText(R.string.degrees_verfication);
        // Registered here and unregistered in onDestroy, so finish events reach this activity only
        // while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEventMainThread(YYEvent event) {
        int eventType = event.getEventType();
        switch (eventType) {
            // Any EVENT_FINISH posted on the bus closes this screen; other event types are
            // ignored.
            case YYEvent.EVENT_FINISH:
                finish();
                break;
        }
    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.identity_commit:
                // With no new photo the record is saved at once; otherwise the photo is uploaded
                // only if FileUtils.checkUploadPicture accepts it, and the save then follows from
                // uploadSuccess.
                if (verification()) {
                    if (mPositiveFile == null) {
                        saveRealEducationAuthentication();
                        return;
                    }
                    ArrayList<File> files = new ArrayList<>();
                    if (FileUtils.checkUploadPicture(mPositiveFile)) {
                        files.add(mPositiveFile);
                        upload(files);
                    }
                }
                break;
            case R.id.upload_idcard_positive:
                hideInput(mContext, etIdCard);
                // The popup is built lazily and set back to null by dismisPopWindow, so after a
                // dismissal the next tap inflates a fresh one.
                if (popMenu == null) {
                    initPopuptWindow();
                } else {
                    popMenu.dismiss();
                    HideBackground();
                }
                popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                // The background darkening is paired with HideBackground in every path that closes
                // the popup.
                showBackgroundDark();
                break;
            case R.id.click_tolookexplme:
                Dialog dialog = BaseDialog.showExample(mContext, null, R.drawable.example_degree, 0);
                dialog.show();
                break;

            case R.id.pop_open_photograph:
                HideBackground();
                dismisPopWindow();
                // The camera writes into mTempCameraFile, and its result comes back with request
                // code 100 in onActivityResult.
                BaseSelectPictureUtil.showCameraAction(VerficationDegrees.this, mTempCameraFile);
                break;
            case R.id.pop_open_picture:
                HideBackground();
                dismisPopWindow();
                // Picker limited to a single image without a camera tile; its paths return under
                // the "select_result" key.
                Intent intent = new Intent(VerficationDegrees.this, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", false);
                // 最大图片选择数量
                intent.putExtra("max_select_count", 1);
                // 设置模式：单选
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, REQUEST_IMAGE);
                break;
            case R.id.pop_close:
                dismisPopWindow();
                HideBackground();
                break;
            default:
                break;
        }

    }

    /**
     * Stores the trimmed-free raw texts into strName and strIdCard, which the save request reads
     * later, and shows one toast for the first failed check only.
     */
    private boolean verification() {
        strName = etName.getText().toString();
        strIdCard = etIdCard.getText().toString();
        if (TextUtils.isEmpty(strName)) {
            BaseToast.showCenterToast(R.string.high_degress_not_null, 2);
        } else if (TextUtils.isEmpty(strIdCard)) {
            BaseToast.showCenterToast(R.string.degress_number_not_null, 2);
        } else if (strIdCard.length() != 17 && strIdCard.length() != 18) {
            BaseToast.showCenterToast(R.string.degress_number_limit, 2);
        } else if (mPositiveFile == null && mPhotoFrontId == null) {
            BaseToast.showCenterToast(R.string.select_photo, 2);
        } else {
            return true;
        }
        return false;
    }

    private void initPopuptWindow() {
        View view = getLayoutInflater().inflate(R.layout.popupwindow_select_picture, null, false);
        // Full-screen and focusable, so the whole overlay catches touches and the back key.
        popMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popMenu.setAnimationStyle(R.style.pop_animation_fade_style);
        /* 对popup空白出的部分设置事件 */
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismisPopWindow();
                HideBackground();
                return false;
            }
        });

        Button btn_takePhoto = (Button) view.findViewById(R.id.pop_open_photograph);
        Button btn_choosePhoto = (Button) view.findViewById(R.id.pop_open_picture);
        Button btn_cancel = (Button) view.findViewById(R.id.pop_close);
        btn_takePhoto.setOnClickListener(this);
        btn_choosePhoto.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * popupwindow消失
     */
    private void dismisPopWindow() {
        // Dismissing is skipped when the popup is already gone, which keeps repeated close paths
        // harmless.
        if (popMenu != null && popMenu.isShowing()) {
            popMenu.dismiss();
            popMenu = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request photo result
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            mSelectPath = data.getStringArrayListExtra("select_result");
            if (!mSelectPath.isEmpty()) {
                mPositiveFile = new File(mSelectPath.get(0));
                Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(mPositiveFile));
                if (bitmap != null) {
                    ivIdCardPhotoPositive.setImageBitmap(bitmap);
                }
            } else {
                BaseToast.showCenterToast(R.string.select_pic_error, Toast.LENGTH_SHORT);
            }
        } else {
            // 拍照
            if (requestCode == 100 && resultCode == RESULT_OK) {
                //对拍照的图片进行旋转处理
                showLoadingDialog();
                BitmapRotateJob job = new BitmapRotateJob(mTempCameraFile, new BitmapRotateJob.BitmapRotateCallBack() {
                    @Override
                    public void onRotateSuccsss() {
                        dismissLoadingDialog();
                        //旋转图片后跳转到图片剪切页面
                        Intent intent = new Intent(VerficationDegrees.this, ClipPictureActivity.class);
                        intent.putExtra("file_path", mTempCameraFile.getAbsolutePath());
                        startActivityForResult(intent, GET_PHOTO_BY_CAMERA);
                    }
                });
                job.execute();
            }
            // 照片剪切完成
            if (requestCode == GET_PHOTO_BY_CAMERA) {
                Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(mTempCameraFile));
                if (bitmap != null) {
                    ivIdCardPhotoPositive.setImageBitmap(bitmap);
                    mPositiveFile = mTempCameraFile;
                }
            }
        }
    }

    /**
     * Decodes the image at the given Uri, or the temporary camera file when the Uri is null
     *
     * @param uri
     * @return the bitmap or null
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        if (uri == null) {
            if (mTempCameraFile == null) {
                return null;
            }
            try {
                Uri fileUri = Uri.fromFile(mTempCameraFile);
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(fileUri));
                WeakReference<Bitmap> bitmapRef = new WeakReference<Bitmap>(bitmap);
                bitmap = bitmapRef.get();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                // A null preferred config lets the decoder pick the bitmap format from the source
                // image.
                options.inPreferredConfig = null;
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
                WeakReference<Bitmap> bitmapRef = new WeakReference<Bitmap>(bitmap);
                bitmap = bitmapRef.get();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 上传文件
     *
     * @param files
     */
    private void upload(ArrayList<File> files) {
        // This loading dialog is closed later by the save callback or by uploadFail, not by this
        // method.
        showLoadingDialog(R.string.requesting);
        if (files != null) {
            final ArrayList<File> fileList = files;
            // The job is posted 100 ms later on a Handler bound to the calling thread, which is
            // the main thread when called from onClick.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    UploadPicJob uploadJob = new UploadPicJob(fileList, AppContext.getInstance().getHttpServerAddr("UPLOAD"), "uploadImage.do", "file", 1, VerficationDegrees.this);
                    uploadJob.execute(1);
                }
            }, 100);
        } else {
            BaseToast.showCenterToast("上传失败", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sends the form values and mPhotoFrontId; when called after an upload, mPhotoFrontId already
     * holds the id set in onProgress.
     */
    private void saveRealEducationAuthentication() {
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

            @Override
            public RspStringEntity run() {
                return mRequirementServiceSession.saveRealEducationAuthentication(mUserId, strName, strIdCard, mPhotoFrontId);
            }

            @Override
            public void finishedCallback(RspStringEntity t) {
                dismissLoadingDialog();
                // When responseFiter returns true the callback stops here, so the activity stays
                // open for another try.
                if (responseFiter(t)) {
                    return;
                }
                BaseToast.showCenterToast("保存或修改学历认证信息成功", Toast.LENGTH_LONG);
                // Result code 2 lets the opening screen see that the record was saved before this
                // one closes.
                setResult(2);
                finish();
            }

        });
    }

    /**
     * Runs once from initUi with a loading dialog; the request executes in the background and the
     * callback fills the views.
     */
    private void getRealEducationAuthentication() {
        showLoadingDialog();
        AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetRealNameAuthentication>() {

            @Override
            public RspGetRealNameAuthentication run() {
                return mRequirementServiceSession.getRealEducationAuthentication(mUserId);
            }

            @Override
            public void finishedCallback(RspGetRealNameAuthentication t) {
                dismissLoadingDialog();
                if (responseFiter(t)) {
                    return;
                }
                if (t.getResult() != null) {
                    etName.setText(t.getResult().getHighestEducation());
                    etIdCard.setText(t.getResult().getEducationNumber());
                    // The first image of the saved record is used as the certificate photo, and
                    // its id is kept so the form can be saved again without a new upload.
                    mPhotoFrontId = ((RealNameAuthentication.Images) t.getResult().getImages().get(0)).getImageId();
                    String url = ((RealNameAuthentication.Images) t.getResult().getImages().get(0)).getImageName();
                    if (!TextUtils.isEmpty(url)) {
                        // The stored image name is turned into a full URL before loading; an empty
                        // name leaves the placeholder view as it is.
                        url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, url, -1);
                        YYImageLoader.displayImage(url, ivIdCardPhotoPositive);
                    }
                }
            }
        });
    }

    @Override
    public void onPreUpload() {

    }

    @Override
    public void onProgress(int totalSize, int size, UploadResult res) {
        if (res != null) {
            mPhotoFrontId = res.getId();
        }
    }

    @Override
    public void uploadSuccess(int currentNum) {
        saveRealEducationAuthentication();
    }

    @Override
    public void uploadFail(int currentNum) {
        dismissLoadingDialog();
        BaseToast.showCenterToast("上传失败", Toast.LENGTH_SHORT);
    }
}
