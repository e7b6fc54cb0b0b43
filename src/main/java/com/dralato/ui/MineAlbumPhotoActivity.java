/*
 * Shows the signed-in user's server album as a paged pull-to-refresh grid, and lets the user add
 * photos from the camera or the gallery picker and delete checked ones. A popup opened from the
 * title bar starts each action. Picker and preview results come back in onActivityResult, which
 * hands the files to an UploadPicJob. The job's callbacks are forwarded to a main-thread Handler
 * that drives the progress dialog, the resume offset and the page reload. mSelectPath,
 * mUploadOffset and count are shared between the upload callbacks and the continue button, and
 * photoList holds the loaded pages in grid order, so checked adapter positions index into it.
 */
package com.dralato.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshGridView;
import com.dralato.R;
import com.dralato.adapter.NetPhotoListAdapter;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.UploadResult;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.imageinfo.RspGetUserPhotos;
import com.dralato.bean.user.PhotoBean;
import com.dralato.biz.session.BizImageInfoSession;
import com.dralato.context.AppContext;
import com.dralato.job.BitmapRotateJob;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.uploadfileutils.UploadFileUtil;
import com.dralato.uploadfileutils.UploadPicJob;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseSelectPictureUtil;
import com.dralato.utils.BaseToast;
import com.dralato.utils.FileUtils;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.PopupUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the upload listener so UploadPicJob reports back here, the item listener for the
 * grid, and the retry listener used by the network error view.
 */
public class MineAlbumPhotoActivity extends BaseActivity implements
		IBaseView.InitUI, View.OnClickListener, UploadFileUtil.UploadFilesListener,
		AdapterView.OnItemClickListener, IBaseView.onRetryListener {

	/**
	 * Stop and continue buttons of the upload dialog; they route to onClick and are only bound
	 * once ONPREUPLOAD has built the dialog.
	 */
	private Button btnUploadCancel, btnUploadContinue;
	protected Dialog mDialog;

	private ImageView btnRight;
	private PopupWindow pwindow;

	private LinearLayout linPhotoManage;
	private TextView linCancel, linDelete;

	private NetPhotoListAdapter mAdpater;

	private Handler mHandler;
	/**
	 * Message codes for mHandler: the upload callbacks and onPreUpload send the first four, and
	 * handleMessage has no case for PREVIEW.
	 */
	private final int ONPREUPLOAD = 1;
	private final int UPLOADSUCCESS = 2;
	private final int UPLOADFAILURE = 3;
	private final int ONPROGRESS = 4;
	private final int PREVIEW = 5;

	protected ProgressBar pb;

	protected TextView tv;
	/**
	 * Photo count from the latest success or failure message; handleMessage resets it to zero
	 * before every message, and a negative value marks a failed position.
	 */
	protected int count;
	/**
	 * Index in mSelectPath where the most recent upload list starts; zero for a fresh pick and
	 * advanced by continue-upload, so progress messages can map back to the source path.
	 */
	private int mUploadOffset;

	protected RelativeLayout relUploadMnage;
	private PullToRefreshGridView photoGridView;
	private View viewFoot;
	/**
	 * Paths chosen in the picker; used to build the upload list, passed back to the picker as its
	 * default selection, and cleared after a successful upload or delete.
	 */
	private ArrayList<String> mSelectPath;
	private String mPath;
	/**
	 * Camera shots taken since the last successful upload; each new shot is appended, so the
	 * preview also lists earlier shots.
	 */
	private ArrayList<String> resultList = new ArrayList<String>();

	/**
	 * Page count and current page as reported in the last page response; pull-up stops loading
	 * once mCurrentPage reaches mTotalPage, which is zero until the first response.
	 */
	private int mTotalPage;
	private int mCurrentPage = 1;
	private final int mPageSize = 50;
	private String mUserId;

	/**
	 * All loaded photos in grid order; the adapter is built over it and each change is followed by
	 * notifyDataSetChanged, so adapter positions index this list.
	 */
	private List<PhotoBean> photoList = new ArrayList<PhotoBean>();

	private BizImageInfoSession mBizimageSession;

	File PHOTO_DIR = new File(
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
					+ "/dralato/HEAD");

	/**
	 * Target file for the camera capture; replaced by a fresh temp file on each camera click and
	 * restored from saved state in onCreate.
	 */
	File mTempCameraFile = new File(PHOTO_DIR.getAbsolutePath() + "temp.jpg");


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the capture path saved by onSaveInstanceState, so a camera result that arrives
		// after the activity was recreated still finds the shot.
		if (savedInstanceState != null && savedInstanceState.getString("temp_camera_file") != null) {
			mTempCameraFile = new File(savedInstanceState.getString("temp_camera_file"));
		}
		// Registered here and unregistered in onDestroy, so onEventMainThread receives the finish
		// event while the screen exists.
		EventBus.getDefault().register(this);
		setTitleText(R.string.album);
		showContentView(R.layout.activity_net_photo_list, this);
		showRight(0);
		// The handler is created on the main thread, so messages sent to it from the upload
		// callbacks run their UI code there.
		initHandler();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mTempCameraFile != null) {
			outState.putString("temp_camera_file", mTempCameraFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the picker and the preview are started with request code 2, so a confirmed
		// selection from either lands here; a result code of 2 is accepted as well.
		if (data != null && (requestCode == 2 || resultCode == 2)) {
			// 获取返回的图片列表
			mSelectPath = data
					.getStringArrayListExtra("select_result");
			if (mSelectPath == null || mSelectPath.isEmpty()) {
				return;
			}
			// A fresh pick uploads the whole list, so the resume offset starts at zero.
			mUploadOffset = 0;
			final ArrayList<File> fileList = new ArrayList<File>();
			for (int i = 0; i < mSelectPath.size(); i++) {
				File file = new File(mSelectPath.get(i));
				fileList.add(file);
			}

			if (fileList.size() > 0) {		
			    // The job is started 100 ms later from a main-thread Handler, not inside
			    // onActivityResult itself.
			    new Handler().postDelayed(new Runnable() {  
			    	
			    @Override
				public void run() { 
				UploadPicJob uploadJob = new UploadPicJob(fileList,
						AppContext.getInstance().getHttpServerAddr("UPLOAD"),
						"uploadImage.do", "file", 1,
						MineAlbumPhotoActivity.this);
				uploadJob.execute(1);
				} 

			    }, 100); 
			}
		}

		// Request code 100 is the camera capture; the image is rotated in place before it is
		// offered for preview.
		if (requestCode == 100
				&& resultCode == RESULT_OK) {
			if (mTempCameraFile == null) {
				return;
			}
			showLoadingDialog(R.string.loading);

			BitmapRotateJob job = new BitmapRotateJob(mTempCameraFile,
					new BitmapRotateJob.BitmapRotateCallBack() {

						@Override
						public void onRotateSuccsss() {
							dismissLoadingDialog();
							resultList
									.add(mTempCameraFile.getAbsolutePath());
							ArrayList<String> tempList = new ArrayList<String>();

							for (int i = 0; resultList != null
									&& i < resultList.size(); i++) {
								String name = resultList.get(i);
								name = "file://" + name;
								tempList.add(name);
							}

							Intent intent = new Intent(
									MineAlbumPhotoActivity.this,
									PreViewActivity.class);
							Bundle b = new Bundle();
							b.putStringArrayList("imglist", tempList); // 图片的路径
							b.putInt("position", tempList.size() - 1); // 图片的下标
							intent.putExtra("b", b);
							intent.putExtra("isUpload", true);
							// The preview returns with request code 2, which feeds the chosen
							// paths into the upload branch above.
							startActivityForResult(intent, 2);
						}
					});
			job.execute();
		}
	}

	@Override
	public void initUi() {
		setRightClickListener(this);
		WindowUtils.getDisplayHeight(mContext);
		photoGridView = (PullToRefreshGridView) findViewById(R.id.album_photo_gridview);

		// The popup has three rows: camera, gallery import and delete; each row and its text view
		// are both wired to onClick, which handles the two ids in one case.
		pwindow = PopupUtils.newBasicPopupWindow(mContext,
				WindowUtils.dip2px(mContext, 150), 0);

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.qrcode_popview, null);
		pwindow.setContentView(view);

		TextView tvTakeCamera = (TextView) view.findViewById(R.id.popview_shard);
        tvTakeCamera.setText(R.string.takepictxt);
		TextView tvSelectFromAlbum = (TextView) view
				.findViewById(R.id.popview_save);
        tvSelectFromAlbum.setText(R.string.localgallerytxt);

		TextView tvDelete = (TextView) view.findViewById(R.id.popview_sweep);
		ImageView ivCamera = (ImageView) view.findViewById(R.id.pop_iv_share);
		ivCamera.setBackgroundResource(R.drawable.icon_camera);
		
		ImageView ivGallery = (ImageView) view.findViewById(R.id.pop_iv_middle);
		ivGallery.setBackgroundResource(R.drawable.icon_import);
        
		ImageView ivManage = (ImageView) view.findViewById(R.id.pop_iv_bottom);
		ivManage.setBackgroundResource(R.drawable.icon_del);
		
		RelativeLayout relMiddle = (RelativeLayout) view.findViewById(R.id.pop_rel_middle);
		RelativeLayout relCancel = (RelativeLayout) view.findViewById(R.id.pop_rel_bottom);
		RelativeLayout relShare = (RelativeLayout) view.findViewById(R.id.pop_rel_top);
		
		relShare.setOnClickListener(this);
		relCancel.setOnClickListener(this);
		relMiddle.setOnClickListener(this);
		
		// 列表管理栏
		linPhotoManage = (LinearLayout) findViewById(R.id.photolist_photo_bottom);
		linCancel = (TextView) findViewById(R.id.photolist_photo_lin_cancel);
		linDelete = (TextView) findViewById(R.id.photolist_photo_lin_delete);

		viewFoot = LayoutInflater.from(mContext).inflate(R.layout.foot_layout,
				null);
		tvDelete.setText(R.string.delete);
		tvTakeCamera.setOnClickListener(this);
		tvSelectFromAlbum.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		linDelete.setOnClickListener(this);
		linCancel.setOnClickListener(this);
		btnRight = getRightView();
		btnRight.setBackgroundResource(R.drawable.qrcode_more_selector);

		mAdpater = new NetPhotoListAdapter(mContext, photoList, 4.0);
		photoGridView.setAdapter(mAdpater);
		photoGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// Pull-down resets to page 1 and empties the list before reloading, so
						// later pages append in order.
						photoGridView.setMode(PullToRefreshBase.Mode.BOTH);
						mCurrentPage = 1;
						photoList.clear();
						mAdpater.notifyDataSetChanged();
						getUserPhotos(mUserId, mPageSize, mCurrentPage);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// Loads the next page only while the server reported more pages; otherwise
						// it just ends the refresh indicator.
						if (mCurrentPage < mTotalPage) {
							getUserPhotos(mUserId, mPageSize, mCurrentPage + 1);
						} else {
							photoGridView.onRefreshComplete();
						}
					}

				});

		photoGridView.setOnItemClickListener(this);

		// The user id and the session must be set before the first load, since getUserPhotos uses
		// both.
		mUserId = SharedPreferenceUtils.getValueByKey(mContext,
				"currentuserid");
		mBizimageSession = new BizImageInfoSession(mContext);
		getUserPhotos(mUserId, mPageSize, mCurrentPage);
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {

		// 选择本地相册进行添加上传
		case R.id.popview_save:
		case R.id.pop_rel_middle:
			pwindow.dismiss();
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
			// 是否显示拍摄图片
			intent.putExtra(
					"show_camera", false);
			// 最大可选择图片数量
			intent.putExtra("max_select_count", 9);
			// 选择模式
			intent.putExtra("select_count_mode",
					1);
			// 默认选择
			if (mSelectPath != null && mSelectPath.size() > 0) {
				intent.putExtra("default_list",
						mSelectPath);
			}
			startActivityForResult(intent, 2);
			break;

		// 拍照上传相册
		case R.id.pop_rel_top:
		case R.id.popview_shard:
			pwindow.dismiss();
			// A new temp file for each shot; its path is saved in onSaveInstanceState until the
			// camera returns with request code 100.
			mTempCameraFile = FileUtils.createTmpFile(MineAlbumPhotoActivity.this);
			BaseSelectPictureUtil.showCameraAction(this, mTempCameraFile);
			break;

		case R.id.title_rel_right:
		case R.id.titleRight:
			// Opens the popup under the title bar's right button, shifted 120 dp left and 20 dp
			// down.
			pwindow.showAsDropDown(btnRight, WindowUtils.dip2px(mContext, -120),
					WindowUtils.dip2px(mContext, 20));
			break;

		// 点击删除按钮，进入管理状态
		case R.id.pop_rel_bottom:
		case R.id.popview_sweep:
			pwindow.dismiss();
			// Delete mode is shown by sliding in the manage bar; while it is visible, grid taps
			// check items instead of opening the preview.
			Animation anim = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_in_from_bottom);
			linPhotoManage.setAnimation(anim);
			linPhotoManage.setVisibility(View.VISIBLE);
			anim.start();
			break;

		// 取消删除
		case R.id.photolist_photo_lin_cancel:
			pwindow.dismiss();
			Animation animOut = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_out_to_bottom);
			linPhotoManage.setAnimation(animOut);
			linPhotoManage.setVisibility(View.GONE);
			animOut.start();
			// Leaving delete mode drops every checked position, so a later delete starts with
			// nothing checked.
			mAdpater.clearAllCheckedItem();
			break;

		// The empty-view message is made clickable after a delete empties the list, and tapping it
		// opens the same popup.
		case R.id.textViewMessage:
		case R.id.buttonEmpty:
			pwindow.showAsDropDown(btnRight, 0,
					WindowUtils.dip2px(mContext, 10));
			break;


		// 删除selected图片，然后刷新当前的adapter
		case R.id.photolist_photo_lin_delete:
			HashMap<Integer, Boolean> checkedMap = mAdpater.getCheckedMap();
			if (checkedMap.isEmpty()) {
				BaseToast.showCenterToast(R.string.toast_pick_a_photo,
						2);
				break;
			}
			// Joins the ids with a semicolon after each one, in the map's key order, e.g. ids a
			// and d give "a;d;".
			Iterator<Integer> iterator = checkedMap.keySet().iterator();
			StringBuilder sb = new StringBuilder();
			while (iterator.hasNext()) {
				int i = iterator.next();
				String id = photoList.get(i).getId();
				sb.append(id + ";");
			}
			deleteUserPhotos(mUserId, sb.toString());
			break;

		// 取消上传
		case R.id.dialog_download_btn_cancel:
			// Cancel hides the stop/continue row and closes the dialog; mSelectPath and
			// mUploadOffset are left unchanged.
			relUploadMnage.setVisibility(View.GONE);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			break;

		// 继续上传
		case R.id.dialog_download_btn_continue:
			if (mDialog != null) {
				mDialog.dismiss();
			}
			final ArrayList<File> fileList1 = new ArrayList<File>();
			// Resume at the failed file: count is the negated 1-based position within the last
			// uploaded list, which began at mUploadOffset, e.g. count = -3 with offset 0 restarts
			// at the third selected path; count = 0 (no file could be read) restarts that list.
			// count comes from the last failure message.
			mUploadOffset += Math.max(-count - 1, 0);
			// Builds the remaining list, e.g. 5 selected paths with offset 2 resend the paths at
			// indexes 2 to 4.
			for (int i = mUploadOffset; i < mSelectPath.size(); i++) {
				File file = new File(mSelectPath.get(i));
				fileList1.add(file);
			}

			if (fileList1.size() > 0) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						UploadPicJob uploadJob = new UploadPicJob(fileList1,
								AppContext.getInstance().getHttpServerAddr(
										"UPLOAD"), "uploadImage.do",
								"file", 1,
								MineAlbumPhotoActivity.this);
						uploadJob.execute(1);
					}

				}, 100);
			}
			break;
		default:
			break;
		}
	}

	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				// Reset on every message, so count keeps a success or failure value only until the
				// next message arrives.
				count = 0;
				switch (msg.what) {

				case ONPREUPLOAD:
					// The dialog and its views are kept in fields, because later failure and
					// progress messages write into them.
					mDialog = BaseDialog.crateDialogByProgress(mContext, 0);
					pb = (ProgressBar) mDialog.findViewById(R.id.down_progress);
					tv = (TextView) mDialog.findViewById(R.id.download_title);
					tv.setText(R.string.uploading);
					btnUploadCancel = (Button) mDialog
							.findViewById(R.id.dialog_download_btn_cancel);
					btnUploadContinue = (Button) mDialog
							.findViewById(R.id.dialog_download_btn_continue);
					relUploadMnage = (RelativeLayout) mDialog
							.findViewById(R.id.dialog_download_rel_manage);
					btnUploadCancel.setOnClickListener(MineAlbumPhotoActivity.this);
					btnUploadContinue.setOnClickListener(MineAlbumPhotoActivity.this);
					mDialog.show();

					break;

				// The job's count is added to the number of photos already shown to size the
				// reload below.
				case UPLOADSUCCESS:

					// 若上传成功，关闭dialog 和 pwindow，刷新界面
					count = (Integer) msg.obj;
					if (mDialog != null) {
						mDialog.dismiss();
					}
					if (pwindow != null) {
						pwindow.dismiss();
					}

					Animation animOut = AnimationUtils.loadAnimation(mContext,
							R.anim.slide_out_to_bottom);
					linPhotoManage.setAnimation(animOut);
					linPhotoManage.setVisibility(View.GONE);
					animOut.start();
					BaseToast.showCenterToast(R.string.toast_upload_success,
							Toast.LENGTH_LONG);

					YYTools.sendEventMessage(YYEvent.EVENT_UPLOAD_PHOTO_SUCCESS);
					if (mSelectPath != null) {
                        mSelectPath.clear();
					}

					if (resultList != null) {
                        resultList.clear();
					}
					
					// Reloads enough pages to cover the old list plus the new photos, e.g. 48
					// shown + 5 new = 53; 53 / 50 = 1 with 3 left over, so pages 1 and 2 are
					// requested.
					int total = photoList.size() + count;
					int needLoadPage = total / mPageSize;
					int left = total % mPageSize ;
					if (left > 0) {
						++needLoadPage;
					}
					photoList.clear();
					mAdpater.notifyDataSetChanged();

					// Each iteration starts an asynchronous request; responses append to photoList
					// in arrival order, and each one resets mCurrentPage from its page model.
					for (mCurrentPage = 1; mCurrentPage <= needLoadPage;) {

						getUserPhotos(mUserId, mPageSize, mCurrentPage);
						++mCurrentPage;
					}
					break;

				case UPLOADFAILURE:
					count = (Integer) msg.obj;
					// The failure count is shown negated, i.e. the 1-based position of the failed
					// file in the last uploaded list, the same value continue-upload resumes from.
					String text = getResources().getString(
							R.string.upload_failure, -count);
					tv.setText(text);

					// Shows the stop/continue row so the user can cancel or resume from the failed
					// file.
					relUploadMnage.setVisibility(View.VISIBLE);
					break;

				case ONPROGRESS:

					try {
						int nowIndex = msg.arg1;
						int totalCount = msg.arg2;
						UploadResult photoResult = (UploadResult) msg.obj;

						tv.setText(R.string.uploading);

						// Percent of files done, e.g. nowIndex 2 of totalCount 4 gives 50.
						int percent = (int) (((double) nowIndex / totalCount) * 100);
						pb.setProgress(percent);

						// Each uploaded image is linked to the user on the server as soon as its
						// progress is reported.
						saveImageCorrelation(mUserId, photoResult.getId());
						File dir = Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

						String path = dir + "/" + photoResult.getNewName();

						if (mSelectPath != null && !mSelectPath.isEmpty()) {
							// nowIndex counts from 1 within the uploaded list, so the matching selected
							// path is mUploadOffset + nowIndex - 1; the copy lands in Pictures under the server's new name.
							FileUtils.copyFile(
									mSelectPath.get(mUploadOffset + nowIndex - 1), path);
						}
					} catch (Exception e) {
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void uploadSuccess(int count) {
		// mHandler is null after onDestroy, so late callbacks are dropped; result messages wait
		// 800 ms, while onProgress sends its messages at once.
		if (mHandler != null) {
			android.os.Message msg = mHandler.obtainMessage();
			msg.what = UPLOADSUCCESS;
			msg.obj = count;
			mHandler.sendMessageDelayed(msg, 800);
		}

		FileUtils.clearTempFile();
	}

	@Override
	public void uploadFail(int count) {
		if (mHandler != null) {
			android.os.Message msg = mHandler.obtainMessage();
			msg.what = UPLOADFAILURE;
			msg.obj = count;
			mHandler.sendMessageDelayed(msg, 800);
		}
	}

	@Override
	public void onProgress(int nowIndex, int totalCount,
			UploadResult photoResult) {
		// Progress without a result is not forwarded, since the handler needs its id and new name.
		if (photoResult != null && mHandler != null) {
			android.os.Message msg = mHandler.obtainMessage();
			msg.what = ONPROGRESS;
			msg.arg1 = nowIndex;
			msg.arg2 = totalCount;
			msg.obj = photoResult;
			mHandler.sendMessage(msg);
		}
	}

	// 保存上传图片与用户的关联关系
	private void saveImageCorrelation(final String userId, final String imageId) {
		// Runs through AsynTaskExcutor; the response only goes through responseFiter, with no UI
		// update here.
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

					@Override
					public RspStringEntity run() {
						RspStringEntity rsp = mBizimageSession
								.saveImageCorrelation(userId, imageId);
						return rsp;
					}

					@Override
					public void finishedCallback(RspStringEntity rsp) {
						responseFiter(rsp);
					}

				});
	}

	private void getUserPhotos(final String userId, final int pageSize,
			final int pageNo) {
		// Each page load shows the loading dialog, which finishedCallback dismisses.
		showLoadingDialog(R.string.toast_get_album_photo_list);
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetUserPhotos>() {

					@Override
					public RspGetUserPhotos run() {
						RspGetUserPhotos rsp = mBizimageSession
								.getUserPhotos(userId, pageSize, pageNo);
						return rsp;
					}

					@Override
					public void finishedCallback(RspGetUserPhotos rsp) {
						dismissLoadingDialog();
						
						// Ends any pull-to-refresh indicator whether or not the request succeeded.
						photoGridView.onRefreshComplete();
						// A false result from responseFiter means the response is used; otherwise
						// the network error view is shown, and callRetry can reload.
						if (!responseFiter(rsp)) {
							RspGetUserPhotos.GetUserPhotos UserPhotos = rsp
									.getResult();
							if (UserPhotos != null) {
								List<PhotoBean> list = UserPhotos.getList();
								PageModelBean pageMode = UserPhotos.getPageModel();
								if (pageMode != null) {
									mTotalPage = pageMode.getTotalPage();
									// mCurrentPage follows the server's page number, so the next
									// pull-up asks for the page after the last one that arrived.
									mCurrentPage = pageMode.getPageNo();
								}

								if (!list.isEmpty()) {

									photoList.addAll(list);
									mAdpater.notifyDataSetChanged();
								}

								// The empty view depends on the whole list, not just this page.
								if (photoList.isEmpty()) {
									// 显示暂无照片
									showEmptyView();
									View view = getEmptyView();
									TextView tv = (TextView) view
											.findViewById(R.id.textViewMessage);
									tv.setText(R.string.no_photos_mine);

									Drawable rightDrawable = getResources()
											.getDrawable(R.drawable.icon_no_photos);
									/// 这一步必须要做,否则不会显示.
									rightDrawable.setBounds(0, 0,
											rightDrawable.getMinimumWidth(),
											rightDrawable.getMinimumHeight());
									tv.setPadding(0, 20, 0, 0);
									tv.setCompoundDrawables(null,
											rightDrawable, null, null);

									Button btn = (Button) view
											.findViewById(R.id.buttonEmpty);
									btn.setVisibility(View.GONE);
								} else {
									hideEmptyView();
								}
							}
						} else {
							showNetErrorView(MineAlbumPhotoActivity.this);
						}
					}

				});
	}

	// 服务器删除照片 photoid;photoid;photoid;photoid
	private void deleteUserPhotos(final String userId, final String id) {
		showLoadingDialog(R.string.toast_deleting_album_photo);
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

					@Override
					public RspStringEntity run() {
						RspStringEntity rsp = mBizimageSession
								.deleteUserPhotos(userId, id);
						return rsp;
					}

					@Override
					public void finishedCallback(RspStringEntity rsp) {
						dismissLoadingDialog();
						if (!responseFiter(rsp)) {
							BaseToast.showCenterToast(
									R.string.toast_deleting_album_photo_success,
									Toast.LENGTH_LONG);
							
							if (mSelectPath != null) {
                                mSelectPath.clear();
							}
							
							// 删除本地adapter列表中的照片
							HashMap<Integer, Boolean> checkedMap = mAdpater
									.getCheckedMap();
							// Positions are sorted and removed from the highest down, so each
							// removal leaves the smaller positions valid, e.g. checked 2 and 5
							// removes 5 then 2.
							Object[] positions = checkedMap.keySet().toArray();
							Arrays.sort(positions);
							for (int i = positions.length - 1; i >= 0; i--) {
								photoList.remove(photoList
										.get(((Integer) positions[i])));
							}

							// Checks are cleared after removal because their positions referred to
							// the old list.
							mAdpater.clearAllCheckedItem();

							YYTools.sendEventMessage(YYEvent.EVENT_UPLOAD_PHOTO_SUCCESS);

							if (photoList.isEmpty()) {
								// 显示暂无照片
								showEmptyView();
								View view = getEmptyView();
								TextView tv = (TextView) view
										.findViewById(R.id.textViewMessage);
								tv.setText(R.string.no_photos_mine);
								// A tap on the message opens the popup through the textViewMessage
								// case in onClick.
								tv.setOnClickListener(MineAlbumPhotoActivity.this);

								Button btn = (Button) view
										.findViewById(R.id.buttonEmpty);
								Drawable rightDrawable = getResources()
										.getDrawable(R.drawable.icon_no_photos);
								/// 这一步必须要做,否则不会显示.
								rightDrawable.setBounds(0, 0,
										rightDrawable.getMinimumWidth(),
										rightDrawable.getMinimumHeight());
								tv.setPadding(0, 20, 0, 0);
								tv.setCompoundDrawables(null, rightDrawable,
										null, null);

								btn.setVisibility(View.GONE);
							} else {
								// 隐藏暂无照片
								hideEmptyView();
							}
							
						}
					}

				});
	}

	@Override
	public void onPreUpload() {
		// Builds the upload dialog on the main thread through ONPREUPLOAD.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(ONPREUPLOAD);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mHandler != null) {
			// Drops pending upload messages and nulls the handler, so callbacks arriving after
			// destruction are ignored.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		// Any other event type is ignored.
		if (event.getEventType() == YYEvent.EVENT_FINISH) {

			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The manage bar's visibility picks the mode: hidden opens the preview, shown adds the
		// tapped position to the checked set.
		boolean isShown = linPhotoManage.isShown();

		if (!isShown) {
			ArrayList<String> preList = new ArrayList<String>();
			for (int i = 0; i < photoList.size(); i++) {
				PhotoBean photo = photoList.get(i);
				String logo = photo.getImage();
				// Photos with no image name are left out of the preview list.
				if (TextUtils.isEmpty(logo)) {
					continue;
				}
				String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
				preList.add(url);
			}
			Intent intent = new Intent(MineAlbumPhotoActivity.this,
					PreViewActivity.class);
			Bundle b = new Bundle();
			b.putStringArrayList("imglist", preList); // 图片的路径
			b.putInt("position", position); // 图片的下标
			b.putBoolean("isFromNet", true);
			intent.putExtra("b", b);

			// The tapped cell's screen position and size go with the intent, and the default
			// window animation is turned off below.
			int[] screenLocation = new int[2];
			view.getLocationOnScreen(screenLocation);
			int orientation = getResources().getConfiguration().orientation;
			intent.putExtra(".orientation", orientation)
					.putExtra(".left", screenLocation[0])
					.putExtra(".top", screenLocation[1])
					.putExtra(".width", view.getWidth())
					.putExtra(".height", view.getHeight());
			startActivity(intent);
			overridePendingTransition(0, 0);
		} else {
			mAdpater.addCheckedItem(position);
		}
	}

	@Override
	public void callRetry() {
		// Retries the page last recorded in mCurrentPage.
		getUserPhotos(mUserId, mPageSize, mCurrentPage);
	}

}
