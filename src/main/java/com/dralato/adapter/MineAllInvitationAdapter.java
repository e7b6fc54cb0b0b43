/*
 * Binds a list of InviteBean invitations to rows of an Android list, each row showing a title, a
 * place, a start time, a remaining-time hint, a status button and an image grid. getView reuses
 * rows through a Holder kept as the view tag and fills the text fields. It then passes the button
 * and the remaining-time view to setStatusButton, which picks background, colour, gravity, text
 * and click handler from the invite's status string. calculationDate turns the gap between server
 * time and start time into a day, hour or minute label, which getView colours with spans. Button
 * taps go to the onInvitationAdapterClick listener, which has to be set before a clickable button
 * is tapped.
 */
package com.dralato.adapter;

import static com.dralato.bean.InviteBean.StatusMap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.InviteBean;
import com.dralato.bean.SellerImageBean;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYTools.InviteType;
import com.dralato.widget.CustomGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MineAllInvitationAdapter extends BaseAdapter {
	/**
	 * The adapter keeps the caller's list as given, so changes to it show only after the list view
	 * is told to refresh.
	 */
	private List<InviteBean> mDatas;
	private Context mContext;
	/**
	 * Holds whichever image adapter the most recent getView call bound; each row's grid keeps its
	 * own adapter, so this field is not tied to one row.
	 */
	private InvitesImageAdapter imageAdapter;
	private onInvitationAdapterClick onInvitationAdapterClick;

	public MineAllInvitationAdapter(List<InviteBean> data, Context con) {
		this.mDatas = data;
		this.mContext = con;
	}

	public com.dralato.adapter.MineAllInvitationAdapter.onInvitationAdapterClick getOnInvitationAdapterClick() {
		return onInvitationAdapterClick;
	}

	public void setOnInvitationAdapterClick(
			onInvitationAdapterClick onInvitationAdapterClick) {
		this.onInvitationAdapterClick = onInvitationAdapterClick;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	/**
	 * The row id is just the position, so ids shift when items are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row carries its Holder in the tag, so the findViewById lookups run once per
		// inflated view, not once per bind.
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mine_invitation_item2, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.mine_invitation_item_title);
			holder.place = (TextView) convertView
					.findViewById(R.id.mine_invitation_item_place);
			holder.time = (TextView) convertView
					.findViewById(R.id.mine_invitation_item_time);
			holder.status = (Button) convertView
					.findViewById(R.id.mine_invitation_item_status);
			holder.remainingTime = (TextView) convertView
					.findViewById(R.id.mine_invitation_item_remaining_time);
			holder.score = (TextView) convertView
					.findViewById(R.id.mine_invitation_item_score);
			holder.gridview = (CustomGridView) convertView
					.findViewById(R.id.mine_invitation_item_gridview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final InviteBean ib = mDatas.get(position);
		holder.title.setText(ib.getInviteTitie());
		// With no seller the place falls back to the his_determination text, and a seller with an
		// empty address shows a blank place.
		if (ib.getSeller() != null) {
			String place = ib.getSeller().getSellerAddress();
			if (TextUtils.isEmpty(place)) {
				place = "";
			}
			holder.place.setText(place);
		} else {
			holder.place.setText(R.string.his_determination);
		}

		// Status styling runs before the time block because the time block may hide remainingTime
		// again or overwrite the button text for released invites.
		setStatusButton(ib, holder.status, holder.remainingTime, holder.score);

		if (TextUtils.isEmpty(ib.getStartTime()) == false) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time
					.setText(BaseTimes.getYyyyMMDDHHmm(ib.getStartTime()));// 设置活动开始时间

			String restTime = "";
			restTime = calculationDate(ib.getStartTime(), ib.getSystemTime());

			// When a label exists, remainingTime keeps the visibility setStatusButton gave it. A
			// null result from calculationDate, meaning the start is a minute or more past, counts
			// as empty here.
			if (TextUtils.isEmpty(restTime) == false) {
				String preString = "";
				preString = mContext.getString(R.string.surplus_tip) + " ";
				// The prefix and the count get separate spans: grey for the prefix and red for the
				// count. Both sizes are 12dp converted to pixels.
				SpannableString spanString = new SpannableString(preString
						+ restTime);
				ForegroundColorSpan span_color_1 = new ForegroundColorSpan(
						mContext.getResources().getColor(R.color.dark_666666));
				spanString.setSpan(span_color_1, 0, preString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan span_color_2 = new ForegroundColorSpan(
						mContext.getResources().getColor(R.color.red));
				spanString.setSpan(span_color_2, preString.length(),
						preString.length() + restTime.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				int textSizeSmall = WindowUtils.dip2px(mContext, 12);
				int textSizeBigger = WindowUtils.dip2px(mContext, 12);

				spanString.setSpan(new AbsoluteSizeSpan(textSizeSmall, false),
						0, preString.length(),
						spanString.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(new AbsoluteSizeSpan(textSizeBigger, false),
						preString.length(), preString.length()
								+ restTime.length(),
						spanString.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.remainingTime.setText(spanString);
			} else {
				holder.remainingTime.setVisibility(View.GONE);
				// A released invite whose start time has passed shows the overdue label instead of
				// the apply count or released text set earlier.
				if ("released".equalsIgnoreCase(ib.getStatus())) {
					holder.status.setText(StatusMap.get("overdue")); // 设置活动状态
				}
			}
		} else {
			// Without a start time, the time field shows the his_determination text and the
			// countdown is hidden.
			holder.remainingTime.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(R.string.his_determination);
		}

		List<SellerImageBean> listImages = ib.getInviteImages();
		if (listImages != null && !listImages.isEmpty()) {
			holder.gridview.setVisibility(View.VISIBLE);
			// A recycled row already has an adapter on its grid, so it is refilled through
			// freshData instead of building a new one.
			if (holder.gridview.getAdapter() == null) {
				imageAdapter = new InvitesImageAdapter(mContext, listImages);
				holder.gridview.setAdapter(imageAdapter);
			} else {
				imageAdapter = (InvitesImageAdapter) holder.gridview
						.getAdapter();
				imageAdapter.freshData(listImages);
			}
		} else {
			holder.gridview.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Each branch sets background, text colour, gravity and click handler for one group of
	 * statuses. The common tail then sets visibility and text, and a final check can turn a
	 * finished (ACHIEVE) invite back into an evaluate button.
	 */
	private void setStatusButton(final InviteBean ib, Button btn,
			TextView remainingTime, TextView score) {

		if (InviteType.EVALUATE.getType().equalsIgnoreCase(ib.getStatus())) {
			remainingTime.setVisibility(View.GONE);
			// 评价
			btn.setBackgroundResource(R.drawable.invitation_item_appraise);
			btn.setTextColor(mContext.getResources().getColor(R.color.white));
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onInvitationAdapterClick.evaluateBtnClick(ib);
				}
			});

			// When isEvaluate is false, the button becomes plain non-clickable is_evaluate text,
			// and the early return skips the visibility and text logic below.
			if (!ib.isEvaluate()) {
				btn.setBackgroundColor(mContext.getResources().getColor(
						R.color.alpha));
				btn.setTextColor(mContext.getResources()
						.getColor(R.color.black));
				btn.setGravity(Gravity.CENTER | Gravity.TOP);
				btn.setOnClickListener(null);
				btn.setText(R.string.is_evaluate);
				return;
			}
		} else if (InviteType.ACCEPTED.getType().equalsIgnoreCase(
				ib.getStatus())) {
			remainingTime.setVisibility(View.VISIBLE);
			// 签到
			btn.setBackgroundResource(R.drawable.invitation_item_sign);
			btn.setTextColor(mContext.getResources().getColor(R.color.white));
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onInvitationAdapterClick.acceptedBtnClick(ib);
				}
			});
		} else if (InviteType.AUDIT.getType()
				.equalsIgnoreCase(ib.getStatus())) {
			remainingTime.setVisibility(View.GONE);
			// 待审核
			btn.setBackgroundResource(R.drawable.invitation_item_pending);
			btn.setTextColor(mContext.getResources().getColor(R.color.white));
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onInvitationAdapterClick.auditBtnClick(ib);
				}
			});
		} else if (InviteType.RELEASED.getType().equalsIgnoreCase(
				ib.getStatus())
				|| InviteType.ACHIEVE.getType().equalsIgnoreCase(ib.getStatus())
				|| InviteType.FAILS.getType().equalsIgnoreCase(ib.getStatus())
				|| InviteType.SPECIAL.getType().equalsIgnoreCase(ib.getStatus())
				|| InviteType.OVERDUE.getType().equalsIgnoreCase(ib.getStatus())
				|| InviteType.REJECT.getType().equalsIgnoreCase(ib.getStatus())
				|| InviteType.YOURFAILS.getType()
						.equalsIgnoreCase(ib.getStatus())
				|| InviteType.FAILURE.getType()
						.equalsIgnoreCase(ib.getStatus())) {
			// All these end states show transparent, non-clickable text. RELEASED, SPECIAL and
			// OVERDUE get the highlight colour, while the rest use black.
			btn.setBackgroundColor(mContext.getResources().getColor(
					R.color.alpha));
			if (InviteType.RELEASED.getType()
					.equalsIgnoreCase(ib.getStatus())
					|| InviteType.SPECIAL.getType().equalsIgnoreCase(
							ib.getStatus())
					|| InviteType.OVERDUE.getType().equalsIgnoreCase(
							ib.getStatus())) {
				btn.setTextColor(mContext.getResources().getColor(
						R.color.followtitletxt_checked_color));
				btn.setText(R.string.overdue);
			} else if (InviteType.ACHIEVE.getType().equalsIgnoreCase(
					ib.getStatus())) {
				remainingTime.setVisibility(View.GONE);
				btn.setTextColor(mContext.getResources().getColor(
						R.color.black));
			} else {
				btn.setTextColor(mContext.getResources()
						.getColor(R.color.black));
			}

			// Only RELEASED and SPECIAL keep the countdown visible; the other end states hide it.
			if (InviteType.RELEASED.getType().equalsIgnoreCase(ib.getStatus())
					|| InviteType.SPECIAL.getType().equalsIgnoreCase(
							ib.getStatus())) {
				remainingTime
						.setVisibility(android.view.View.VISIBLE);
			} else {
				remainingTime.setVisibility(View.GONE);
			}
			btn.setOnClickListener(null);
			btn.setGravity(Gravity.CENTER | Gravity.TOP);
		} else if (InviteType.CANCEL.getType().equalsIgnoreCase(ib.getStatus())) {
			// An unrecognised status matches no branch, so the button keeps whatever styling and
			// listener the recycled row last had.
			remainingTime.setVisibility(View.GONE);
			btn.setBackgroundColor(mContext.getResources().getColor(
					R.color.transparent));
			btn.setTextColor(mContext.getResources().getColor(R.color.black));
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(null);
		}

		// containsKey matches the status string exactly, unlike the case-insensitive comparisons
		// above.
		if (StatusMap.containsKey(ib.getStatus()) == false) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setVisibility(View.VISIBLE);
		}

		// A released invite with applicants shows the count through apply_num, so 3 applicants
		// gives that string filled with 3; otherwise the text comes from StatusMap.
		if (InviteType.RELEASED.getType().equalsIgnoreCase(ib.getStatus())
				&& ib.getCount() > 0) {
			btn.setText(mContext.getResources().getString(R.string.apply_num,
					ib.getCount()));
		} else {
			btn.setText(StatusMap.get(ib.getStatus()));
		}

		// This check comes last so it overrides the ACHIEVE styling above, but only when both
		// times are present and contrastTime returns true for them.
		if (!TextUtils.isEmpty(ib.getStartTime())
				&& !TextUtils.isEmpty(ib.getSystemTime())
				&& InviteType.ACHIEVE.getType().equalsIgnoreCase(ib.getStatus())
				&& BaseTimes.contrastTime(ib.getStartTime(), ib.getSystemTime(),
						"yyyy-MM-dd HH:mm:ss")) {
			// The evaluate button appears only for an invite count above 1 or the value -1; a
			// count of 0 or 1 keeps the plain ACHIEVE look.
			if (ib.getInviteCount() > 1 || ib.getInviteCount() == -1) {
				remainingTime.setVisibility(View.GONE);
				// 立即评价
				btn.setBackgroundResource(R.drawable.invitation_item_appraise);
				btn.setTextColor(mContext.getResources().getColor(R.color.white));
				btn.setGravity(Gravity.CENTER);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onInvitationAdapterClick.evaluateBtnClick(ib);
					}
				});
				btn.setText(StatusMap.get("evaluate"));
			}
		}
	}

	/**
	 * The result is empty on a parse failure, null when the start is a minute or more past, and
	 * otherwise the largest whole unit remaining.
	 */
	@SuppressLint("SimpleDateFormat")
	private String calculationDate(String time, String serverTime) {

		String restDayOrHourOrMin = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date1 = null;
		Date date2 = null;
		try {
			// The server time is the reference point, so the countdown does not depend on the
			// device clock.
			date1 = simpleDateFormat.parse(serverTime);
			date2 = simpleDateFormat.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
			return restDayOrHourOrMin;
		}
		GregorianCalendar cal1 = new GregorianCalendar();
		GregorianCalendar cal2 = new GregorianCalendar();
		cal1.setTime(date1);
		cal2.setTime(date2);
		// Millisecond gap from server time to start time; positive means the start is still ahead.
		// If either string fails to parse, an empty string is returned above.
		double dayCount = (cal2.getTimeInMillis() - cal1.getTimeInMillis());// 间隔毫秒数
		double day = 24 * 60 * 60 * 1000;
		double hour = 60 * 60 * 1000;
		double minute = 60 * 1000;

		// Comparisons are strict and the cast truncates. For example, 2 days 3 hours ahead is
		// 183,600,000 ms, giving 2 days. Exactly 86,400,000 ms is not more than a day, so it shows
		// 24 hours, and 90 minutes ahead (5,400,000 ms) shows 1 hour.
		if (dayCount > day) {
			int restDay = (int) (dayCount / day);
			restDayOrHourOrMin += mContext.getResources().getString(
					R.string.surplus_day, restDay);
		} else if (dayCount > hour) {
			int restHour = (int) (dayCount / hour);
			restDayOrHourOrMin += mContext.getResources().getString(
					R.string.surplus_hour, restHour);
		} else {
			// The int cast truncates toward zero, so a start 30 seconds past (-0.5 minutes) still
			// gives 0 minutes. Only a gap of -60,000 ms or less gives a negative count and a null
			// result.
			int restMin = (int) (dayCount / minute);
			if (restMin < 0) {
				restDayOrHourOrMin = null;
			} else {
				restDayOrHourOrMin += mContext.getResources().getString(
						R.string.surplus_minute, restMin);
			}
		}
		return restDayOrHourOrMin;
	}

	/**
	 * Caches the row's child views after one lookup; score is filled in here but never written to.
	 */
	private class Holder {
		public TextView title;
		public TextView place;
		public TextView time;
		public TextView remainingTime;
		public Button status;
		public TextView score;
		public CustomGridView gridview;
	}

	/**
	 * Receives the tapped invite for the evaluate, sign-in and pending-review buttons; the
	 * end-state and cancelled buttons have no handler and call none of these.
	 */
	public interface onInvitationAdapterClick {
		public void evaluateBtnClick(InviteBean data);

		public void acceptedBtnClick(InviteBean data);

		public void auditBtnClick(InviteBean data);
	}
}
