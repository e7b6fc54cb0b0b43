/*
 * Shows the logged-in user's profile page: the name and portrait come from the user session, most
 * rows open another screen, and the invite row's visibility is set by a background server check.
 * onCreate registers with EventBus and shows the layout, passing this page as the InitUI callback
 * whose initUi binds the views. onDestroy unregisters it. Bus events reload the portrait or name
 * from the session, or close the page. Tapping the invite row opens a share dialog, and its item
 * callback builds a share bean from a thumbnail, a text and a referral link, then hands it to the
 * share session.
 */
package com.dralato.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspBooleanEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.share.ShareBean;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.biz.session.ShareSession;
import com.dralato.context.AppContext;
import com.dralato.context.YYLog;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.BitmapUtil;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 所有资料界面
 */
public class MeActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener,
		BaseDialog.ShareItemClickListener {

	/**
	 * Besides showing the portrait, this view is read by itemClick, which takes its drawable as a
	 * possible source for the share thumbnail.
	 */
	private ImageView ivUserLogo;
	private TextView tvUserName;

	private RelativeLayout rlMineInfo;
	private RelativeLayout rlMineInvitation;
	private RelativeLayout rlMinePrivacyRight;
	private RelativeLayout rlMineInvite;
	private RelativeLayout rlMineWallet;
	private RelativeLayout rlMineAppointment;
	private RelativeLayout rlMineFeedBack;
	private RelativeLayout rlMineSetting;
	private RelativeLayout rlVerfication;
	private RelativeLayout rlInvitCondition;
	private RelativeLayout rlAboutUs;
	private RelativeLayout rlQRCode;
	private RelativeLayout rlMineSalon;
	private RelativeLayout rlFollow;
	private RelativeLayout rlYiLiOne;

	private LinearLayout linParent;

	private long mExit;
	private static final int TIME_EXIT = 2000;

	/**
	 * Cached login user, read again from the session on refresh events. initUi, onClick and
	 * itemClick dereference it directly, so the session is expected to return a logged-in user.
	 */
	private User mCurrentUser;
	private BizUserServiceSession mUserSession;
	private ShareSession mShareSession;
	private Dialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The registration is paired with the unregister in onDestroy; the bus holds a reference
		// to this page until then.
		EventBus.getDefault().register(this);
		setTitleText(R.string.goodscar_txt);
		showContentView(R.layout.mine_info2, this);
		// savedInstanceState is null on a first launch and is passed on as it is.
		mShareSession = new ShareSession(mContext,savedInstanceState);
	}

	@Override
	public void initUi() {
		mUserSession = new BizUserServiceSession(mContext);
		mCurrentUser = mUserSession.getLoginUesr();

		ivUserLogo = (ImageView) findViewById(R.id.userinfoLogo);
		tvUserName = (TextView) findViewById(R.id.userinfoname);
		tvUserName.setText(mCurrentUser.getUserName());

		// With no portrait, an empty URL is displayed with the default male icon as placeholder.
		// Otherwise the stored portrait value is turned into an album photo URL, with -1 passed as
		// the last argument.
		if (TextUtils.isEmpty(mCurrentUser.getPortrait())) {
			YYImageLoader.displayImage("", 0, ivUserLogo, R.drawable.icon_male_default);
		} else {
			String logo = mCurrentUser.getPortrait();
			String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
			YYImageLoader.remove(url);
			YYImageLoader.displayImage(url, 360, ivUserLogo, R.drawable.icon_male_default);
		}

		rlMineInfo = (RelativeLayout) findViewById(R.id.userinfo_layout);
		rlMineInvitation = (RelativeLayout) findViewById(R.id.mine_invitation_layout);
		rlMinePrivacyRight = (RelativeLayout) findViewById(R.id.mine_privacy_layout);
		rlMineAppointment = (RelativeLayout) findViewById(R.id.mine_appointment_layout);
		rlMineSetting = (RelativeLayout) findViewById(R.id.mine_setting_layout);
		rlQRCode = (RelativeLayout) findViewById(R.id.mine_qrcode_layout);

		rlInvitCondition = (RelativeLayout) findViewById(R.id.mine_conditions_layout);
		rlAboutUs = (RelativeLayout) findViewById(R.id.mine_aboutus_layout);
		rlVerfication = (RelativeLayout) findViewById(R.id.mine_verfication_layout);
		rlMineWallet = (RelativeLayout) findViewById(R.id.mine_wallet_layout);
		rlMineSalon = (RelativeLayout) findViewById(R.id.mine_salon_layout);
		rlMineFeedBack = (RelativeLayout) findViewById(R.id.mine_feedback_layout);
		rlFollow = (RelativeLayout) findViewById(R.id.follow_layout);
		linParent = (LinearLayout) findViewById(R.id.melayout_lin_parent);

		rlMineInfo = (RelativeLayout) findViewById(R.id.userinfo_layout);
		rlMineInvitation = (RelativeLayout) findViewById(R.id.mine_invitation_layout);
		rlMinePrivacyRight = (RelativeLayout) findViewById(R.id.mine_privacy_layout);
		rlMineAppointment = (RelativeLayout) findViewById(R.id.mine_appointment_layout);
		rlMineSetting = (RelativeLayout) findViewById(R.id.mine_setting_layout);
		rlMineInvite = (RelativeLayout) findViewById(R.id.mine_info2_rel_invite);
		rlYiLiOne = (RelativeLayout) findViewById(R.id.mine_info2_rel_yilione);

		// The invite row starts visible, so it stays shown if the background check below does not
		// return a usable answer.
		rlMineInvite.setVisibility(View.VISIBLE);

		rlQRCode.setOnClickListener(this);
		rlMineAppointment.setOnClickListener(this);
		rlMineSetting.setOnClickListener(this);
		rlMineInvitation.setOnClickListener(this);
		rlMineInfo.setOnClickListener(this);
		rlMinePrivacyRight.setOnClickListener(this);

		rlInvitCondition.setOnClickListener(this);
		rlAboutUs.setOnClickListener(this);
		rlVerfication.setOnClickListener(this);
		rlMineWallet.setOnClickListener(this);
		rlMineSalon.setOnClickListener(this);
		rlMineFeedBack.setOnClickListener(this);
		rlFollow.setOnClickListener(this);
		getLeftView().setOnClickListener(this);
		rlMineInvite.setOnClickListener(this);
		rlYiLiOne.setOnClickListener(this);
		// This row is shown only when isNetSellerAbove() is true for the current user.
		rlYiLiOne.setVisibility( mCurrentUser.isNetSellerAbove()?View.VISIBLE:View.GONE);

		validateInvitedToRegister();
	}

	/**
	 * 判断用户是否显示邀请注册入口
	 */
	private void validateInvitedToRegister() {
		// The loading dialog is dismissed in finishedCallback for every response, before the
		// result is inspected.
		showLoadingDialog();
		AsynTaskExcutor.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspBooleanEntity>() {

			@Override
			public RspBooleanEntity run() {
				return mUserSession.validateInvitedToRegister(mCurrentUser.getUserId());
			}

			@Override
			public void finishedCallback(RspBooleanEntity t) {
				dismissLoadingDialog();
				// The row's visibility changes only when responseFiter returns false. A true
				// result from the check shows the row and false hides it.
				if (!responseFiter(t)) {
					rlMineInvite.setVisibility(t.getResult() ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A single variable is reused because each case starts at most one screen.
		Intent intent = null;
		switch (v.getId()) {
		// Leaving through the title back button uses the same exit animation as the hardware back
		// key in onKeyDown.
		case R.id.titleBack:
			finish();
			overridePendingTransition(0, R.anim.fragment_favor_exit);
			break;
		case R.id.userinfo_layout:
			intent = new Intent(mContext, MineActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_info2_rel_invite:
			// This page is passed as the ShareItemClickListener, so the item tapped in the dialog
			// arrives in itemClick.
			mDialog = BaseDialog.showShareDialog(mContext, this);
			mDialog.show();
			break;
		case R.id.mine_info2_rel_yilione:
			String url = AppContext.getInstance().getYILIURL();
			intent = new Intent();
			intent.setAction("android.intent.action.VIEW");  // 浏览网页的Action(动作)
			// The cellphone number is appended as the username query parameter, for example base +
			// "?username=" + cellphone.
			Uri content_url = Uri.parse(url+"?username="+mCurrentUser.getCellphone());   // 指定网页的路径
			intent.setData(content_url);
			startActivity(intent);
			break;
		case R.id.mine_wallet_layout:
			intent = new Intent(mContext, MyWalletActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_qrcode_layout:
			intent = new Intent(mContext, QRCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_salon_layout:
			intent = new Intent(mContext, KeynoteSalonActivity.class);
			// The extra isMineSalon=true is passed to KeynoteSalonActivity along with the request.
			intent.putExtra("isMineSalon", true);
			startActivity(intent);
			break;
		case R.id.mine_invitation_layout:
			intent = new Intent(mContext, MineAllInvitation.class);
			startActivity(intent);
			break;
		case R.id.mine_appointment_layout:
			intent = new Intent(mContext, MyAppolntmentActivity.class);
			startActivity(intent);
			break;
		case R.id.follow_layout:
			startActivity(new Intent(mContext, FollowActivity.class));
			break;
		case R.id.mine_conditions_layout:
			intent = new Intent(mContext, MineInvitCondition.class);
			startActivity(intent);
			break;
		case R.id.mine_privacy_layout:
			intent = new Intent(mContext, PrivacyRightsActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_verfication_layout:
			intent = new Intent(mContext, VerficationQualifications.class);
			startActivity(intent);
			break;
		case R.id.mine_setting_layout:
			intent = new Intent(mContext, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_aboutus_layout:
			intent = new Intent(mContext, AboutUs.class);
			startActivity(intent);
			break;
		case R.id.mine_feedback_layout:
			intent = new Intent(mContext, FeedbackActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates; no request codes are handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press (repeat count 0) sets RESULT_OK for the caller
		// and finishes with the exit animation. The event is then still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(0, R.anim.fragment_favor_exit);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		// After a portrait refresh, an empty portrait falls back to the launcher icon, while
		// initUi uses the default male icon for the same case.
		if (event.getEventType() == YYEvent.EVENT_REFRESH_HEAD) {
			mCurrentUser = mUserSession.getLoginUesr();
			if (TextUtils.isEmpty(mCurrentUser.getPortrait())) {
				ivUserLogo.setImageResource(R.drawable.ic_launcher);
			} else {
				String logo = mCurrentUser.getPortrait();
				String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
				YYImageLoader.displayImage(url, 360, ivUserLogo, R.drawable.icon_male_default);
			}
		} else if (event.getEventType() == YYEvent.EVENT_REFRESH_USER_NAME) {
			// Only the name view is updated here; the portrait is left as it is.
			mCurrentUser = mUserSession.getLoginUesr();
			tvUserName.setText(mCurrentUser.getUserName());
		}else if (event.getEventType() == YYEvent.EVENT_FINISH){
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops bus events from reaching this page as it is
		// torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see com.dralato.utils.BaseDialog.ShareItemClickListener#itemClick(android.view.View)
	 */
	@Override
	public void itemClick(View view) {
		// Both stay null if no bitmap is found. The shareWX and sharePYQ beans are then built with
		// a null image.
		Bitmap bitmap = null;
		byte[] byteBitmap = null;
		Drawable drawable = ivUserLogo.getDrawable();
		String logoUrl = mCurrentUser.getPortrait();
		logoUrl = "http://api.service.example:8080/files/120.png";
		if (!TextUtils.isEmpty(logoUrl)) {
			try {
				// A failed lookup is printed and leaves bitmap null, which skips the thumbnail
				// step below.
				bitmap = YYImageLoader.getBitmapsByKey(logoUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			bitmap = ((BitmapDrawable)drawable).getBitmap();
		}
		if (bitmap != null) {
			// The bitmap is shrunk before being converted to bytes, and these bytes go only to the
			// two shareWechat cases.
			bitmap = BitmapUtil.createBitmapThumbnail(bitmap);
			byteBitmap = BitmapUtil.Bitmap2Bytes(bitmap);
			YYLog.v("jason_log", byteBitmap.length+"");
		}
		String title =  "示例网邀请注册";
		String content = "要人脉、要听众、要有趣，我还要红包，参加主讲人统统都有";
		String sharedUrl;
		// With an empty cellphone, only a toast is shown and no share is started for any target.
		if(mCurrentUser.getCellphone().isEmpty()){
			BaseToast.showCenterToast(R.string.no_cellphone,2);
		}else{
			// A user who is a referrer shares a link carrying their own cellphone. Any other user
			// shares one carrying their getReferrer() value, so the registration is credited to
			// that referrer.
			if (mCurrentUser.isReferrer()) {
				sharedUrl = "http://api.service.example:8080/registeredNavigation.do?referrer="+mCurrentUser.getCellphone();
			}else {
				sharedUrl = "http://api.service.example:8080/registeredNavigation.do?referrer="+mCurrentUser.getReferrer();
			}
			// shareQQzone and shareQQ receive the portrait URL in a one-item list, while shareWX
			// and sharePYQ receive the thumbnail bytes. The boolean passed to shareWechat tells
			// those two apart (false for shareWX, true for sharePYQ). Any other id falls through
			// without sharing.
			switch (view.getId()) {
			case R.id.shareQQzone:
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(logoUrl);
				ShareBean sbQQzone = new ShareBean(title, content, sharedUrl, imageUrls);
				// Unlike shareToQQ, the QZone call also takes this activity as its first argument.
				mShareSession.shareToQQZone(this,sbQQzone);
				break;
			case R.id.shareQQ:
				ArrayList<String> images = new ArrayList<String>();
				images.add(logoUrl);
				ShareBean shareQQBean = new ShareBean(title, content, sharedUrl, images);
				mShareSession.shareToQQ(shareQQBean);
				break;
			case R.id.shareWX:
				ShareBean shareWXBean = new ShareBean(title, content, sharedUrl, byteBitmap);
				mShareSession.shareWechat(shareWXBean, false);
				break;
			case R.id.sharePYQ:
				ShareBean sbPYQ = new ShareBean(title, content, sharedUrl, byteBitmap);
				mShareSession.shareWechat(sbPYQ, true);
				break;
			}
		}
	}
}
