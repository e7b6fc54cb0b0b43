/*
 * Binds shop review comments to rows that show the author's portrait and name, the formatted time,
 * the text, a star rating and the numeric score. A missing author or portrait still calls the
 * image loader, with an empty URL and the default icon. The context must be an Activity, because
 * the portrait URL builder receives it cast to Activity.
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
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.bean.invite.RspGetComment;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.widget.ColoredRatingBar;

import java.util.List;

public class ShopReplyMessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<RspGetComment.Comment> list;

	public ShopReplyMessageAdapter(Context context,
			List<RspGetComment.Comment> list) {

		mContext = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_shop_detail_reply2, null);

			vh.ivHead = (ImageView) convertView
					.findViewById(R.id.item_shop_reply_iv_head);
			vh.tvName = (TextView) convertView
					.findViewById(R.id.item_shop_reply_iv_user_name);
			vh.tvDate = (TextView) convertView
					.findViewById(R.id.item_shop_reply_tv_date);
			vh.tvContent = (TextView) convertView
					.findViewById(R.id.item_shop_reply_tv_content);
			vh.ratingBar = (ColoredRatingBar) convertView
					.findViewById(R.id.item_shop_reply_rb);
			vh.tvScore = (TextView) convertView
					.findViewById(R.id.item_shop_tv_score);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		RspGetComment.Comment message = list.get(position);

		User user = message.getFromUser();
		if (user != null) {
			vh.tvName.setText(user.getUserName());

			String logo = user.getPortrait();
			if (!TextUtils.isEmpty(logo)) {
				String	url = ImageUtils.getAlbumPhotoUrl(
						(Activity) mContext, logo, -1);

				YYImageLoader.displayImage(url,
						360, vh.ivHead,
						R.drawable.icon_male_default);
			} else {
				// An empty URL is passed instead of skipping the call, so this row still makes a
				// load request, with the default icon as the fallback resource.
				YYImageLoader.displayImage("", 0, vh.ivHead,
						R.drawable.icon_male_default);
			}
		} else {
			// With no author the name is cleared, so a recycled row does not keep the previous
			// author's name.
			vh.tvName.setText("");

			YYImageLoader.displayImage("", 0,
					vh.ivHead, R.drawable.icon_male_default);
		}
		vh.tvDate.setText(BaseTimes.getFormatTime3(message.getTime()));
		vh.tvContent.setText(message.getContent());
		double score = message.getScore();
		// score is out of 100, the rating bar shows 5 stars
		float stars = (float) (score * 5f / 100f);
		// Example: a score of 80 gives 80 * 5 / 100 = 4.0 stars, and 72 gives 3.6.
		vh.ratingBar.setRating(stars);
		// The label is the score's default string form followed by a fixed suffix, with no
		// rounding or formatting.
		vh.tvScore.setText(message.getScore()+"分");

		return convertView;
	}

	

	/**
	 * Holds the row's child views found when the row was inflated.
	 */
	class ViewHolder {
		ImageView ivHead;
		TextView tvName;
		TextView tvDate;
		TextView tvContent;
		ColoredRatingBar ratingBar;
		TextView tvScore;
	}

}
