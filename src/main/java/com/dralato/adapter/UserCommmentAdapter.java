/*
 * Lists comments from a RspGetComment response. Each row shows the author's avatar and name, the
 * date, the text, a star bar and a numeric score. Rows are recycled through a ViewHolder kept as
 * the view's tag, so every field is set again on every bind.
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
import com.dralato.utils.YYTools;
import com.dralato.widget.ColoredRatingBar;

import java.util.List;

/**
 * 用户所有的评论
 * @ClassName: UserCommmentAdapter.java
 */

public class UserCommmentAdapter extends BaseAdapter{

	private Context mContext;
	private List<RspGetComment.Comment> list;
	
	public UserCommmentAdapter(Context context, List<RspGetComment.Comment> list){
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
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_list_reply, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.item_shop_reply_iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_shop_reply_iv_user_name);
			holder.tvDate = (TextView) convertView.findViewById(R.id.item_shop_reply_tv_date);
			holder.tvContent = (TextView) convertView.findViewById(R.id.item_shop_reply_tv_content);
			holder.ratingBar = (ColoredRatingBar) convertView.findViewById(R.id.item_shop_reply_rb);
			holder.tvScore = (TextView) convertView.findViewById(R.id.item_shop_tv_score);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		RspGetComment.Comment message = list.get(position);
		String type = message.getType();
		// Salon-type comments hide their text. Visibility is set in both branches because a reused
		// row may carry the other state.
		if(TextUtils.equals(type, YYTools.GetReplyType.SALON.getType())){
			holder.tvContent.setVisibility(View.GONE);
		}else{
			holder.tvContent.setVisibility(View.VISIBLE);
		}
		User user = message.getFromUser();
		// url stays empty unless the author has a portrait. The two branches without a portrait
		// pass it with 0 instead of 360, with the same default drawable.
		String url="";
		if(user!=null){
			holder.tvName.setText(user.getUserName());
			String logo = user.getPortrait();
			if(!TextUtils.isEmpty(logo)){
				url=ImageUtils.getAlbumPhotoUrl((Activity)mContext,logo,-1);
				YYImageLoader.displayImage(url,360,holder.ivHead,R.drawable.icon_male_default);
			}else{
				YYImageLoader.displayImage(url,0,holder.ivHead,R.drawable.icon_male_default);
			}
		}else{
			// A missing author is shown with the anonymous label and the default head.
			holder.tvName.setText("匿名");
			YYImageLoader.displayImage(url,0,holder.ivHead,R.drawable.icon_male_default);
		}
		
		// A null or empty comment becomes an empty string before it is set.
		String content = TextUtils.isEmpty(message.getContent())?"":message.getContent();
		holder.tvContent.setText(content);
		holder.tvDate.setText(BaseTimes.getFormatTime3(message.getTime()));
		// The score is truncated to an int and scaled by 5/100 for the star bar. For example, 86.7
		// becomes 86, and 86 * 5 / 100f gives 4.3 stars, while the text reads 86分.
		int score = (int)message.getScore();
		float intScore = score * 5 / 100f;
		holder.ratingBar.setRating(intScore);
		holder.tvScore.setText(score + "分");
		return convertView;
	}
	
	class ViewHolder{
		ImageView ivHead;
		TextView tvName, tvDate, tvContent,tvScore;
		ColoredRatingBar ratingBar;
	}
}
