/*
 * Binds location-based invite records to list rows, showing the record's user or, when it has none
 * but has a seller, the seller. A holder cached per row avoids repeated view lookups. The user
 * form shows portrait, star rating, score, sex icon and status. The seller form shows the first
 * logo image and status, and both forms show the address and a formatted distance.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.InviteBean;
import com.dralato.bean.SellerImageBean;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;

import java.util.List;

public class LBSListAdapter extends YYBaseAdapter<InviteBean> {

	public LBSListAdapter(Context context, List<InviteBean> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lbs_list_item, null);
			holder.Icon = (ImageView) convertView.findViewById(R.id.usericon);
			holder.UerName = (TextView) convertView.findViewById(R.id.lbslist_item_username);
			holder.Score = (RatingBar) convertView.findViewById(R.id.lbslist_item_score);
			holder.Status = (TextView) convertView.findViewById(R.id.lbslist_item_status);
			holder.Location = (TextView) convertView.findViewById(R.id.lbslist_item_location);
			holder.Distance = (TextView) convertView.findViewById(R.id.lbslist_item_distance);
			holder.scoreText = (TextView) convertView.findViewById(R.id.lbslist_item_score_text);
			holder.sexImg = (ImageView) convertView.findViewById(R.id.user_sex);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		InviteBean yym = getItem(position);
		// A record with an empty id counts as a bare user entry, and such rows hide the status
		// text.
		boolean isUser = TextUtils.isEmpty(yym.getId());
		if (yym.getUser() != null) {
			String url = yym.getUser().getPortrait();
			if (TextUtils.isEmpty(url)) {
				holder.Icon.setImageResource(R.drawable.icon_male_default);
			} else {
				url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, url, -1);
				YYImageLoader.displayImage(url, 360, holder.Icon, R.drawable.icon_male_default);
			}

			holder.UerName.setText(yym.getUser().getUserName());
			// The score is taken as out of 100 and scaled to five stars, e.g. 80 gives 4.0 stars,
			// while the text shows the raw float, e.g. "80.0分".
			float score = yym.getUser().getUserScore();
			holder.Score.setRating(score / 100.0f * 5);
			holder.Score.setVisibility(View.VISIBLE);
			if (isUser) {
				holder.Status.setVisibility(View.GONE);
			} else {
				holder.Status.setVisibility(View.VISIBLE);
				holder.Status.setText(InviteBean.StatusMap.get(yym.getStatus()));
			}
			// Any exception, such as a null seller, is swallowed and Location is cleared.
			try {
				String address = yym.getSeller().getSellerAddress();
				holder.Location.setText(address);
			} catch (Exception e) {
				holder.Location.setText("");
			}
			// Sex is matched in Chinese or in English, the English case-insensitively; any other
			// value hides the icon.
			if(yym.getUser().getSex().equals("男")||yym.getUser().getSex().equalsIgnoreCase("male")) {
				holder.sexImg.setVisibility(View.VISIBLE);
				holder.sexImg.setImageResource(R.drawable.male);
			} else if(yym.getUser().getSex().equals("女")||yym.getUser().getSex().equalsIgnoreCase("female")) {
				holder.sexImg.setVisibility(View.VISIBLE);
				holder.sexImg.setImageResource(R.drawable.female); 
			} else {
				holder.sexImg.setVisibility(View.GONE);
			}
			holder.Distance.setText(formatDistance(yym.getDistance()));
			holder.scoreText.setVisibility(View.VISIBLE);
			holder.scoreText.setText(score+"分");
		} else if (yym.getSeller()!=null) {
			List<SellerImageBean> logoList = yym.getSeller().getLogoImages();
			// The icon is loaded only when the first logo image has a name, otherwise the default is shown.
			holder.Icon.setImageResource(R.drawable.sellerdefaulticon);
			if (logoList != null && !logoList.isEmpty()) {
				SellerImageBean image = logoList.get(0);
				String logo = image.getImageName();
				if (!TextUtils.isEmpty(logo)) {
					String url = ImageUtils.getSellerPhotoUrl((Activity) mContext, logo, 0);
					YYImageLoader.displayImage(url, 0, holder.Icon, R.drawable.sellerdefaulticon);
				}
			}
			holder.UerName.setText(yym.getSeller().getSellerName());
			// Seller rows hide the rating and score text and always show the status text.
			holder.Score.setVisibility(View.GONE);
			holder.Status.setVisibility(View.VISIBLE);
			holder.Status.setText(InviteBean.StatusMap.get(yym.getStatus()));
			try {
				String address = yym.getSeller().getSellerAddress();
				holder.Location.setText(address);
			} catch (Exception e) {
			}
			holder.sexImg.setVisibility(View.GONE);
			holder.Distance.setText(formatDistance(yym.getDistance()));
			holder.scoreText.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Below 1000 the raw double gets the metre suffix; otherwise the kilometres are truncated to a
	 * whole number, e.g. 1999 gives "1千米".
	 */
	private String formatDistance(double distance) {
		if (distance < 1000) {
			return distance + "米";
		} else {
			return (int)(distance/1000) + "千米";
		}
	}

	/**
	 * Child views of one row, stored as the row's tag so recycled rows reuse them.
	 */
	private class Holder {
		public ImageView Icon;
		public TextView UerName;
		public TextView Location;
		public TextView Status;
		public RatingBar Score;
		public TextView Distance;
		public TextView scoreText;
		public ImageView sexImg;
	}

}
