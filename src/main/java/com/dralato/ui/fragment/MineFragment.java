/*
 * Builds the personal "mine" screen: it shows the logged-in user's name and portrait and a set of
 * rows that each open another screen, and one row that opens a share dialog for QQ Zone or WeChat
 * Moments. The user comes from BizUserServiceSession in initUi. The views and the session found
 * there are later reused by onEventMainThread to refresh the header and by itemClick to build the
 * share payload. The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 * The ShareSession is created in onCreateView and is only used when a share item is tapped.
 */
package com.dralato.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.share.ShareBean;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.biz.session.ShareSession;
import com.dralato.ui.AboutUs;
import com.dralato.ui.FeedbackActivity;
import com.dralato.ui.KeynoteSalonActivity;
import com.dralato.ui.MineActivity;
import com.dralato.ui.MineAllInvitation;
import com.dralato.ui.MineInvitCondition;
import com.dralato.ui.MyAppolntmentActivity;
import com.dralato.ui.MyWalletActivity;
import com.dralato.ui.PrivacyRightsActivity;
import com.dralato.ui.QRCodeActivity;
import com.dralato.ui.SettingActivity;
import com.dralato.ui.VerficationQualifications;
import com.dralato.ui.base.BaseFragment;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BitmapUtil;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MineFragment extends BaseFragment implements IBaseView.InitUI,
		View.OnClickListener, BaseDialog.ShareItemClickListener {
	private TextView tvUserName;
	private User mCurrentUser;
	private BizUserServiceSession mUserSession;
	private ImageView ivUserLogo;
	private RelativeLayout rlMineInfo, rlMineInvitation, rlMineAppointment,
			rlMineSetting, rlQRCode, rlInvitCondition, rlVerfication, rlMineWallet, rlMineSalon,rlMineFeedBack;
	private RelativeLayout rlMinePrivacyRight,rlAboutUs,rlMineInvite;  //隐私权
	private Dialog mDialog;
	private ShareSession mShareSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy. Events reach onEventMainThread, which uses
		// mUserSession, ivUserLogo and tvUserName, so they only work once initUi has assigned
		// those fields.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onCreateView(Bundle savedInstanceState) {
		setTitleText(R.string.goodscar_txt);
		showLeft(View.GONE);
		showContentView(R.layout.mine_info2, this);
		// Kept for itemClick, which hands the built ShareBean to it.
		mShareSession = new ShareSession(mContext, savedInstanceState);
	}

	/**
	 * Stores the page index in the arguments under "position"; no code in this class reads it
	 * back.
	 */
	public static MineFragment instantiation(int position) {
		MineFragment f = new MineFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	/**
	 * Hides the whole root view while the fragment is not the menu-visible page and shows it again
	 * when it becomes visible. getView() is null before the view exists, hence the guard.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null)
			this.getView().setVisibility(
					menuVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void initUi() {
		mUserSession = new BizUserServiceSession(mContext);
		// The user is used without a null check, so a logged-in user must exist when the screen is
		// built.
		mCurrentUser = mUserSession.getLoginUesr();

		ivUserLogo = (ImageView) findViewById(R.id.userinfoLogo);
		tvUserName = (TextView) findViewById(R.id.userinfoname);
		tvUserName.setText(mCurrentUser.getUserName());
		// A null or empty portrait shows the default male icon, passing an empty URL to the
		// loader.
		if(TextUtils.isEmpty(mCurrentUser.getPortrait())){
			YYImageLoader.displayImage("",0,ivUserLogo,R.drawable.icon_male_default);
		}else{
			String logo = mCurrentUser.getPortrait();
			// Turns the stored portrait value into the URL that is displayed; itemClick repeats
			// this conversion so it can look the bitmap up by the same key.
			logo = ImageUtils.getAlbumPhotoUrl(
					(Activity) mContext, logo, -1);
			// Unlike the refresh path in onEventMainThread, the loader entry for this URL is
			// removed before display.
			YYImageLoader.remove(logo);
			YYImageLoader.displayImage(logo, 360, ivUserLogo, R.drawable.icon_male_default);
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
		rlMineInvite = (RelativeLayout)findViewById(R.id.mine_info2_rel_invite);
		
		rlMineInfo = (RelativeLayout) findViewById(R.id.userinfo_layout);
		rlMineInvitation = (RelativeLayout) findViewById(R.id.mine_invitation_layout);
		rlMinePrivacyRight = (RelativeLayout) findViewById(R.id.mine_privacy_layout);
		rlMineAppointment = (RelativeLayout) findViewById(R.id.mine_appointment_layout);
		rlMineSetting = (RelativeLayout) findViewById(R.id.mine_setting_layout);

		// Every row uses this fragment as its listener, and onClick tells the rows apart by view
		// id.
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
		rlMineInvite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case starts an activity, except the invite row, which shows the share dialog. A tap
		// in that dialog comes back through itemClick. Ids with no case do nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.userinfo_layout:
			intent = new Intent(mContext, MineActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_info2_rel_invite:
				mDialog = BaseDialog.showShareDialog(mContext,this);
				mDialog.show();
			break;
		case R.id.mine_wallet_layout:
			intent = new Intent(mContext, MyWalletActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_qrcode_layout:
			intent = new Intent(mContext,QRCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_salon_layout:
			intent = new Intent(mContext,KeynoteSalonActivity.class);
			// The salon screen gets the extra isMineSalon=true, which tells it that it was opened
			// from this page.
			intent.putExtra("isMineSalon",true);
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
		}
	}

	/**
	 * Uses EventBus's onEventMainThread naming, so it runs on the UI thread. Both handled types
	 * re-read the user from the session rather than from the event. Any other event type is
	 * ignored.
	 */
	public void onEventMainThread(YYEvent event) {
		if (event.getEventType() == YYEvent.EVENT_REFRESH_HEAD) {// 更新个人信息
			mCurrentUser = mUserSession.getLoginUesr();
			if(TextUtils.isEmpty(mCurrentUser.getPortrait())){
				// On this refresh path an empty portrait falls back to ic_launcher, not to the
				// placeholder used in initUi.
				ivUserLogo.setImageResource(R.drawable.ic_launcher);
			}else{
				String logo = mCurrentUser.getPortrait();
				logo = ImageUtils.getAlbumPhotoUrl(
						(Activity) mContext, logo, -1);
				YYImageLoader.displayImage(logo, 360, ivUserLogo, R.drawable.icon_male_default);
			}
		}else if(event.getEventType() == YYEvent.EVENT_REFRESH_USER_NAME){
			mCurrentUser = mUserSession.getLoginUesr();
			tvUserName.setText(mCurrentUser.getUserName());
		}
	}
	
	
	@Override
	public void onDestroy() {
		// Unregisters before the base teardown so that no later event reaches this fragment's
		// views.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Chooses the share image and then builds a payload for the tapped platform. If the portrait
	 * yields a URL, the bitmap is looked up in the loader by that URL; a failure is printed and
	 * leaves the bitmap null. If there is no URL, the bitmap is taken from the ImageView's current
	 * drawable, so that drawable must be a BitmapDrawable.
	 */
	@Override
	public void itemClick(View view) {
		Bitmap bitmap = null;
		byte[] byteBitmap = null;
		Drawable drawable = ivUserLogo.getDrawable();
		String logo = mCurrentUser.getPortrait();
		String logoUrl = "";
		if(!TextUtils.isEmpty(logo)){
			logoUrl = ImageUtils.getAlbumPhotoUrl(
					(Activity) mContext, logo, -1);
		}
		if(!TextUtils.isEmpty(logoUrl)){
			try {
				bitmap = YYImageLoader.getBitmapsByKey(logoUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		// When no bitmap was found, byteBitmap stays null and the Moments share carries no image
		// bytes.
		if (bitmap != null) {
			byteBitmap = BitmapUtil.Bitmap2Bytes(BitmapUtil
					.createBitmapThumbnail(bitmap));
		}
		String title = mCurrentUser.getUserName()+"分享了一条赴约信息";
		String content = "邀约网";
		String sharedUrl="www.baidu.com";
		// The QQ Zone share takes a list with the single logo URL, which is an empty string when
		// the user has no portrait. The Moments share takes the thumbnail bytes instead. Other
		// view ids share nothing.
		ShareBean sbQQzone, sbPYQ;
		switch (view.getId()) {
		case R.id.shareQQzone:
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(logoUrl);
			sbQQzone = new ShareBean(title, content, sharedUrl, imageUrls);
			mShareSession.shareToQQZone(getActivity(), sbQQzone);
			break;
		case R.id.sharePYQ:
			sbPYQ = new ShareBean(title, content, sharedUrl, byteBitmap);
			mShareSession.shareWechat(sbPYQ, true);
			break;
		}
	}

}
