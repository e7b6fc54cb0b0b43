/*
 * Binds User entries into rows showing a portrait, a name, a whole-number score and an invite
 * count. Inflated rows are reused through a ViewHolder stored as the view's tag. It relies on the
 * YYBaseAdapter base class for mInflater, mContext and getItem.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;

import java.util.List;

/**
 * 明星
 * @ClassName: StartAdapter.java
 */
public class StartAdapter extends YYBaseAdapter<User> {

	public StartAdapter(Context context,List<User> items) {
		super(context,items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are looked up only when a row is first inflated; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_start_layout, null);
			viewHolder.startLogoImage = (ImageView) convertView.findViewById(R.id.startLogoImage);
			viewHolder.startNameTv = (TextView) convertView.findViewById(R.id.startNameTv);
			viewHolder.startGradeTv = (TextView) convertView.findViewById(R.id.startGradeTv);
			viewHolder.startInvitNumTv = (TextView) convertView.findViewById(R.id.startInvitNumTv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		User item = getItem(position);
	
		// A null portrait shows the large default icon. Otherwise the portrait is turned into a
		// URL, which needs mContext to be an Activity, and is loaded with the small default icon
		// as placeholder. Any exception is printed and the text fields are still bound.
		if(item.getPortrait() == null) {
			viewHolder.startLogoImage.setImageResource(com.dralato.R.drawable.icon_male_defalut_big);
		} else {
			try{
			String url=ImageUtils.getAlbumPhotoUrl((Activity)mContext,item.getPortrait(),4);
			YYImageLoader.displayImage(url,0,viewHolder.startLogoImage,R.drawable.icon_male_default);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		viewHolder.startNameTv.setText(item.getUserName());
		// The cast truncates the score, so 87.9 is shown as 87分.
		viewHolder.startGradeTv.setText("评分：" + (int)item.getUserScore() + "分");
		viewHolder.startInvitNumTv.setText("邀约次数：" + item.getInviteNumber() + "次");
		return convertView;
	}
	
	static class ViewHolder {
		public ImageView startLogoImage;//头像
		public TextView startNameTv;//名字
		public TextView startGradeTv;//评分
		public TextView startInvitNumTv;//邀约次数
	}
}
