/*
 * Shows each pending appointment as the applicant's round portrait and name. The constructor
 * derives one square cell size from the screen width and builds a single layout params object
 * shared by every row. getView loads the portrait through Picasso with a circle transform, resized
 * to that size. When there is no portrait or no applicant, it loads a fixed path instead.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.bean.invite.RspGetKeepAnAppointmentList;
import com.dralato.interfaces.CircleTransformation;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.WindowUtils;

import java.util.List;

public class BeSureAppointAdapter extends BaseAdapter {
	private Context mContext;
	private double mItemWidth;
	private List<RspGetKeepAnAppointmentList.KeepAnAppointmentList> mList;

	private RelativeLayout.LayoutParams mParams;

	public BeSureAppointAdapter(Context context,
			List<RspGetKeepAnAppointmentList.KeepAnAppointmentList> list) {
		mContext = context;
		mList = list;
		int width = WindowUtils.getDisplayWidth(mContext);
		// Integer sixth of the screen width minus five 2dp gaps, e.g. width 1080 with 2dp equal to
		// 6 px gives 180 - 30 = 150 px per side.
		mItemWidth = ((width / 6) - WindowUtils.dip2px(mContext, 2f) * 5);
		// This one params instance is set on every row's image, so changing it later affects all
		// rows at once.
		mParams = new RelativeLayout.LayoutParams(((int) mItemWidth),
				((int) mItemWidth));
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public RspGetKeepAnAppointmentList.KeepAnAppointmentList getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolde holder = null;
		if (convertView == null) {
			holder = new ViewHolde();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_be_sure_appoint, null);
			holder.image = ((ImageView) convertView
					.findViewById(R.id.item_be_sure_appoint_image));
			holder.tvName = ((TextView) convertView
					.findViewById(R.id.item_be_sure_appoint_tv_name));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolde) convertView.getTag();
		}
		// Reads the list directly; getItem returns the same element.
		RspGetKeepAnAppointmentList.KeepAnAppointmentList appoint = this.mList
				.get(position);

		User user = appoint.getApplicantUser();
		if (user != null) {
			String logo = user.getPortrait();
			if (!TextUtils.isEmpty(logo)) {
				String url = ImageUtils.getAlbumPhotoUrl(
						((Activity) mContext), logo, -1);
				Picasso.with(mContext).load(url)
						.transform(new CircleTransformation())
						.placeholder(R.drawable.icon_male_default)
						.error(R.drawable.icon_male_default)
						.resize((int) this.mItemWidth, (int) this.mItemWidth)
						.into(holder.image);
			} else {
				// Picasso is still called with a fixed path, so any load a recycled row started is
				// replaced and the default drawable is shown in the same size and shape.
				Picasso.with(mContext).load("x")
						.transform(new CircleTransformation())
						.placeholder(R.drawable.icon_male_default)
						.error(R.drawable.icon_male_default).resize((int) this.mItemWidth, (int) this.mItemWidth)
						.into(holder.image);
			}
		} else {
			Picasso.with(mContext).load("x")
					.transform(new CircleTransformation())
					.placeholder(R.drawable.icon_male_default)
					.error(R.drawable.icon_male_default)
					.resize((int) this.mItemWidth, (int) this.mItemWidth)
					.into(holder.image);
		}
		// An empty name is set when there is no applicant so a recycled row does not keep the
		// previous name.
		holder.tvName.setText(user != null ? user.getUserName() : "");
		// Forces the image to the computed square cell whatever size the layout declares.
		holder.image.setLayoutParams(this.mParams);
		return convertView;
	}

	class ViewHolde {
		ImageView image;
		TextView tvName;
	}
}
