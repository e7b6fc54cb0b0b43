/*
 * Binds a list of invite records to list rows and inserts one banner row at adapter position 1, so
 * the list has one more row than there are records whenever any records exist. getView reuses each
 * row's view holder. It then fills either the banner or one record's bidder, its digit-by-digit
 * price, status, attendee grid, address, time, distance and password prompt. Clicks on the banner
 * and on the password prompt go to listeners set from outside. The edit methods change the backing
 * list by list index, not adapter position, and each one ends with notifyDataSetChanged so the
 * list redraws.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.InviteBean;
import com.dralato.bean.SalonPwd;
import com.dralato.bean.User;
import com.dralato.litepal.crud.DataSupport;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools;
import com.dralato.widget.CustomGridView;
import com.dralato.widget.SlideShowView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 竞价邀约列表适配器
 * 
 */
public class KeynoteSalonAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, not a copy. Indexes here are list indexes, so adapter positions
	 * above 1 are one higher than the index they show.
	 */
	private List<InviteBean> mItems;
	private Context mContext;
	/**
	 * Handed to the banner each time position 1 is bound, so a listener set later takes effect on
	 * the next bind.
	 */
	private SlideShowView.OnSlidShowViewItemClickListener onSlidShowViewItemClickListener;
	/**
	 * Called from the password layout's click handler without a null check, so it must be set
	 * before any password-protected row can be clicked.
	 */
	private onSalonPwdLayoutClickListener onSalonPwdLayoutClickListener;

	public SlideShowView.OnSlidShowViewItemClickListener getOnSlidShowViewItemClickListener() {
		return onSlidShowViewItemClickListener;
	}

	public void setOnSlidShowViewItemClickListener(
			SlideShowView.OnSlidShowViewItemClickListener onSlidShowViewItemClickListener) {
		this.onSlidShowViewItemClickListener = onSlidShowViewItemClickListener;
	}

	public onSalonPwdLayoutClickListener getOnSalonPwdLayoutClickListener() {
		return onSalonPwdLayoutClickListener;
	}

	public void setOnSalonPwdLayoutClickListener(
			onSalonPwdLayoutClickListener onSalonPwdLayoutClickListener) {
		this.onSalonPwdLayoutClickListener = onSalonPwdLayoutClickListener;
	}

	/**
	 * Keeps the list by reference; later changes to it show only after notifyDataSetChanged or one
	 * of the edit methods below.
	 */
	public KeynoteSalonAdapter(Context context, List<InviteBean> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SalonHolder holder = null;
		// A new row inflates the layout once and caches its child views in a holder stored as the
		// tag. Recycled rows read the holder back, so each branch below has to reset every view it
		// changes.
		if (convertView == null) {
			holder = new SalonHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.keyonte_salon_item, null);
			holder.userIcon = (ImageView) convertView
					.findViewById(R.id.salon_user_icon);
			holder.userName = (TextView) convertView
					.findViewById(R.id.salon_user_name);
			holder.userPriceLayout = (LinearLayout) convertView
					.findViewById(R.id.salon_price_layout);
			holder.salonStaImg = (ImageView) convertView
					.findViewById(R.id.salon_statue_img);
			holder.salonStaText = (TextView) convertView
					.findViewById(R.id.salon_statue_text);
			holder.salonBidTipText = (TextView) convertView
					.findViewById(R.id.bid_tip_text);
			holder.salonPeople = (TextView) convertView
					.findViewById(R.id.salon_people);
			holder.salonGridview = (CustomGridView) convertView
					.findViewById(R.id.salon_peole_gridview);
			holder.salonMorePeople = (Button) convertView
					.findViewById(R.id.more_be_salon_people);
			holder.salonAddress = (TextView) convertView
					.findViewById(R.id.salon_item_place);
			holder.salonBeginTime = (TextView) convertView
					.findViewById(R.id.salon_item_time);
			holder.salonDistance = (TextView) convertView
					.findViewById(R.id.salon_item_remaining_time);
			holder.salonTitle = (TextView) convertView
					.findViewById(R.id.salon_title);
			holder.linSpeaker = (LinearLayout) convertView
					.findViewById(R.id.salon_lin_speaker);
			holder.linPwd = (LinearLayout) convertView
					.findViewById(R.id.input_pwd_layout);
			holder.showView = (SlideShowView) convertView
					.findViewById(R.id.slideshowView);
			holder.contentLayout = (FrameLayout) convertView
					.findViewById(R.id.content_layout);
			holder.rootview = (FrameLayout) convertView
					.findViewById(R.id.rootview);
			convertView.setTag(holder);
		} else {

			holder = (SalonHolder) convertView.getTag();
		}
		// Position 1 shows the ad banner; items after it are shifted by one
		if (position == 1) {
			holder.showView.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.INVISIBLE);
			// The banner bitmap is decoded from resources on every bind of position 1 and handed
			// to the slide show as a one-item list.
			List<Bitmap> bitmaplist = new ArrayList<Bitmap>();
			bitmaplist.add(BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.bidding_ad));
			holder.showView.notifyAdapterSetChanged2(mContext, bitmaplist);
			holder.showView
					.setOnSlidShowViewItemClickListener(onSlidShowViewItemClickListener);

			// The banner row lets its children take focus so the slide show gets its own touches.
			// It is sized to the display width with half that height, e.g. a 1080 px wide display
			// gives a 1080 x 540 row.
			holder.rootview
					.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					WindowUtils.getDisplayWidth(mContext),
					WindowUtils.getDisplayWidth(mContext) / 2);
			holder.rootview.setLayoutParams(lp);

		} else {
			holder.showView.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);

			// Record rows block child focus so row-level clicks reach the list. They go back to
			// full width and wrapped height in case this view last showed the banner.
			holder.rootview
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			holder.rootview.setLayoutParams(lp);
			// Position 0 reads index 0, and positions 2 and up read position - 1, e.g. position 2
			// shows index 1.
			final InviteBean ib = mItems.get(position > 1 ? position - 1
					: position);
			User user = ib.getBidUser();
			// Clearing and then re-adding the bid tip label keeps it first in the layout and drops
			// the digit views that a recycled row added on its last bind.
			holder.userPriceLayout.removeAllViews();
			holder.userPriceLayout.addView(holder.salonBidTipText);
			setPriceLayout(ib.getBidPrice(), holder.userPriceLayout,
					ib.getAuctionStatus());

			if (ib.isAllowBidding()) {
				holder.linSpeaker.setVisibility(View.VISIBLE);
			} else {
				holder.linSpeaker.setVisibility(View.GONE);
			}

			// The no-bidder placeholder replaces the price digits when there is no bid user, or
			// when the price is 0 and the bid user is the invite's own user.
			if (user != null) {
				if (ib.getBidPrice() == 0
						&& TextUtils.equals(user.getUserId(), ib.getUser()
								.getUserId())) {
					holder.salonBidTipText.setVisibility(View.INVISIBLE);
					holder.userIcon.setImageResource(R.drawable.no_biduser);
					holder.userName.setVisibility(View.GONE);
					holder.userPriceLayout.removeAllViews();
					TextView tv = new TextView(mContext);
					tv.setText(R.string.no_biduser);
					tv.setTextColor(mContext.getResources().getColor(
							R.color.gray_d2d2d2));
					tv.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp1.gravity = Gravity.CENTER;
					holder.userPriceLayout.addView(tv, lp1);
				} else {
					// Otherwise the bidder's portrait loads with the male default icon as
					// placeholder, and the tip and name are shown again, undoing the placeholder
					// state of a recycled row.
					String url = ImageUtils.getAlbumPhotoUrl(
							(Activity) mContext, user.getPortrait(), -1);
					YYImageLoader.displayImage(url, 360, holder.userIcon,
							R.drawable.icon_male_default);
					holder.userName.setText(user.getUserName());
					holder.salonBidTipText.setVisibility(View.VISIBLE);
					holder.userName.setVisibility(View.VISIBLE);
				}
			} else {
				holder.salonBidTipText.setVisibility(View.INVISIBLE);
				holder.userIcon.setImageResource(R.drawable.no_biduser);
				holder.userName.setVisibility(View.GONE);
				holder.userPriceLayout.removeAllViews();
				TextView tv = new TextView(mContext);
				tv.setText(R.string.no_biduser);
				tv.setTextColor(mContext.getResources().getColor(
						R.color.gray_d2d2d2));
				tv.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp1.gravity = Gravity.CENTER;
				holder.userPriceLayout.addView(tv, lp1);
			}

			holder.salonTitle.setText(ib.getInviteTitie());
			// Only the two auction states set the status views: a running auction shows the image
			// and starts its frame animation, and an ended one hides it.
			if (ib.getAuctionStatus().equals(YYTools.InviteType.AUCTION.getType())) {
				holder.salonStaImg.setVisibility(View.VISIBLE);
				holder.salonStaText.setTextColor(mContext.getResources()
						.getColor(R.color.auction));
				holder.salonStaText.setText(R.string.auction);
				((AnimationDrawable) holder.salonStaImg.getDrawable()).start();
			} else if (ib.getAuctionStatus().equals(
					YYTools.InviteType.AUCTIONEND.getType())) {
				holder.salonStaImg.setVisibility(View.GONE);
				holder.salonStaText.setTextColor(mContext.getResources()
						.getColor(R.color.shoplist_itme_distance));
				holder.salonStaText.setText(R.string.auction_end);
			}
			// The people text is built from the KAA count and the invite count. Three ranges get
			// separate colours: the first three characters, then index 4 through the first '/',
			// then everything after it. These ranges rely on how the string resource lays out the
			// two numbers.
			String people = mContext
					.getResources()
					.getString(R.string.people, ib.getKAACount(),
							ib.getInviteCount());
			SpannableString spanString = new SpannableString(people);
			spanString.setSpan(new ForegroundColorSpan(mContext.getResources()
					.getColor(R.color.shoplist_item_address)), 0, 3,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new ForegroundColorSpan(mContext.getResources()
					.getColor(R.color.login_midline)), 4,
					people.indexOf("/") + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new ForegroundColorSpan(mContext.getResources()
					.getColor(R.color.hasobandtxtcolor)),
					people.indexOf("/") + 1, people.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.salonPeople.setText(spanString);

			// At most the first six appointed users go into the grid, and the more button shows
			// only when there are more than six, e.g. 9 users give 6 icons plus the button.
			if (ib.getAppointmentUserList() != null) {
				List<User> list = new ArrayList<User>();
				for (int i = 0; i < (ib.getAppointmentUserList().size() > 6 ? 6
						: ib.getAppointmentUserList().size()); i++) {
					list.add(ib.getAppointmentUserList().get(i));
				}
				SalonPeopleAdapter beSusreAdapter = new SalonPeopleAdapter(
						mContext, list);
				holder.salonGridview.setAdapter(beSusreAdapter);
				holder.salonGridview.setVisibility(View.VISIBLE);
				holder.salonMorePeople
						.setVisibility(ib.getAppointmentUserList().size() > 6 ? View.VISIBLE
								: View.GONE);
			} else {
				holder.salonGridview.setVisibility(View.GONE);
				holder.salonMorePeople.setVisibility(View.GONE);
			}
			// The address is cleared when there is no seller, so a recycled row does not keep the
			// previous one.
			if (ib.getSeller() != null) {
				holder.salonAddress.setText(ib.getSeller().getSellerAddress());
			} else {
				holder.salonAddress.setText("");
			}
			// The start shows date and time and the end only hour and minute, joined by '~'.
			holder.salonBeginTime.setText(BaseTimes.getYyyyMMDDHHmm(ib
					.getStartTime())
					+ "~"
					+ BaseTimes.getHHmm(ib.getEndTime())
			);
			holder.salonDistance.setText(formatDistance(ib.getDistance()));
			// For password invites the prompt shows only when the current user, read from shared
			// preferences, has no locally saved SalonPwd record for this invite and is not among
			// the appointed users. Either condition hides it.
			if (ib.isPassword()) {
				boolean ishave = false, ispass = false;
				String userId = SharedPreferenceUtils.getValueByKey(mContext,
						"currentuserid");
				// This local database query runs on every bind of a password row.
				List<SalonPwd> sps = DataSupport
						.where("inviteId=? and userId=?", ib.getId(),
								userId).find(SalonPwd.class);
				if (sps != null && sps.size() > 0) {
					ispass = true;
				}
				if (ib.getAppointmentUserList() != null) {
					for (User appointedUser : ib.getAppointmentUserList()) {
						if (TextUtils.equals(appointedUser.getUserId(), userId)) {
							ishave = true;
							break;
						}
					}
				}
				holder.linPwd.setVisibility(ishave?View.GONE:ispass?View.GONE:View.VISIBLE);
				// The final record captured here gives the listener the id of the row that was
				// actually clicked.
				holder.linPwd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSalonPwdLayoutClickListener.onSalonPwdlayoutClick(ib.getId());
					}
				});
			} else {
				holder.linPwd.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Appends the price to the layout as views. The float is truncated to an int and
	 * comma-grouped; a currency image leads, and each character becomes either a comma image or a
	 * 20 x 25 dp white digit tile. E.g. 12345.7 becomes 12345 and then "12,345", giving the
	 * currency image, tiles 1 and 2, a comma image, and tiles 3, 4 and 5. Images and tile
	 * backgrounds follow the auction or auction-end status; any other status leaves them without
	 * one.
	 */
	private void setPriceLayout(float price, LinearLayout PriceLayout,
			String status) {
		int pBig = (int) price;
		String strpBig = String.valueOf(pBig);
			strpBig = addComma(strpBig);
			for (int i = 0; i < strpBig.length(); i++) {
				// The currency image is added before the first character is handled, so it comes
				// before every digit.
				if (i == 0) {
					ImageView btnTag = new ImageView(mContext);
					if (status.equals(YYTools.InviteType.AUCTION.getType())) {
						btnTag.setImageResource(R.drawable.aucion_menoy);
					} else if (status.equals(YYTools.InviteType.AUCTIONEND.getType())) {
						btnTag.setImageResource(R.drawable.aucion_end_menoy);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.CENTER;
					lp.setMargins(1, 0, 1, 0);
					PriceLayout.addView(btnTag, lp);
				}
				if (String.valueOf(strpBig.charAt(i)).equals(",")) {
					ImageView btnTag = new ImageView(mContext);
					if (status.equals(YYTools.InviteType.AUCTION.getType())) {
						btnTag.setImageResource(R.drawable.aucion_comma);
					} else if (status.equals(YYTools.InviteType.AUCTIONEND.getType())) {
						btnTag.setImageResource(R.drawable.aucion_end_comma);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
					lp.setMargins(1, 0, 1, 0);
					PriceLayout.addView(btnTag, lp);
				} else {
					TextView btn = new TextView(mContext);
					if (status.equals(YYTools.InviteType.AUCTION.getType())) {
						btn.setBackgroundResource(R.drawable.aucion_bkg);
					} else if (status.equals(YYTools.InviteType.AUCTIONEND.getType())) {
						btn.setBackgroundResource(R.drawable.aucion_end_bkg);
					}
					btn.setText(String.valueOf(strpBig.charAt(i)));
					btn.setTextColor(mContext.getResources().getColor(
							R.color.white));
					btn.setGravity(Gravity.CENTER);
					btn.setTextSize(14);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							WindowUtils.dip2px(mContext, 20), WindowUtils
									.dip2px(mContext, 25));
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					lp.setMargins(1, 0, 1, 0);
					PriceLayout.addView(btn, lp);
				}
			}
	}

	/**
	 * Groups digits in threes from the right. It reverses the string, cuts it into three-character
	 * chunks each followed by a comma, and reverses back. E.g. "12345" reverses to "54321",
	 * becomes "543," and then "543,21", and reverses to "12,345".
	 */
	private String addComma(String value) {
		String reverseStr = new StringBuilder(value).reverse().toString();
		String strTemp = "";
		for (int i = 0; i < reverseStr.length(); i++) {
			if (i * 3 + 3 > reverseStr.length()) {
				strTemp += reverseStr.substring(i * 3, reverseStr.length());
				break;
			}
			strTemp += reverseStr.substring(i * 3, i * 3 + 3) + ",";
		}
		// A length that is a multiple of three leaves a trailing comma, e.g. "123" gives "321,",
		// which is cut here before reversing.
		if (strTemp.endsWith(",")) {
			strTemp = strTemp.substring(0, strTemp.length() - 1);
		}
		String resultStr = new StringBuilder(strTemp).reverse().toString();
		return resultStr;
	}

	/**
	 * Below 1000 the raw double gets the metre suffix, e.g. 850.0 gives "850.0米". From 1000 up the
	 * kilometres are truncated, not rounded, e.g. 2500 gives "2千米".
	 */
	private String formatDistance(double distance) {
		if (distance < 1000) {
			return distance + "米";
		} else {
			return (int) (distance / 1000) + "千米";
		}
	}

	@Override
	public int getCount() {
		// Adds one extra row for the banner when there is at least one record; an empty list shows
		// no banner either.
		return mItems.size() > 0 ? mItems.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Uses the same index mapping as getView, and position 1 also reads index 1.
		return mItems.get(position > 1 ? position - 1 : position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each edit method changes the backing list by list index or object and then calls
	 * notifyDataSetChanged so visible rows are rebound.
	 */
	public void add(InviteBean item) {
		mItems.add(item);
		notifyDataSetChanged();
	}

	public void add(int position, InviteBean item) {
		mItems.add(position, item);
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends InviteBean> items) {
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	public void addAll(InviteBean... items) {
		Collections.addAll(mItems, items);
		notifyDataSetChanged();
	}

	public void addAll(int position, Collection<? extends InviteBean> items) {
		mItems.addAll(position, items);
		notifyDataSetChanged();
	}

	/**
	 * Inserts the items one by one at rising indexes so they keep their order, e.g. position 2
	 * with a and b puts a at 2 and b at 3.
	 */
	public void addAll(int position, InviteBean... items) {
		for (int i = position; i < items.length + position; i++) {
			mItems.add(i, items[i - position]);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	public void set(int position, InviteBean item) {
		mItems.set(position, item);
		notifyDataSetChanged();
	}

	public void remove(InviteBean item) {
		mItems.remove(item);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		mItems.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Removes from the highest index down so earlier removals do not shift the indexes still to
	 * come, e.g. {1, 3} removes 3 and then 1. The int loop variable makes List.remove pick removal
	 * by index rather than by object.
	 */
	public void removePositions(Collection<Integer> positions) {
		List<Integer> positionsList = new ArrayList<Integer>(positions);
		Collections.sort(positionsList);
		Collections.reverse(positionsList);
		for (int position : positionsList) {
			mItems.remove(position);
		}
		notifyDataSetChanged();
	}

	public void removeAll(Collection<InviteBean> items) {
		mItems.removeAll(items);
		notifyDataSetChanged();
	}

	public void removeAll() {
		mItems.clear();
		notifyDataSetChanged();
	}

	public void retainAll(Collection<InviteBean> items) {
		mItems.retainAll(items);
		notifyDataSetChanged();
	}

	public int indexOf(InviteBean item) {
		return mItems.indexOf(item);
	}

	/**
	 * Returns the live backing list, so changes made through it need notifyDataSetChanged before
	 * they show.
	 */
	public List<InviteBean> getAllItems() {
		return mItems;
	}

	/**
	 * Caches one row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private class SalonHolder {
		public FrameLayout rootview;
		public FrameLayout contentLayout;
		public ImageView salonStaImg;
		public ImageView userIcon;
		public LinearLayout userPriceLayout;
		public LinearLayout linSpeaker;
		public SlideShowView showView;
		public TextView salonStaText;
		public TextView salonAddress;
		public TextView salonBidTipText;
		public TextView salonBeginTime;
		public TextView salonDistance;
		public TextView salonTitle;
		public TextView userName;
		public TextView salonPeople;
		public Button salonMorePeople;
		public CustomGridView salonGridview;
		public LinearLayout linPwd;
	}

	/**
	 * Receives the invite id of the row whose password layout was clicked.
	 */
	public static interface onSalonPwdLayoutClickListener {
		void onSalonPwdlayoutClick(String inviteId);
	}
}
