/*
 * Lists appointments by their applicant user, showing avatar, name, sex icon and authentication
 * tags, in one of two modes. In normal mode each row has a button that hands the appointment to
 * onEvaluationListener, or shows the done text with no click action. In multiselect mode a check
 * icon toggles the user in the Users map, keyed by user id, which getUsers exposes to the host.
 * setAuth builds the tag list through createTagList, which colours the tags from the colors array.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.AppointmentBean;
import com.dralato.bean.User;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.widget.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EvaluationHimAdapter extends YYBaseAdapter<AppointmentBean> {
	private boolean isMultiselect = false;
	/**
	 * Selected applicants keyed by user id; the map is live, and setMultiselect does not clear it,
	 * so choices persist across mode switches.
	 */
	private Map<String, User> Users = new HashMap<String, User>();
	private onEvaluationListener onEvaluationListener;

	public EvaluationHimAdapter(Context context, List<AppointmentBean> items) {
		super(context, items);
	}

	public Map<String, User> getUsers() {
		return Users;
	}

	public void setMultiselect(boolean isMultiselect) {
		this.isMultiselect = isMultiselect;
		notifyDataSetChanged();
	}

	public onEvaluationListener getOnEvaluationListener() {
		return onEvaluationListener;
	}

	public void setOnEvaluationListener(onEvaluationListener onEvaluationListener) {
		this.onEvaluationListener = onEvaluationListener;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_evaluation_adapter,
					null);
			vh.startLogoImage = (ImageView) convertView
					.findViewById(R.id.startLogoImage);
			vh.startNameTv = (TextView) convertView
					.findViewById(R.id.startNameTv);
			vh.sex = (ImageView) convertView.findViewById(R.id.sex);
			vh.starDistanceTxt = (TextView) convertView
					.findViewById(R.id.distance);
			vh.tagView = (TagView) convertView.findViewById(R.id.invite_detail_tagview);
			vh.noTag = (TextView) convertView.findViewById(R.id.no_tag);
			vh.selectTag = (ImageView) convertView.findViewById(R.id.select_tag);
			vh.evaluation = (Button) convertView.findViewById(R.id.evaluation);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final AppointmentBean appointment = mItems.get(position);
		final User user = appointment.getApplicantUser();
		// An empty or null portrait uses the default drawable; otherwise the URL is built with
		// mContext cast to Activity, so this adapter must be created with an Activity.
		if (TextUtils.isEmpty(user.getPortrait())) {
			// 释义： 如果没有头像
			vh.startLogoImage.setImageResource(R.drawable.icon_male_defalut_big);
		} else {
			// 释义： 如果有头像
			String logo = user.getPortrait();
			String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
			YYImageLoader.displayImage(url, 360, vh.startLogoImage,
					R.drawable.icon_male_defalut_big);
		}
		vh.startNameTv.setText(user.getUserName() == null ? "" : user
				.getUserName());

		// getSex must be non-null; anything other than the male literal or "male" in any letter
		// case gets the female icon.
		vh.sex.setImageResource((user.getSex().equals("男") || user.getSex()
				.equalsIgnoreCase("male")) ? R.drawable.male : R.drawable.female);

		vh.tagView.setVisibility(View.VISIBLE);
		// 设置显示认证信息
		setAuth(user, vh.tagView, vh.noTag);

		// A zero distance gets the unknown text, but the view is hidden right after on the same
		// line, so no distance text is ever visible.
		vh.starDistanceTxt.setText(user.getDistance() == 0 ? "未知"
				: formatDistance(user.getDistance()));		vh.starDistanceTxt.setVisibility(View.GONE);

		if (!isMultiselect) {
			vh.selectTag.setImageResource(R.drawable.choosepayicon_normal);
			vh.evaluation.setVisibility(View.VISIBLE);
			vh.evaluation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onEvaluationListener.onEvaluation(appointment);
				}
			});
			vh.selectTag.setVisibility(View.GONE);
			// When isEvaluate is true, the click listener attached just above stays; when false,
			// the done text is set and the listener is removed, so the button does nothing.
			if(appointment.isEvaluate()){
				vh.evaluation.setBackgroundResource(R.drawable.evaluation_selector);
				vh.evaluation.setText(R.string.evaluate);
			}else {
				vh.evaluation.setBackgroundColor(mContext.getResources().getColor(R.color.alpha));
				vh.evaluation.setText(R.string.is_evaluate);
				vh.evaluation.setOnClickListener(null);
			}
		} else {
			vh.evaluation.setVisibility(View.GONE);
			vh.selectTag.setVisibility(View.VISIBLE);
			// Icon state is read from the map on each bind, so it survives row recycling; two
			// appointments with the same applicant share one check state.
			vh.selectTag.setImageResource(Users.containsKey(user.getUserId())
					? R.drawable.choosepayicon_checked : R.drawable.choosepayicon_normal);
			vh.selectTag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tap updates only the tapped icon and the map, without redrawing any
					// other row.
					if (!Users.containsKey(user.getUserId())) {
						((ImageView) v)
								.setImageResource(R.drawable.choosepayicon_checked);
						Users.put(user.getUserId(), user);
					} else {
						((ImageView) v)
								.setImageResource(R.drawable.choosepayicon_normal);
						Users.remove(user.getUserId());
					}
				}
			});
		}
		return convertView;
	}


	private class ViewHolder {
		public ImageView startLogoImage;
		public TextView startNameTv;
		public TextView starDistanceTxt;
		public ImageView sex;
		public TagView tagView;
		public TextView noTag;
		public ImageView selectTag;
		public Button evaluation;
	}

	/**
	 * 创建标签列表
	 * 
	 * @param <T>
	 * 
	 * @return
	 */
	public <T> LinkedList<TagView.Tag> createTagList(List<T> list) {
		LinkedList<TagView.Tag> tags = new LinkedList<TagView.Tag>();
		if (list == null || list.isEmpty()) {// 如果String为空， 直接返回
			return tags;
		}
		// Colours are read once per call, and the array is recycled before the tag loop.
		TypedArray typedArray = mContext.getResources().obtainTypedArray(
				R.array.colors);
		int[] colors = new int[typedArray.length()];
		for (int i = 0; i < typedArray.length(); i++) {
			colors[i] = typedArray.getColor(i, 0);
		}
		typedArray.recycle();

		for (int i = 0; !list.isEmpty() && i < list.size(); i++) {
			// Every element must be a String or the cast throws; colours repeat by index, so with
			// 4 colours the fifth tag takes colour 0.
			String name = (String) list.get(i);
			tags.add(new TagView.Tag(name, colors[i % colors.length]));
		}
		return tags;
	}

	/**
	 * 格式化距离显示格式
	 * 
	 * @param distanc
	 * @return
	 */
	private String formatDistance(double distanc) {
		// Under 1000 the double is printed with its decimal part, so 250 gives "250.0" plus the
		// first suffix; from 1000 up the quotient is truncated, so 2500 gives 2 plus the second
		// suffix.
		if (distanc < 1000) {
			return distanc + "米";
		}
		return ((int) (distanc / 1000)) + "千米";
	}

	/**
	 * 设置认证标签
	 */
	public void setAuth(User u, TagView tagViewOwner, TextView noTag) {
		// 设置认证信息
		if (!u.isRealName() && !u.isRealEducation() && !u.isRealEstate() && !u.isRealCar() && !u.isReferrer()) {
			// Reached only when every authentication flag is false.
			tagViewOwner.setVisibility(View.GONE);
			noTag.setVisibility(View.VISIBLE);
			noTag.setText(R.string.no_auth);
		} else {
			// Tags follow a fixed order (real name, education, estate, car, referrer), and each is
			// added only when its flag is true.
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
			tagViewOwner.setTags(createTagList(authList), " ");
			tagViewOwner.setVisibility(View.VISIBLE);
			noTag.setVisibility(View.GONE);
		}
	}
	
	public interface onEvaluationListener{
		void onEvaluation(AppointmentBean bean);
	}
}
