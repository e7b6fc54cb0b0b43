/*
 * Binds a list of User records to rows that show a portrait, a name, a sex icon, and either
 * colored authentication tags or a fallback label. getView reuses inflated rows through
 * ViewHolder, then passes the tag area to setAuth. setAuth builds the label list in a fixed order
 * and turns it into colored tags through createTagList. The context passed in must be an Activity,
 * because the portrait URL builder receives it cast to Activity.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.widget.TagView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SeeSomeOneAdapter extends YYBaseAdapter<User> {

	public SeeSomeOneAdapter(Context context, List<User> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_see_some_one_layout, null);
			vh.startLogoImage = (ImageView) convertView.findViewById(R.id.startLogoImage);
			vh.startNameTv = (TextView) convertView.findViewById(R.id.startNameTv);
			vh.sex = (ImageView) convertView.findViewById(R.id.sex);
			vh.starDistanceTxt = (TextView) convertView.findViewById(R.id.distance);
			vh.tagView = (TagView) convertView.findViewById(R.id.invite_detail_tagview);
			vh.noTag = (TextView) convertView.findViewById(R.id.no_tag);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		User user = mItems.get(position);
		// A blank portrait shows the default icon directly; otherwise the portrait name is turned
		// into a URL and loaded with that same icon as the placeholder.
		if (TextUtils.isEmpty(user.getPortrait())) {
			vh.startLogoImage.setImageResource(R.drawable.icon_male_default);
		} else {
			String logo = user.getPortrait();
			String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
			YYImageLoader.displayImage(url, 360, vh.startLogoImage, R.drawable.icon_male_default);
		}

		vh.startNameTv.setText(user.getUserName() == null ? "" : user.getUserName());
		// The male icon is chosen by the exact first literal or by a case-insensitive "male"; any
		// other value, including an empty one, gets the female icon, and getSex() must not return
		// null here.
		vh.sex.setImageResource((user.getSex().equals("男") || user.getSex().equalsIgnoreCase("male")) ? R.drawable.male
				: R.drawable.female);
		vh.tagView.setVisibility(View.VISIBLE);
		setAuth(user, vh.tagView,vh.noTag);

		// A distance of exactly zero is shown as a fixed label instead of going through
		// formatDistance.
		vh.starDistanceTxt.setText(user.getDistance() == 0 ? "未知" : formatDistance(user.getDistance()));
		vh.starDistanceTxt.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Generic in name only: each element is cast to String, so a list of any other type fails with
	 * ClassCastException. Colors come from the colors array resource and repeat by index modulo
	 * its length; with five colors, the sixth tag gets the first color again. A null or empty list
	 * returns an empty list without touching resources.
	 */
	public <T> LinkedList<TagView.Tag> createTagList(List<T> list) {
		LinkedList<TagView.Tag> tags = new LinkedList<TagView.Tag>();
		if (list == null || list.isEmpty()) {
			return tags;
		}
		TypedArray typedArray = mContext.getResources().obtainTypedArray(R.array.colors);
		int[] colors = new int[typedArray.length()];
		int i = 0;
		for (i = 0; i < typedArray.length(); i++) {
			colors[i] = typedArray.getColor(i, 0);
		}
		// The TypedArray is released only after every color has been copied into the int array.
		typedArray.recycle();
		for (i = 0; !list.isEmpty() && i < list.size(); i++) {
			String name = (String) list.get(i);
			TagView.Tag tag = new TagView.Tag(name, colors[i % colors.length]);
			tags.add(tag);
		}
		return tags;
	}

	/**
	 * Below 1000 the double is printed as-is with the first suffix, so 250 gives "250.0米". From
	 * 1000 up it is truncated to a whole number with the second suffix, so 2750 gives "2千米".
	 */
	private String formatDistance(double distance) {
		return distance < 1000 ? distance + "米" : (int) (distance / 1000) + "千米";
	}


	
	/**
	 * Tags show if the user has any authentication. Tag order is fixed: name, education, estate,
	 * car, referrer.
	 */
	public void setAuth(User user, TagView tagViewOwner,TextView noTag) {
		// With none of the five flags set, the tag view is hidden and the fallback text takes its
		// place. Both views get their visibility set in each branch, so a recycled row is fully
		// reset whichever branch runs.
		if (!user.isRealName() && !user.isRealEducation() && !user.isRealEstate() && !user.isRealCar() && !user.isReferrer()) {
			tagViewOwner.setVisibility(View.GONE);
			noTag.setVisibility(View.VISIBLE);
			noTag.setText(R.string.no_auth);
		} else {
			List<String> authList = new ArrayList<String>();
			if (user.isRealName()) {
				authList.add("实名");
			}
			if (user.isRealEducation()) {
				authList.add("学历");
			}
			if (user.isRealEstate()) {
				authList.add("房产");
			}
			if (user.isRealCar()) {
				authList.add("汽车");
			}
			if (user.isReferrer()) {
				authList.add("协助人");
			}
			// Tags are rebuilt on every bind and colored by position in this list, not by kind of
			// authentication. A user with only car and referrer gets the first two colors.
			tagViewOwner.setTags(this.<String> createTagList(authList), " ");
			tagViewOwner.setVisibility(View.VISIBLE);
			noTag.setVisibility(View.GONE);
		}

	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		public ImageView startLogoImage;
		public TextView startNameTv;
		public TextView starDistanceTxt;
		public ImageView sex;
		public TagView tagView;
		public TextView noTag;
	}

}
