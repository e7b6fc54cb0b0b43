/*
 * Lists the entries returned for one invite, one row per KeepAnAppointmentList item, showing the
 * applicant's avatar and name, the comment, the start date and a status area. The status string
 * decides whether the row shows an accepted badge, an accept button that calls
 * RefuseClick.onAccept with the row position, or an invalid or canceled label. When the adapter is
 * built with isHisDetermine set, a row also shows the item's own start and end time if the invite
 * has no start time, and the item's site if the invite has no seller. The context must be an
 * Activity, because getView casts it to build photo URLs.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.InviteBean;
import com.dralato.bean.SellerBean;
import com.dralato.bean.User;
import com.dralato.bean.invite.RspGetKeepAnAppointmentList;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools;

import java.util.List;

public class InviteListAdapter extends BaseAdapter {

	private Context mContext;
	private List<RspGetKeepAnAppointmentList.KeepAnAppointmentList> list;
	/**
	 * When false, the time and place block is hidden on every row.
	 */
	private boolean mIsHisDetermine;
	private RefuseClick mRefustClick;
	/**
	 * A missing start time or missing seller on this invite is what makes each row show its own
	 * time or site.
	 */
	private InviteBean mInviteBean;

	/**
	 * A tap on the accept button does nothing until this listener is set.
	 */
	public void setmRefustClick(RefuseClick mRefustClick) {
		this.mRefustClick = mRefustClick;
	}

	public InviteListAdapter(Context context, List<RspGetKeepAnAppointmentList.KeepAnAppointmentList> list,
			boolean isHisDetermine, InviteBean inviteBean) {
		mContext = context;
		this.list = list;
		this.mIsHisDetermine = isHisDetermine;
		this.mInviteBean = inviteBean;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_invite_list, null);
			vh.ivHead = (ImageView) convertView
					.findViewById(R.id.item_invite_list_iv_head);
			vh.tvName = (TextView) convertView
					.findViewById(R.id.item_invite_list_iv_user_name);
			vh.tvContent = (TextView) convertView
					.findViewById(R.id.item_invite_list_tv_content);
			vh.tvDate = (TextView) convertView
					.findViewById(R.id.item_invite_list_tv_date);
			vh.tvAcceptOrNot = (TextView) convertView
					.findViewById(R.id.item_invite_list_tv_accept_or_not);
			vh.tvStartTime = (TextView) convertView
					.findViewById(R.id.item_invite_tv_start_time);
			vh.tvEndTime = (TextView) convertView
					.findViewById(R.id.item_invite_tv_end_time);
			vh.tvPlace = (TextView) convertView
					.findViewById(R.id.item_invite_tv_place);
			vh.linHisDetermine = (LinearLayout) convertView
					.findViewById(R.id.invite_lin_his_determine);
			vh.tvStatus = (TextView) convertView
					.findViewById(R.id.item_invite_list_tv_status);
			vh.linPlace = (LinearLayout) convertView
					.findViewById(R.id.item_invite_lin_place);
			vh.linTime = (LinearLayout) convertView
					.findViewById(R.id.item_invite_lin_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Place and time are hidden at the start of every bind, so a recycled row shows them only
		// when the checks below turn them on again.
		vh.linPlace.setVisibility(View.GONE);
		vh.linTime.setVisibility(View.GONE);
		
		RspGetKeepAnAppointmentList.KeepAnAppointmentList item = list.get(position);
		
		User user = item.getApplicantUser();
		// The name is set only when there is a user; a null user gets the default avatar, but the
		// name text is left as it was.
		if(user != null){
			vh.tvName.setText(user.getUserName());
			String logo = user.getPortrait();
			if(!TextUtils.isEmpty(logo)){
				String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
				YYImageLoader.displayImage(url, 360, vh.ivHead, R.drawable.icon_male_default);
			} else {
				YYImageLoader.displayImage("", 360, vh.ivHead, R.drawable.icon_male_default);
			}
		} else {
			YYImageLoader.displayImage("", 360, vh.ivHead, R.drawable.icon_male_default);
		}

		vh.tvContent.setText(item.getComment());
		vh.tvDate.setText(BaseTimes.getFormatTime3(item.getStartTime()));
		String status = item.getInviteStatus();
		if (!TextUtils.isEmpty(status)) {
			// ACCEPTED, EVALUATE and ACHIEVE all show the same accepted badge and clear any accept
			// listener left from an AUDIT row this view showed before.
			if (status.equals(YYTools.InviteType.ACCEPTED.getType())
					|| status.equals(YYTools.InviteType.EVALUATE.getType())
					|| status.equals(YYTools.InviteType.ACHIEVE.getType())) {
				vh.tvAcceptOrNot.setText(R.string.accepted);
				vh.tvAcceptOrNot
						.setBackgroundResource(R.drawable.publishshoplistitemactionbtn_checked);
				vh.tvAcceptOrNot.setOnClickListener(null);
				vh.tvStatus.setVisibility(View.GONE);
				vh.tvAcceptOrNot.setVisibility(View.VISIBLE);
			} else if (status.equals(YYTools.InviteType.AUDIT.getType())) {// 审核中
				vh.tvStatus.setVisibility(View.GONE);
				vh.tvAcceptOrNot.setVisibility(View.VISIBLE);
				vh.tvAcceptOrNot.setText(R.string.accept);
				vh.tvAcceptOrNot.setBackgroundColor(mContext.getResources()
						.getColor(R.color.bg_message_agree_color));
				// The listener captures the final position, so onAccept gets this row's index in
				// list; the listener is replaced on each bind.
				vh.tvAcceptOrNot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mRefustClick != null) {
							mRefustClick.onAccept(position);
						}
					}
				});
			} else if (status.equals(YYTools.InviteType.INVALID.getType())) {// 已失效
				vh.tvStatus.setVisibility(View.VISIBLE);
				vh.tvStatus.setText(R.string.invalid);
				vh.tvAcceptOrNot.setVisibility(View.GONE);
			} else if (status.equals(YYTools.InviteType.CANCEL.getType())) {// 已作废
				vh.tvStatus.setVisibility(View.VISIBLE);
				vh.tvStatus.setText(R.string.canceled);
				vh.tvAcceptOrNot.setVisibility(View.GONE);
			}
		}
		if (mIsHisDetermine) {
			if (mInviteBean != null) {
				String time = mInviteBean.getStartTime();
				SellerBean sell = mInviteBean.getSeller();
				// Empty start or end times become empty strings instead of being formatted, e.g. a
				// set start and an empty end shows only the start.
				if (TextUtils.isEmpty(time)) {
					vh.linTime.setVisibility(View.VISIBLE);
					vh.linHisDetermine.setVisibility(View.VISIBLE);
					String startTime = item.getStartTime();
					String endTime = item.getEndTime();
					if (TextUtils.isEmpty(startTime)) {
						startTime = "";
					} else {
						startTime = BaseTimes.getYyyyMMDDHHmm(startTime);
					}
					if (TextUtils.isEmpty(endTime)) {
						endTime = "";
					} else {
						endTime = BaseTimes.getYyyyMMDDHHmm(endTime);
					}
					vh.tvStartTime.setText(startTime);
					vh.tvEndTime.setText(endTime);
				}
				// The place joins city, district, street and address with no separators, and empty
				// parts become "", e.g. city "A", empty district and street "B" give "AB";
				// getKAASite must return a seller here.
				if (sell == null) {
					vh.linPlace.setVisibility(View.VISIBLE);
					SellerBean seller = item.getKAASite();
					String city = seller.getCity();
					if (TextUtils.isEmpty(city)) {
						city = "";
					}
					String district = seller.getDistrict();
					if (TextUtils.isEmpty(district)) {
						district = "";
					}
					String street = seller.getStreet();
					if (TextUtils.isEmpty(street)) {
						street = "";
					}
					String sellerAddress = seller.getSellerAddress();
					if (TextUtils.isEmpty(sellerAddress)) {
						sellerAddress = "";
					}
					String place = new StringBuilder().append(city)
							.append(district).append(street).append(sellerAddress)
							.toString();
					vh.tvPlace.setText(place);
				}
			}
		} else {
			// Without isHisDetermine the whole time and place block is hidden, whatever the invite
			// holds.
			vh.linHisDetermine.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Created once per inflated row and stored as its tag, so reused rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		ImageView ivHead;
		TextView tvName;
		TextView tvContent;
		TextView tvDate;
		TextView tvAcceptOrNot;
		TextView tvStartTime;
		TextView tvEndTime;
		TextView tvPlace;
		TextView tvStatus;
		LinearLayout linHisDetermine;
		LinearLayout linPlace;
		LinearLayout linTime;
	}

	/**
	 * Called from the accept button shown for AUDIT rows; position indexes the list given to the
	 * constructor.
	 */
	public interface RefuseClick {
		public void onAccept(int position);
	}
}
