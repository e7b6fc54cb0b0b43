/*
 * Fills each row of an appointment list from an InviteBean: title, place, start time, a
 * remaining-time countdown, the other user's portrait, name, sex icon and verification tags, an
 * image grid, and a status button. getView inflates or reuses a row through ViewHolder, then calls
 * setStatusButton, calculationDate and setAuth, and setAuth builds its colored tags with
 * createTagList. setStatusButton decides whether the countdown is visible before getView fills in
 * its text, and getView only ever hides it further. Button presses go to the listener set through
 * setOnInvitationAdapterClick, and portrait taps go to the one from setLogoImageClickListener.
 */
package com.dralato.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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
import com.dralato.bean.SellerImageBean;
import com.dralato.bean.User;
import com.dralato.interfaces.LogoImageClickListener;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools;
import com.dralato.widget.CustomGridView;
import com.dralato.widget.TagView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

public class MyAppolntmentAdapter extends YYBaseAdapter<InviteBean> {
	private LogoImageClickListener mLogoImageClickListener;
	/**
	 * Receives the evaluate, accepted and audit button presses wired in setStatusButton; it must
	 * be set before any row with such a status is tapped, since those handlers call it directly.
	 */
	private MineAllInvitationAdapter.onInvitationAdapterClick onInvitationAdapterClick;
	/**
	 * Holds the image adapter of the most recently bound row's grid; each row's grid keeps its own
	 * adapter, so this field only tracks the last one touched.
	 */
	private InvitesImageAdapter imageAdapter;
	public MineAllInvitationAdapter.onInvitationAdapterClick getOnInvitationAdapterClick() {
		return onInvitationAdapterClick;
	}

	public void setOnInvitationAdapterClick(
			MineAllInvitationAdapter.onInvitationAdapterClick onInvitationAdapterClick) {
		this.onInvitationAdapterClick = onInvitationAdapterClick;
	}

	public MyAppolntmentAdapter(Context context, List<InviteBean> items) {
		super(context, items);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views looked up once; recycled rows get the holder back
		// from the tag, so every view below must be reset on each call or it keeps a previous
		// item's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_appointment_layout, null);

			holder.title = (TextView) convertView
					.findViewById(R.id.mine_invitation_item_title);
			holder.place = (TextView) convertView
					.findViewById(R.id.mine_invitation_item_place);
			holder.time = (TextView) convertView
					.findViewById(R.id.mine_invitation_item_time);
			holder.status = (Button) convertView
					.findViewById(R.id.mine_invitation_item_status);
			holder.btnStatus = (Button) convertView
					.findViewById(R.id.appointment_item_status);
			holder.remainingTime = (TextView) convertView
					.findViewById(R.id.mine_invitation_item_remaining_time);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.appointment_usericon);
			holder.username = (TextView) convertView
					.findViewById(R.id.appointment_usename);
			holder.certificationLayout = (LinearLayout) convertView
					.findViewById(R.id.certification_layout);
			holder.tagView = (TagView) convertView
					.findViewById(R.id.invite_detail_tagview);
			holder.sexImg = (ImageView) convertView.findViewById(R.id.img_sex);
			holder.noTag = (TextView) convertView.findViewById(R.id.no_tag);
			holder.gridview  = (CustomGridView) convertView.findViewById(R.id.mine_invitation_item_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The layout's status button is always hidden; btnStatus is the one setStatusButton
		// configures.
		holder.status.setVisibility(View.GONE);
		final InviteBean ib = mItems.get(position);
		
		final User user = ib.getUser();
		holder.title.setText(ib.getInviteTitie());
		// Without a seller the place, like a missing start time below, shows the
		// your_determination text.
		if(ib.getSeller()!=null){
			String place = ib.getSeller().getSellerAddress();
			holder.place.setText(place);
		}else{
			holder.place.setText(R.string.your_determination);
		}
		if(!TextUtils.isEmpty(ib.getStartTime())){
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(BaseTimes.getYyyyMMDDHHmm(ib.getStartTime()));
		}else{
			holder.time.setText(R.string.your_determination);
		}
		
		// Runs before the countdown block because it sets the countdown's visibility by status;
		// the block below only writes text or hides the view, so a status that hides the countdown
		// wins.
		setStatusButton(ib, holder.btnStatus, holder.remainingTime);
		
		if (TextUtils.isEmpty(ib.getStartTime())) {
			holder.remainingTime.setVisibility(View.GONE);
		} else {
			// calculationDate returns null when either time fails to parse or the start is a full
			// minute or more before the server time, and the isEmpty check then hides the
			// countdown.
			String restTime = calculationDate(ib.getStartTime(),ib.getSystemTime());
			if (!TextUtils.isEmpty(restTime)) {
				String preString = mContext.getString(R.string.surplus_tip) + " ";
				
				// The surplus_tip prefix and the remaining time get separate color spans, grey
				// then red, split at preString.length(); both size spans are 12dp, so only the
				// color differs.
				SpannableString spanString = new SpannableString(preString + restTime);
				spanString.setSpan(
						new ForegroundColorSpan(mContext.getResources().getColor(R.color.dark_666666)),
						0,
						preString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(
						new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)),
						preString.length(),
						preString.length() + restTime.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				int textSizeSmall = WindowUtils.dip2px(mContext, 12);
				int textSizeBigger = WindowUtils.dip2px(mContext, 12);
				spanString.setSpan(
						new AbsoluteSizeSpan(textSizeSmall),
						0,
						preString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(
						new AbsoluteSizeSpan(textSizeBigger),
						preString.length(),
						preString.length() + restTime.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				holder.remainingTime.setText(spanString);
			} else {
				holder.remainingTime.setVisibility(View.GONE);
			}
		}
		
		// With no user the portrait falls back to the default drawable and the name, tags and sex
		// icon are cleared, so a recycled row shows nothing of a previous user.
		if(ib.getUser()==null){
			YYImageLoader.displayImage("", 0, holder.icon,
					R.drawable.icon_male_default);
			holder.username.setText("");
			holder.tagView.setVisibility(View.GONE);
			holder.noTag.setVisibility(View.GONE);
			holder.sexImg.setVisibility(View.GONE);
		}
		if(ib.getUser()!=null){
			if (TextUtils.isEmpty(ib.getUser().getPortrait())) {
				YYImageLoader
						.displayImage("", 0 , holder.icon,
								R.drawable.icon_male_default);
			} else {
				String logo = ib.getUser().getPortrait();
				// The cast requires the adapter's context to be an Activity.
				String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
				YYImageLoader.displayImage(url, 360, holder.icon,
						R.drawable.icon_male_default);
			}
			
			holder.username.setText(ib.getUser().getUserName());
			holder.tagView.setVisibility(View.VISIBLE);
			setAuth(ib.getUser(), holder.tagView, holder.noTag);
			
			// Sex matches either the Chinese label exactly or the English word case-insensitively;
			// any other value hides the icon.
			if(ib.getUser().getSex().equals("男")||ib.getUser().getSex().equalsIgnoreCase("male")){
				holder.sexImg.setVisibility(View.VISIBLE);
				holder.sexImg.setImageResource(R.drawable.male);
			}else if(ib.getUser().getSex().equals("女")||ib.getUser().getSex().equalsIgnoreCase("female")){
				holder.sexImg.setVisibility(View.VISIBLE);
				holder.sexImg.setImageResource(R.drawable.female);
			}else{
				holder.sexImg.setVisibility(View.GONE);
			}
			
		}
		
		List<SellerImageBean> listImages = ib.getInviteImages();
		if (null != listImages && ! listImages.isEmpty()) {
			holder.gridview.setVisibility(View.VISIBLE);
			// A recycled row already has an InvitesImageAdapter on its grid, which is refreshed
			// with this item's images rather than replaced.
			if (null == holder.gridview.getAdapter()) {
				imageAdapter = new InvitesImageAdapter(
						mContext, listImages);
				holder.gridview.setAdapter(imageAdapter);
			} else {
				imageAdapter = (InvitesImageAdapter) holder.gridview.getAdapter();
				imageAdapter.freshData(listImages);
			}
		} else {
			holder.gridview.setVisibility(View.GONE);
		}
		// The listener receives the user captured above, which is null for an invite without one.
		holder.icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mLogoImageClickListener!=null){
					mLogoImageClickListener.onLogoImageClickListener(user);
				}
			}
		});
		return convertView;
	}
	/**
	 * Sets the button's look, click handler, visibility and text, plus the countdown's visibility,
	 * from the invite's status compared case-insensitively with the YYTools.InviteType values.
	 * Evaluate, accepted and audit get a drawable background and a handler forwarding to
	 * onInvitationAdapterClick. Released, special and overdue use the checked text color, the
	 * other finished statuses use black, and none of these has a handler. Of those finished
	 * statuses, only released and special keep the countdown visible.
	 */
	private void setStatusButton(final InviteBean ib, Button btn,TextView remainingTime) {
		if (YYTools.InviteType.EVALUATE.getType().equalsIgnoreCase(ib.getStatus())) {
				
				remainingTime.setVisibility(View.GONE);
				
				btn.setBackgroundResource(R.drawable.invitation_item_appraise);
				btn.setTextColor(mContext.getResources().getColor(R.color.white));
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onInvitationAdapterClick.evaluateBtnClick(ib);
					}
				});
				// When isEvaluate is false the button becomes a plain, unclickable label with the
				// is_evaluate text; returning here stops the StatusMap text below from overwriting
				// it.
				if (!ib.isEvaluate()) {
					btn.setBackgroundColor(mContext.getResources().getColor(R.color.alpha));
					btn.setTextColor(mContext.getResources().getColor(R.color.black));
					btn.setOnClickListener(null);
					btn.setText(R.string.is_evaluate);
					return;
				}
				
			} else if (YYTools.InviteType.ACCEPTED.getType().equalsIgnoreCase(ib.getStatus())) {
				
				remainingTime.setVisibility(View.VISIBLE);
				
				btn.setBackgroundResource(R.drawable.invitation_item_sign);
				btn.setTextColor(mContext.getResources().getColor(R.color.white));
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onInvitationAdapterClick.acceptedBtnClick(ib);
					}
				});
			} else if (YYTools.InviteType.AUDIT.getType().equalsIgnoreCase(ib.getStatus())) {
				remainingTime.setVisibility(View.GONE);
				btn.setBackgroundResource(R.drawable.invitation_item_pending);
				btn.setTextColor(mContext.getResources().getColor(R.color.white));
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onInvitationAdapterClick.auditBtnClick(ib);
					}
				});
			} else if (YYTools.InviteType.RELEASED.getType().equalsIgnoreCase(ib.getStatus()) 
						|| YYTools.InviteType.ACHIEVE.getType().equalsIgnoreCase(ib.getStatus())
						|| YYTools.InviteType.FAILS.getType().equalsIgnoreCase(ib.getStatus())
						|| YYTools.InviteType.SPECIAL.getType().equalsIgnoreCase(ib.getStatus())
						|| YYTools.InviteType.OVERDUE.getType().equalsIgnoreCase(ib.getStatus())
						|| YYTools.InviteType.REJECT.getType().equalsIgnoreCase(ib.getStatus())
						|| YYTools.InviteType.YOURFAILS.getType().equalsIgnoreCase(ib.getStatus())
						|| YYTools.InviteType.INVALID.getType().equalsIgnoreCase(ib.getStatus())
						|| YYTools.InviteType.FAILURE.getType().equalsIgnoreCase(ib.getStatus())) {
				btn.setBackgroundColor(mContext.getResources().getColor(R.color.alpha));
				if(YYTools.InviteType.RELEASED.getType().equalsIgnoreCase(ib.getStatus())||YYTools.InviteType.SPECIAL.getType().equalsIgnoreCase(ib.getStatus())||YYTools.InviteType.OVERDUE.getType().equalsIgnoreCase(ib.getStatus())){
					btn.setTextColor(mContext.getResources().getColor(R.color.followtitletxt_checked_color));
				}else if(YYTools.InviteType.ACHIEVE.getType().equalsIgnoreCase(ib.getStatus())){
					remainingTime.setVisibility(View.GONE);
					btn.setTextColor(mContext.getResources().getColor(R.color.black));
				}else{
					btn.setTextColor(mContext.getResources().getColor(R.color.black));
				}
				if(YYTools.InviteType.RELEASED.getType().equalsIgnoreCase(ib.getStatus())||YYTools.InviteType.SPECIAL.getType().equalsIgnoreCase(ib.getStatus())){
					remainingTime.setVisibility(View.VISIBLE);
				}else{
					remainingTime.setVisibility(View.GONE);
				}
				btn.setOnClickListener(null);
			} else if (YYTools.InviteType.CANCEL.getType().equalsIgnoreCase(ib.getStatus())) {
				remainingTime.setVisibility(View.GONE);
				btn.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				btn.setTextColor(mContext.getResources().getColor(R.color.black));
				btn.setGravity(Gravity.CENTER);
				btn.setOnClickListener(null);
			}
			// A status with no StatusMap entry hides the button, so an unknown status shows no
			// label.
			if (!InviteBean.StatusMap.containsKey(ib.getStatus())) {
				btn.setVisibility(View.GONE);
			} else {
				btn.setVisibility(View.VISIBLE);
			}
		// A released invite with a positive count shows apply_num formatted with that count, e.g.
		// count 3 fills in 3; every other case takes the status's StatusMap text.
		if (YYTools.InviteType.RELEASED.getType().equalsIgnoreCase(ib.getStatus())  && ib.getCount() > 0 ) {
			btn.setText(mContext.getResources().getString(R.string.apply_num, ib.getCount()));
		} else {
			btn.setText(InviteBean.StatusMap.get(ib.getStatus()));
		}
	}
	
	/**
	 * Returns the time from serverTime until time as whole days, hours or minutes, each truncated.
	 * For example, a gap of 90,000,000 ms exceeds one day (86,400,000) and gives 1 day; exactly
	 * 86,400,000 is not greater, so it gives 24 hours; 9,000,000 ms gives 2 hours.
	 */
	@SuppressLint("SimpleDateFormat")
	private String calculationDate(String time,String serverTime) {
	
		// Both strings must match this pattern; a parse failure returns null, which getView treats
		// as no countdown.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = simpleDateFormat.parse(serverTime);
			date2 = simpleDateFormat.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		GregorianCalendar cal1 = new GregorianCalendar();
		GregorianCalendar cal2 = new GregorianCalendar();
		cal1.setTime(date1);
		cal2.setTime(date2);
		
		double dayCount = (cal2.getTimeInMillis() - cal1.getTimeInMillis());
		double day = 1000 * 60 * 60 * 24;
		double hour = 1000 * 60 * 60;
		
		String restDayOrHourOrMin = "";
		
		if (dayCount > day) {
			int restDay = (int) (dayCount / day);
			restDayOrHourOrMin += mContext.getResources().getString(R.string.surplus_day, restDay);
		} else if (dayCount > hour) {
			int restHour = (int) (dayCount / hour);
			restDayOrHourOrMin += mContext.getResources().getString(R.string.surplus_hour, restHour);
		} else {
			int restMin =(int) (dayCount/(1000*60));
			// The cast truncates toward zero, so a start less than a minute in the past gives 0
			// minutes (e.g. -30,000 ms becomes 0); only a full minute or more in the past gives a
			// negative count and null.
			if (restMin < 0) {
				restDayOrHourOrMin = null;
			} else {
				restDayOrHourOrMin += mContext.getResources().getString(R.string.surplus_minute, restMin);
			}
		}
		
		return restDayOrHourOrMin;
	}
	
	
	/**
	 * Turns each element into a TagView.Tag colored from the colors array resource, cycling by
	 * index: with three colors, five tags take colors 0, 1, 2, 0, 1. Elements are cast to String,
	 * so the list must hold strings; a null or empty list returns an empty list without reading
	 * the resource.
	 */
	public <T> LinkedList<TagView.Tag> createTagList(List<T> list) {
		LinkedList<TagView.Tag> tags = new LinkedList<TagView.Tag>();
		if (list == null || list.isEmpty()) {
			return tags;
		}

		TypedArray typedArray = mContext.getResources().obtainTypedArray(R.array.colors);
		int[] colors = new int[typedArray.length()];
		for (int i = 0; i < typedArray.length(); i++) {
			colors[i] = typedArray.getColor(i, 0);
		}
		// The colors are copied into an int array first, so the TypedArray can be recycled before
		// the loop.
		typedArray.recycle();

		String displayString = "";

		for (int i = 0; !list.isEmpty() && i < list.size(); i ++) {

			displayString  = (String) list.get(i);

			TagView.Tag tag = new TagView.Tag(displayString, colors[i % colors.length]);
			tags.add(tag);
		}

		return tags;
	}
	
	/**
	 * Caches one row's views; it is stored as the row's tag and read back when the row is
	 * recycled.
	 */
	private class ViewHolder {
		public TextView title;
		public TextView place;
		public TextView time;
		public Button status;
		public Button btnStatus;
		public TextView remainingTime;
		public ImageView icon;
		public TextView username;
		public LinearLayout certificationLayout;
		public TagView tagView;
		public ImageView sexImg;
		public TextView noTag;
		public CustomGridView gridview;
	}
	
	/**
	 * Tags show when any authentication is set, otherwise no_auth. Tags appear in a fixed order:
	 * real name, education, estate, car, referrer.
	 */
	public void setAuth(User u, TagView tagViewOwner,TextView noTag) {
		// 判断是否有认证
		if (u.isRealName() || u.isRealEducation() || u.isRealEstate() || u.isRealCar() || u.isReferrer()) {
			List<String> authList = new ArrayList<String>();
			
			if (u.isRealName()) {
				authList.add("实名");
			}
			if (u.isRealEducation()) {
				authList.add("学历");
			}
			if (u.isRealEstate()) {
				authList.add("房产");
			}
			
			if (u.isRealCar()) {
				authList.add("汽车");
			}
			if (u.isReferrer()) {
				authList.add("协助人");
			}
			tagViewOwner.setTags(this.createTagList(authList), " ");
			tagViewOwner.setVisibility(View.VISIBLE);
			noTag.setVisibility(View.GONE);
		} else {
			tagViewOwner.setVisibility(View.GONE);
			noTag.setVisibility(View.VISIBLE);
			noTag.setText(R.string.no_auth);
			
		}
	}
	/**
	 * Until this is set, portrait taps do nothing.
	 */
	public void setLogoImageClickListener(LogoImageClickListener logoImageClickListener){
		mLogoImageClickListener = logoImageClickListener;
	}
}
