/*
 * Binds User rows for a fans list or a followed list, grouping rows under an initial-letter header
 * and showing a follow-status icon per user. getView reuses row views through a ViewHolder kept in
 * the view tag, fills name, portrait, meeting count and sex icon, then attaches a click handler
 * that swaps the icon, notifies the listener and flips the user's focus flag. The type given at
 * construction chooses the icons. For the followed list, it also marks each user instance as
 * followed the first time that instance is drawn.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class AttentionAdapter extends YYBaseAdapter<User> {
	/**
	 * Fixed at construction; getView compares it with FANS and FOUCS, and for any other value no
	 * one-way icon is chosen.
	 */
	private int type;// 1粉丝 2关注
	public static final int FANS = 1;
	public static final int FOUCS = 2;

	/**
	 * Called from every status-icon click before the focus flag is flipped; it must be set before
	 * the first click, as onClick calls it directly.
	 */
	private onAttentionStatusChangeListener onAttentionStatusChangeListener;
	/**
	 * Identity-based, so two equal User objects are tracked separately; because add returns false
	 * for an instance already seen, the initial followed flag is applied once per instance and a
	 * later toggle is not undone when the row is redrawn on scrolling.
	 */
	private final Set<User> seededUsers = Collections
			.newSetFromMap(new IdentityHashMap<User, Boolean>());

	public onAttentionStatusChangeListener getOnAttentionStatusChangeListener() {
		return onAttentionStatusChangeListener;
	}

	public void setOnAttentionStatusChangeListener(
			onAttentionStatusChangeListener onAttentionStatusChangeListener) {
		this.onAttentionStatusChangeListener = onAttentionStatusChangeListener;
	}

	public AttentionAdapter(Context context, List<User> Items, int type) {
		super(context, Items);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Child views are looked up only when a new row is inflated; a recycled row brings its
		// holder back through the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.attention_item, null);
			vh.Sort = (TextView) convertView.findViewById(R.id.sort);
			vh.Icon = (ImageView) convertView.findViewById(R.id.user_icon);
			vh.UserName = (TextView) convertView.findViewById(R.id.user_name);
			vh.UserMeetTimes = (TextView) convertView
					.findViewById(R.id.meet_times);
			vh.AttentionStatus = (ImageView) convertView
					.findViewById(R.id.user_attention_status);
			vh.sexImg = (ImageView) convertView.findViewById(R.id.img_sex);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final User u = mItems.get(position);
		// A followed-list row starts from the followed state when first drawn; a fans row keeps
		// the server's flag.
		if (type == FOUCS && seededUsers.add(u))
			u.setFocus(true);
		// 设置排序
		if (position == 0) {
			// The first row always shows its header.
			vh.Sort.setVisibility(View.VISIBLE);
			vh.Sort.setText(u.getInitial());
		} else {
			// The header shows only when this initial differs from the previous row's, e.g.
			// initials A, A, B show headers on rows 0 and 2; an empty previous initial always
			// shows it, so grouping relies on the list already being ordered by initial.
			String lastSort = mItems.get(position - 1).getInitial();
			if (!TextUtils.isEmpty(lastSort) && lastSort.equals(u.getInitial()))
				vh.Sort.setVisibility(View.GONE);
			else {
				vh.Sort.setVisibility(View.VISIBLE);
				vh.Sort.setText(u.getInitial());
			}
		}
		// 设置用户名
		vh.UserName.setText(u.getUserName());
		// Only a null portrait uses the default icon directly; an empty string still goes through
		// the URL builder and loader, with the default drawable passed as its fallback.
		if (null == u.getPortrait()) {
			vh.Icon.setImageResource(R.drawable.icon_male_default);
		} else {
			// mContext must be an Activity here, since it is cast for the URL builder.
			String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext,
					u.getPortrait(), -1);
			YYImageLoader.displayImage(url, 360, vh.Icon,
					R.drawable.icon_male_default);
		}

		// 设置约会次数
		String meetTimes = mContext.getResources().getString(
				R.string.meet_times, u.getMeetingTimes());
		vh.UserMeetTimes.setText(meetTimes);
		// A mutual follow takes precedence over the list type; otherwise the one-way icon depends
		// on which list this is.
		if (u.isFocusMe()) {
			// 互相关注
			vh.AttentionStatus.setImageResource(R.drawable.attention_sta_4);
		} else {
			// 单方面关注
			if (type == FOUCS)
				vh.AttentionStatus.setImageResource(R.drawable.attention_sta_3);
			else if (type == FANS) {
				vh.AttentionStatus.setImageResource(R.drawable.attention_sta_5);
			}
		}

		// getSex must not return null here; Chinese or English labels, English compared
		// case-insensitively, pick the icon, and any other value hides it.
		if (u.getSex().equals("男")
				|| u.getSex().equalsIgnoreCase("male")) {
			vh.sexImg.setVisibility(View.VISIBLE);
			vh.sexImg.setImageResource(R.drawable.male);
		} else if (u.getSex().equals("女")
				|| u.getSex().equalsIgnoreCase("female")) {
			vh.sexImg.setVisibility(View.VISIBLE);
			vh.sexImg.setImageResource(R.drawable.female);
		} else {
			vh.sexImg.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind so that it captures this row's user u, not one
		// from a recycled row.
		vh.AttentionStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The icon shows the state after the toggle: a followed user becomes unfollowed
				// (sta_2 if they follow back, else sta_1), and an unfollowed one becomes followed
				// (sta_4 or sta_3).
				if (type == FOUCS) {
					if (u.isFocus()) {
						if (u.isFocusMe()) {
							((ImageView) v)
									.setImageResource(R.drawable.attention_sta_2);
						} else {
							((ImageView) v)
									.setImageResource(R.drawable.attention_sta_1);
						}
					} else {
						if (u.isFocusMe()) {
							((ImageView) v)
									.setImageResource(R.drawable.attention_sta_4);
						} else {
							((ImageView) v)
									.setImageResource(R.drawable.attention_sta_3);
						}
					}
				}

				// On the fans list, unfollowing shows sta_5 and following back shows the mutual
				// icon sta_4.
				if (type == FANS) {
					if (u.isFocus()) {
						((ImageView) v)
								.setImageResource(R.drawable.attention_sta_5);
					} else {
						((ImageView) v)
								.setImageResource(R.drawable.attention_sta_4);
					}
				}
				// The listener receives the user before its flag is flipped, so isFocus still
				// holds the pre-click value; swapping these two lines would invert what the
				// listener reads.
				onAttentionStatusChangeListener.onAttentionStatusChange(u);
				u.setFocus(!u.isFocus());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public TextView Sort;
		public ImageView Icon, AttentionStatus, sexImg;
		public TextView UserName;
		public TextView UserMeetTimes;
	}

	/**
	 * Receives the clicked user with its focus flag still at the value it had before the click.
	 */
	public interface onAttentionStatusChangeListener {
		public void onAttentionStatusChange(User u);
	}
}
