/*
 * Binds a list of InviteBean items to one of two row layouts. Rows whose invite type is "salon"
 * get the auction layout; all other rows get the plain invite layout. getView picks the layout
 * through getItemViewType, keeps the views it finds in a Holder stored as the row's tag, and then
 * fills that row from the bean. Auction rows draw their price with addComma and setPriceLayout,
 * and plain rows build verification tags with setAuth and createTagList. Two listeners set from
 * outside receive portrait taps and password-layout taps.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.InviteBean;
import com.dralato.bean.SalonPwd;
import com.dralato.bean.SellerImageBean;
import com.dralato.bean.User;
import com.dralato.interfaces.LogoImageClickListener;
import com.dralato.litepal.crud.DataSupport;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools;
import com.dralato.widget.CustomGridView;
import com.dralato.widget.TagView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchMessageAdapter extends YYBaseAdapter<InviteBean>{

	/**
	 * Receives the row's User when a plain row's portrait is tapped; while null, taps do nothing.
	 */
	private LogoImageClickListener mLogoImageClickListener;
	/**
	 * Points at the image-grid adapter of the most recently bound plain row, since each bind
	 * overwrites it.
	 */
	private InvitesImageAdapter imageAdapter;
	
	/**
	 * The base adapter keeps the list as mItems, which getView and getItemViewType read by
	 * position.
	 */
	public SearchMessageAdapter(Context context, List<InviteBean> items) {
		super(context, items);
	}
	
	
	public KeynoteSalonAdapter.onSalonPwdLayoutClickListener getOnSalonPwdLayoutClickListener() {
		return onSalonPwdLayoutClickListener;
	}

	public void setOnSalonPwdLayoutClickListener(
			KeynoteSalonAdapter.onSalonPwdLayoutClickListener onSalonPwdLayoutClickListener) {
		this.onSalonPwdLayoutClickListener = onSalonPwdLayoutClickListener;
	}


	/**
	 * Called with the invite id when a password layout is tapped. The click handler calls it with
	 * no null check, so it must be set before a password row can be tapped.
	 */
	private KeynoteSalonAdapter.onSalonPwdLayoutClickListener onSalonPwdLayoutClickListener;
	@Override
	public int getItemViewType(int position) {
		// Type 0 is the salon auction layout and type 1 the plain invite layout; a null or empty
		// invite type falls to 1.
		InviteBean ib = mItems.get(position);

		if(!TextUtils.isEmpty(ib.getInviteType()) && TextUtils.equals("salon", ib.getInviteType())){
			return 0;
		}else{
			return 1;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the number of types returned by getItemViewType, so the list keeps a separate
		// recycle pool per layout and a recycled row always has the Holder of its own type.
		return 2;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final InviteBean ib = mItems.get(position);
		
		Holder h = null;
		int type = getItemViewType(position);

		// A new row looks its views up once and stores the Holder as its tag. Only the fields of
		// the inflated layout are filled; the other layout's fields stay null.
		if (convertView == null) {
			h = new Holder();
			if(type==0){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.keyonte_salon_item, null);
				h.userIcon = (ImageView) convertView.findViewById(R.id.salon_user_icon);
				h.userName = (TextView) convertView.findViewById(R.id.salon_user_name);
				h.userPriceLayout = (LinearLayout) convertView.findViewById(R.id.salon_price_layout);
				h.salonStaImg = (ImageView) convertView.findViewById(R.id.salon_statue_img);
				h.salonStaText = (TextView) convertView.findViewById(R.id.salon_statue_text);
				h.salonBidTipText = (TextView) convertView.findViewById(R.id.bid_tip_text);
				h.salonPeople = (TextView) convertView.findViewById(R.id.salon_people);
				h.salonGridview = (CustomGridView) convertView.findViewById(R.id.salon_peole_gridview);
				h.salonMorePeople = (Button) convertView.findViewById(R.id.more_be_salon_people);
				h.salonAddress = (TextView) convertView.findViewById(R.id.salon_item_place);
				h.salonBeginTime = (TextView) convertView.findViewById(R.id.salon_item_time);
				h.salonDistance = (TextView) convertView.findViewById(R.id.salon_item_remaining_time);
				h.salonTitle = (TextView) convertView.findViewById(R.id.salon_title);
				h.linSpeaker=(LinearLayout) convertView.findViewById(R.id.salon_lin_speaker);
				h.linPwd=(LinearLayout)convertView.findViewById(R.id.input_pwd_layout);
			}else if(type==1){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.search_message_item, null);
				h.logoImage = (ImageView) convertView.findViewById(R.id.imageView1);
				h.nameTv = (TextView) convertView.findViewById(R.id.textView1);
				h.contentTv = (TextView) convertView.findViewById(R.id.item_fm_contentTextView);
				h.addressTxt = (TextView) convertView.findViewById(R.id.jianmianaddress_txt);
				h.timeTxt = (TextView) convertView.findViewById(R.id.jianmiantime_txt);
				h.msgTxt = (TextView) convertView.findViewById(R.id.jianmianmsg_txt);
				h.distanceTxt = (TextView) convertView.findViewById(R.id.jianmiandistance_txt);
				h.tagView = (TagView) convertView.findViewById(R.id.invite_detail_tagview);
				h.sexImg = (ImageView) convertView.findViewById(R.id.img_sex);
				h.noTag = (TextView) convertView.findViewById(R.id.no_tag);
				h.gridview = (CustomGridView) convertView.findViewById(R.id.item_fm_gridview);
			}
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}

		if(type == 1){
			final User user = ib.getUser();
			if (ib.getUser() != null) {
				if(ib.getUser().getPortrait()==null){
					h.logoImage.setImageResource(R.drawable.icon_male_default);
				}else {

					// The portrait id becomes a URL through ImageUtils, with -1 as the last
					// argument. The image then loads with the default male icon as placeholder, so
					// a missing portrait and a failed load look the same.
					String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, ib.getUser().getPortrait(), -1);
					YYImageLoader.displayImage(url, 360, h.logoImage, R.drawable.icon_male_default);

				}
				h.nameTv.setText(ib.getUser().getUserName());
			}
			// A missing seller and a missing start time both show the same your_determination
			// text.
			if (ib.getSeller() != null) {
				h.addressTxt.setText(ib.getSeller().getSellerAddress());
			} else {
				h.addressTxt.setText(R.string.your_determination);
			}
			h.contentTv.setText(ib.getInviteTitie());
			if (ib.getStartTime() != null) {
				h.timeTxt.setText(BaseTimes.getYyyyMMDDHHmm(ib.getStartTime()));
			} else {
				h.timeTxt.setText(R.string.your_determination);
			}
			h.msgTxt.setText(ib.getInviteMessageCount() + "");
			// The distance is divided by 1000.0 before formatting, so a distance of 2345 reaches
			// getFormat1Point as 2.345.
			h.distanceTxt.setText(mContext.getResources().getString(R.string.distance_format,YYTools.getFormat1Point(ib.getDistance() / 1000.0)));
			
			//设置实名验证显示
			if(ib.getUser() != null){
				h.tagView.setVisibility(View.VISIBLE);
				setAuth(ib.getUser(), h.tagView, h.noTag);
			}else {
				h.tagView.setVisibility(View.GONE);
			}
			
			//设置性别
			if(ib.getUser() != null){
				// Matches the Chinese word or the English word in any letter case; any other value
				// hides the icon. getSex() must be non-null whenever a user is present.
				if(ib.getUser().getSex().equals("男") || ib.getUser().getSex().equalsIgnoreCase("male")){
					h.sexImg.setVisibility(View.VISIBLE);
					h.sexImg.setImageResource(R.drawable.male);
				}else if(ib.getUser().getSex().equals("女") || ib.getUser().getSex().equalsIgnoreCase("female")){
					h.sexImg.setVisibility(View.VISIBLE);
					h.sexImg.setImageResource(R.drawable.female);
				}else{
					h.sexImg.setVisibility(View.GONE);
				}
			}
			
			//加载图片
			List<SellerImageBean> listImages = ib.getInviteImages();
			if(listImages != null && !listImages.isEmpty()){
				h.gridview.setVisibility(View.VISIBLE);
				// A recycled grid already has an adapter, so its data is refreshed instead of a
				// new adapter being created.
				if(h.gridview.getAdapter() == null){
					imageAdapter = new InvitesImageAdapter(mContext,listImages);
					h.gridview.setAdapter(imageAdapter);
				}else {
					imageAdapter = (InvitesImageAdapter) h.gridview.getAdapter();
					imageAdapter.freshData(listImages);
				}
			}else {
				h.gridview.setVisibility(View.GONE);
			}
			// The listener is attached again on each bind so that the captured user belongs to the
			// current position, not to the row this view showed before.
			h.logoImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(mLogoImageClickListener != null){
						mLogoImageClickListener.onLogoImageClickListener(user);
					}
				}
			});
		}else if(type == 0){

			User user = ib.getBidUser();

			// setPriceLayout only appends views, so the layout is cleared and the tip text put
			// back first. Otherwise a recycled row would keep the previous row's digits.
			h.userPriceLayout.removeAllViews();
			h.userPriceLayout.addView(h.salonBidTipText);
			//设置单价竞拍
			setPriceLayout(ib.getBidPrice(),h.userPriceLayout,ib.getAuctionStatus());

			if(ib.isAllowBidding())
				h.linSpeaker.setVisibility(View.VISIBLE);
			else
				h.linSpeaker.setVisibility(View.GONE);

			if(user != null){


				// A zero bid whose bidding user is the invite's own user counts as no bidder, and
				// the placeholder replaces the tip and digits just added. ib.getUser() must be
				// non-null whenever a bid user exists.
				if(ib.getBidPrice() == 0 && TextUtils.equals(user.getUserId(),ib.getUser().getUserId()))
				{
					h.salonBidTipText.setVisibility(View.INVISIBLE);
					h.userIcon.setImageResource(R.drawable.no_biduser);
					h.userName.setVisibility(View.GONE);
					h.userPriceLayout.removeAllViews();
					TextView tv =new TextView(mContext);
					tv.setText(R.string.no_biduser);
					tv.setTextColor(mContext.getResources().getColor(R.color.gray_d2d2d2));
					tv.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity=Gravity.CENTER;
					h.userPriceLayout.addView(tv,lp);
				}else{
					String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, user.getPortrait(), -1);
					YYImageLoader.displayImage(url, 360, h.userIcon,R.drawable.icon_male_default );
					h.userName.setText(user.getUserName());

					h.salonBidTipText.setVisibility(View.VISIBLE);
					h.userName.setVisibility(View.VISIBLE);
				}
			}else{
				// With no bid user at all, the row shows the same placeholder as a zero bid by the
				// invite's own user.
				h.salonBidTipText.setVisibility(View.INVISIBLE);
				h.userIcon.setImageResource(R.drawable.no_biduser);
				h.userName.setVisibility(View.GONE);
				h.userPriceLayout.removeAllViews();
				TextView tv =new TextView(mContext);
				tv.setText(R.string.no_biduser);
				tv.setTextColor(mContext.getResources().getColor(R.color.gray_d2d2d2));
				tv.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity=Gravity.CENTER;
				h.userPriceLayout.addView(tv,lp);
			}


			h.salonTitle.setText(ib.getInviteTitie());

			// getAuctionStatus() must be non-null. For AUCTION, the cast requires the status
			// image's drawable to be an AnimationDrawable, whose frames are started here.
			if(ib.getAuctionStatus().equals(YYTools.InviteType.AUCTION.getType())){//表示正在竞拍中
				h.salonStaImg.setVisibility(View.VISIBLE);
				h.salonStaText.setTextColor(mContext.getResources().getColor(R.color.auction));
				h.salonStaText.setText(R.string.auction);
				((AnimationDrawable)h.salonStaImg.getDrawable()).start();
			}else if(ib.getAuctionStatus().equals(YYTools.InviteType.AUCTIONEND.getType())){//表示竞拍结束
				h.salonStaImg.setVisibility(View.GONE);
				h.salonStaText.setTextColor(mContext.getResources().getColor(R.color.shoplist_itme_distance));
				h.salonStaText.setText(R.string.auction_end);
			}

			// Colors three ranges: characters 0–2, then from index 4 through the slash, then
			// everything after the slash; index 3 keeps the default color. The formatted string
			// must contain a '/' at index 4 or later, or the second span's end falls before its
			// start.
			String people = mContext.getResources().getString(R.string.people, ib.getKAACount(),ib.getInviteCount());
			SpannableString spanString = new SpannableString(people);
			spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.shoplist_item_address)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.login_midline)), 4, people.indexOf("/")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hasobandtxtcolor)), people.indexOf("/")+1, people.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			h.salonPeople.setText(spanString);
			if(ib.getAppointmentUserList() != null){
				List<User> list=new ArrayList<User>();
				// At most six appointed users go to the grid. With nine users, six are shown and
				// the more button is made visible.
				for(int i=0;i<(ib.getAppointmentUserList().size()>6?6:ib.getAppointmentUserList().size());i++){
					list.add(ib.getAppointmentUserList().get(i));
				}
				SalonPeopleAdapter beSusreAdapter = new SalonPeopleAdapter(mContext, list);
				h.salonGridview.setAdapter(beSusreAdapter);
				h.salonGridview.setVisibility(View.VISIBLE);
				h.salonMorePeople.setVisibility(ib.getAppointmentUserList().size()>6?View.VISIBLE:View.GONE);
			}else{
				h.salonGridview.setVisibility(View.GONE);
				h.salonMorePeople.setVisibility(View.GONE);
			}

			if(ib.getSeller()!=null)
				h.salonAddress.setText(ib.getSeller().getSellerAddress());
			else
				h.salonAddress.setText("");
			h.salonBeginTime.setText(BaseTimes.getYyyyMMDDHHmm(ib.getStartTime()));
			// Unlike the plain row, this distance goes through formatDistance, so it shows whole
			// kilometres or raw metres.
			h.salonDistance.setText(formatDistance(ib.getDistance()));
			if (ib.isPassword()){
				boolean ishave=false;
				String userId=SharedPreferenceUtils.getValueByKey(mContext,
						"currentuserid");
				//查找输入密码
				List<SalonPwd> sps=DataSupport.where("inviteId=? and userId=?",ib.getId(),userId).find(SalonPwd.class);
				boolean ispass;
				// A SalonPwd row stored locally for this invite and the current user id means a
				// password was entered before on this device.
				if(sps!=null&&sps.size()>0){
					ispass=true;
				}else{
					ispass=false;
				}


				// ishave is set when the current user is already among the appointed users. The
				// password layout shows only when neither ishave nor ispass holds.
				if(ib.getAppointmentUserList() != null){
					for(User user1:ib.getAppointmentUserList()){
						if(TextUtils.equals(user1.getUserId(),userId)){
							ishave=true;
							break;
						}
					}
				}
				//判断是否输入过密码
				h.linPwd.setVisibility(!ishave&&!ispass?View.VISIBLE:View.GONE);
				// The handler passes on the invite id of the bean this row was last bound to.
				h.linPwd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSalonPwdLayoutClickListener.onSalonPwdlayoutClick(ib.getId());
					}
				});
			}else{
				h.linPwd.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Turns each element's toString() into a tag, cycling through the colors of R.array.colors.
	 * With 5 items and 3 colors, the color indexes are 0, 1, 2, 0, 1. A null or empty list returns
	 * an empty list without reading resources.
	 */
	public <T> LinkedList<TagView.Tag> createTagList(List<T> list) {
		LinkedList<TagView.Tag> tags = new LinkedList<TagView.Tag>();
		if(list == null || list.isEmpty())
			return tags;
		
		TypedArray typedArray = mContext.getResources().obtainTypedArray(R.array.colors);
		int[] colors = new int[typedArray.length()];
		for (int i = 0; i < typedArray.length(); i++) {
			colors[i] = typedArray.getColor(i, 0);
		}
		// The colors are copied into a plain array first, because the TypedArray cannot be read
		// after recycle.
		typedArray.recycle();
		
		TagView.Tag tag;
		String str;
		for (int i = 0; !list.isEmpty() && i < list.size(); i++) {
			int j = i % colors.length;
			str = list.get(i).toString();
			tag = new TagView.Tag(str, colors[j]);
			tags.add(tag);
		}
		return tags;
	}
	
	/**
	 * Adds one label per true flag, in the order the flags are checked. u must be non-null, which
	 * getView makes sure of before calling.
	 */
	public void setAuth(User u,TagView tagViewOwner,TextView noTag){
		// Tags appear when any authentication is set, otherwise the no-auth text.
		if(u.isRealName() || u.isRealEducation() || u.isRealEstate() || u.isRealCar() || u.isReferrer()){
			List<String> authList = new ArrayList<String>();
			if(u.isRealName())
				authList.add("实名");
			if(u.isRealEducation())
				authList.add("学历");
			if(u.isRealEstate())
				authList.add("房产");
			if(u.isRealCar())
				authList.add("汽车");
			if(u.isReferrer())
				authList.add("协助人");
			tagViewOwner.setTags(createTagList(authList), " ");
			tagViewOwner.setVisibility(View.VISIBLE);
			noTag.setVisibility(View.GONE);
		}else {
			tagViewOwner.setVisibility(View.GONE);
			noTag.setVisibility(View.VISIBLE);
			noTag.setText(R.string.no_auth);
		}
	}
	
	/**
	 * Rows read this field when a tap happens, so replacing the listener also affects rows already
	 * on screen.
	 */
	public void setLogoImageClickListener(LogoImageClickListener listener){
		mLogoImageClickListener = listener;
	}

	/**
	 * Reverses the digits, cuts them into groups of three, joins the groups with commas, and
	 * reverses the result back. For example, "1234567" becomes "7654321", then "765,432,1", then
	 * "1,234,567". A leading minus sign ends up in front, as in "-1,234".
	 */
	private String addComma(String str){
		String reverseStr = new StringBuilder(str).reverse().toString();
		String strTemp = "";
		for(int i = 0; i < reverseStr.length(); i++){
			if(i * 3 + 3 > reverseStr.length()){
				strTemp += reverseStr.substring(i * 3, reverseStr.length());
				break;
			}
			strTemp += reverseStr.substring(i * 3, i * 3 + 3) + ",";
		}
		// A length divisible by three leaves a trailing comma. For "123", the loop builds "321,"
		// and then adds an empty group, so the comma is removed here before reversing.
		if (strTemp.endsWith(",")) {
			strTemp = strTemp.substring(0, strTemp.length() - 1);
		}
		String resultStr = new StringBuilder(strTemp).reverse().toString();;
		return resultStr;
	}

	/**
	 * One holder class serves both layouts; getView only touches the fields of the row's own type.
	 */
	private class Holder {
		public ImageView logoImage;  //头像
		public TextView nameTv;  //名字
		public TextView contentTv;  //内容
		public TextView addressTxt;  //地点
		public TextView timeTxt;  //时间
		public TextView msgTxt;  //消息
		public TextView distanceTxt;  //距离
		public TagView tagView; // 认证
		public TextView noTag;
		public ImageView sexImg; //性别
		public TextView scoreTv;
		public CustomGridView gridview; //图片
		public ImageView userIcon;
		public TextView userName;
		public LinearLayout userPriceLayout;
		public ImageView salonStaImg;
		public TextView salonStaText;
		public TextView salonPeople;
		public CustomGridView salonGridview;
		public Button salonMorePeople;
		public TextView salonAddress;
		public TextView salonBeginTime;
		public TextView salonDistance;
		public TextView salonBidTipText;
		public TextView salonTitle;
		public LinearLayout linSpeaker;
		public LinearLayout linPwd;
	}

	/**
	 * Below 1000 the raw value is shown in metres, so 850.0 gives "850.0米". Otherwise whole
	 * kilometres are shown with the fraction dropped, so 2500 gives "2千米".
	 */
	private String formatDistance(double distance){
		return distance<1000?distance +"米":((int)(distance/1000))+"千米";
	}
	/**
	 * 设置竞拍显示价格
	 * @param price  价格数值
	 * @param PriceLayout 竞拍价格布局
	 * @param status  竞拍状态 AUCTION 竞拍中......
	 */
	private void setPriceLayout(float price, LinearLayout PriceLayout,String status) {
		// The fraction is dropped before grouping, so a price of 1234.9 is drawn as "1,234".
		int pBig = (int)price;
		String strpBig = String.valueOf(pBig);

		strpBig=addComma(strpBig);

		for (int i = 0; i < strpBig.length(); i++) {

			// The currency image is added once, in front of the first character.
			if (i == 0) {
				ImageView btnTag = new ImageView(mContext);
				// A status other than AUCTION or AUCTIONEND still adds the views, just with no
				// image or background.
				if(status.equals(YYTools.InviteType.AUCTION.getType())){
					btnTag.setImageResource(R.drawable.aucion_menoy);
				}else if(status.equals(YYTools.InviteType.AUCTIONEND.getType())){
					btnTag.setImageResource(R.drawable.aucion_end_menoy);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity=Gravity.CENTER;
				lp.setMargins(1, 0, 1, 0);
				PriceLayout.addView(btnTag, lp);
			}
			// A comma becomes a bottom-aligned comma image. For "1,234", the layout receives the
			// currency image, then four digit boxes with the comma image after the first.
			if (String.valueOf(strpBig.charAt(i)).equals(",")) {
				ImageView btnTag = new ImageView(mContext);
				if(status.equals(YYTools.InviteType.AUCTION.getType())){
					btnTag.setImageResource(R.drawable.aucion_comma);
				}else if(status.equals(YYTools.InviteType.AUCTIONEND.getType())){
					btnTag.setImageResource(R.drawable.aucion_end_comma);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				lp.setMargins(1, 0, 1, 0);
				PriceLayout.addView(btnTag, lp);
			} else {
				TextView btn = new TextView(mContext);
				if(status.equals(YYTools.InviteType.AUCTION.getType())){
					btn.setBackgroundResource(R.drawable.aucion_bkg);
				}else if(status.equals(YYTools.InviteType.AUCTIONEND.getType())){
					btn.setBackgroundResource(R.drawable.aucion_end_bkg);
				}
				btn.setText(strpBig.charAt(i)+"");
				btn.setTextColor(mContext.getResources().getColor(
						R.color.white));
				btn.setGravity(Gravity.CENTER);
				btn.setTextSize(14);
				// Each digit is a fixed 20×25 dp box with 14-size white text, converted to pixels
				// through WindowUtils.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WindowUtils.dip2px(mContext, 20), WindowUtils.dip2px(mContext, 25));
				lp.gravity=Gravity.CENTER_HORIZONTAL;
				lp.setMargins(1, 0, 1, 0);
				PriceLayout.addView(btn, lp);
			}
		}
	}
}
