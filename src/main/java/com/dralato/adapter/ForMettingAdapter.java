/*
 * Binds a list of InviteBean entries to list rows, one row per entry. getView inflates a row or
 * reuses a recycled one, keeping the row's child views in a ViewHolder. It then fills the row from
 * the invite, its user and its seller: avatar, name with a gender icon, authentication tags,
 * score, title, place, start time, message count, distance and an image grid. createTagList turns
 * the authentication labels into colored tags by cycling through the colors resource array. Avatar
 * taps go to the LogoImageClickListener set through setLogoImageClickListener, and the context
 * must be an Activity because getView casts it when it builds photo URLs.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.InviteBean;
import com.dralato.bean.SellerBean;
import com.dralato.bean.SellerImageBean;
import com.dralato.bean.User;
import com.dralato.interfaces.LogoImageClickListener;
import com.dralato.utils.BaseTimes;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.utils.YYTools;
import com.dralato.widget.CustomGridView;
import com.dralato.widget.TagView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ForMettingAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied: getCount and getView read it directly, so the caller must
	 * call notifyDataSetChanged after changing the list.
	 */
	private List<InviteBean> mInviteList;
	private gridviewOnTouchListener listener;
	private gridviewOnClickListener gridViewClickListener;
	private LogoImageClickListener mLogoImageClickListener;
	Bitmap bitmapHeadDefault = null;
	/**
	 * Both icons are loaded once in the constructor and shared by every row as the drawable to the
	 * right of the name.
	 */
	private Drawable maleDrawable,femaleDrawable;

	/**
	 * Reassigned each time a row with images is bound, so it only refers to the grid adapter of
	 * the most recently bound such row; each grid keeps its own adapter.
	 */
	private InvitesImageAdapter imageAdapter = null;

	public ForMettingAdapter(Context context, List<InviteBean> list) {
		mInviteList = list;
		this.mContext = context;
		
		bitmapHeadDefault = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_male_default);
		maleDrawable = this.mContext.getResources().getDrawable(R.drawable.icon_male); 
	      /// 这一步必须要做,否则不会显示.
		maleDrawable.setBounds(0, 0, maleDrawable.getMinimumWidth(), maleDrawable.getMinimumHeight()); 

		 femaleDrawable = this.mContext.getResources().getDrawable(R.drawable.icon_female); 
	      /// 这一步必须要做,否则不会显示.
		 femaleDrawable.setBounds(0, 0, femaleDrawable.getMinimumWidth(), femaleDrawable.getMinimumHeight()); 
	}

	@Override
	public int getCount() {
		return mInviteList.size();
	}

	@Override
	public Object getItem(int position) {
		return mInviteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not follow an invite when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflate only when no recycled row is offered; the holder stored as the view's tag lets
		// later reuses skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_for_meetting_layout, null);
			holder.logoImage = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.nameTv = (TextView) convertView.findViewById(R.id.textView1);
			holder.scoreTv = (TextView) convertView
					.findViewById(R.id.jianmianscore_txt);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.item_fm_contentTextView);
			
			holder.addressTxt = (TextView) convertView.findViewById(R.id.jianmianaddress_txt);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.jianmiantime_txt);
			
			holder.msgTxt = (TextView) convertView.findViewById(R.id.jianmianmsg_txt);
			holder.distanceTxt = (TextView) convertView.findViewById(R.id.jianmiandistance_txt);
			holder.tagView = (TagView) convertView.findViewById(R.id.item_for_meeting_tag_view);
			holder.tvAuth = (TextView) convertView.findViewById(R.id.item_for_metting_tv_user_owner_auth);
			
			holder.ivPlace = (ImageView) convertView.findViewById(R.id.for_meeting_iv_place);
			holder.ivTime = (ImageView) convertView.findViewById(R.id.for_meeting_iv_time);
			holder.gridView = (CustomGridView) convertView.findViewById(R.id.item_fm_gridview);
			holder.linParent = (RelativeLayout) convertView.findViewById(R.id.item_for_meeting_lin_parent);
			// Blocking descendant focus stops focusable children such as the grid from taking
			// focus away from the row.
			holder.linParent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InviteBean invite = mInviteList.get(position);
		
		// A null invite skips every setter, so a recycled row keeps the content it was last bound
		// to.
		if (invite != null) {
			final User user = invite.getUser();
			
			if (user != null) {
				String logo = user.getPortrait();
				// A missing portrait still goes through the loader, with an empty URL and the same
				// default icon as fallback.
				if(!TextUtils.isEmpty(logo)){
					String url = ImageUtils.getAlbumPhotoUrl((Activity)mContext, logo, -1);
					YYImageLoader.displayImage(url, 360, holder.logoImage, R.drawable.icon_male_default);
				} else {
					YYImageLoader.displayImage("", 0, holder.logoImage, R.drawable.icon_male_default);
				}
				holder.nameTv.setText(user.getUserName());
				String gender = user.getSex();
				// Only a sex equal to FEMALE's type gets the female icon; empty, MALE or any other
				// value gets the male icon, e.g. "" shows male.
				if(TextUtils.isEmpty(gender)){
					holder.nameTv.setCompoundDrawables(null, null, maleDrawable, null);
				} else {
					if(gender.equals(YYTools.Gender.MALE.getType())){
						holder.nameTv.setCompoundDrawables(null, null, maleDrawable, null);
					} else if(gender.equals(YYTools.Gender.FEMALE.getType())){
						holder.nameTv.setCompoundDrawables(null, null, femaleDrawable, null);
					} else {
						holder.nameTv.setCompoundDrawables(null, null, maleDrawable, null);
					}
				}
				// The tag view appears only if the user has any authentication.
				if(user.isRealName() || user.isRealEducation() || user.isRealEstate() || user.isRealCar() || user.isReferrer()){
					
					// Labels are added in a fixed check order, and createTagList colors them by
					// index, so a user with only the estate and car flags gets colors 0 and 1.
					List<String> list = new ArrayList<>();
					if(user.isRealName()){
						list.add("\u5b9e\u540d");
					}
					if(user.isRealEducation()){
						list.add("\u5b66\u5386");
					}
					if(user.isRealEstate()){
						list.add("\u623f\u4ea7");
					}
					if(user.isRealCar()){
						list.add("\u6c7d\u8f66");
					}
					if(user.isReferrer()){
						list.add("\u534f\u52a9\u4eba");
					}
					holder.tagView.setTags(createTagList(list), " ");
					// Both views are set on every branch so that exactly one of them shows,
					// whatever the recycled row showed before.
					holder.tvAuth.setVisibility(View.GONE);
					holder.tagView.setVisibility(View.VISIBLE);
				} else {
					holder.tagView.setVisibility(View.GONE);
					holder.tvAuth.setVisibility(View.VISIBLE);
				}
			} else {
				// Without a user the row shows the auth text and the male icon; the name text is
				// left as it was.
				holder.tagView.setVisibility(View.GONE);
				holder.tvAuth.setVisibility(View.VISIBLE);
				holder.nameTv.setCompoundDrawables(null, null, maleDrawable, null);
			}

			// A null user shows 0.
			holder.scoreTv.setText(new StringBuilder().append(
					user != null ? user.getUserScore() : 0).toString());
			holder.contentTv.setText(invite.getInviteTitie());
			
			SellerBean seller = invite.getSeller();
			// An empty seller address and a missing seller both show the your_determination text,
			// but only a missing seller switches the icon to icon_no_place.
			if(seller != null){
				holder.ivPlace.setBackgroundResource(R.drawable.icon_position2);
				String address = seller.getSellerAddress();
				if(TextUtils.isEmpty(address)){
					address = mContext.getResources().getString(R.string.your_determination);
				}
				holder.addressTxt.setText(address);
			} else {
				holder.ivPlace.setBackgroundResource(R.drawable.icon_no_place);
				holder.addressTxt.setText(R.string.your_determination);
			}
			String startTime = invite.getStartTime();
			String endTime = invite.getEndTime();
			// The "no time" look is used only when both times are empty; if only the end time is
			// set, the empty start time is still what gets passed to BaseTimes.
			if(TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)){
				holder.ivTime.setBackgroundResource(R.drawable.icon_no_time);
				holder.timeTxt.setText(R.string.your_determination);
			} else {
				holder.ivTime.setBackgroundResource(R.drawable.icon_start_time_black);
				holder.timeTxt.setText(BaseTimes.getYyyyMMDDHHmm(invite.getStartTime()));
			}
			
			holder.msgTxt.setText(new StringBuilder().append(invite.getInviteMessageCount()).toString());
			// The distance is divided by 1000.0 before it is formatted into distance_format, e.g.
			// 2350 becomes 2.35 before getFormat1Point.
			holder.distanceTxt.setText(mContext.getResources().getString(R.string.distance_format, YYTools.getFormat1Point(invite.getDistance() / 1000.0)));

			List<SellerImageBean> listImages = invite.getInviteImages();
			if(listImages != null && !listImages.isEmpty()){
				holder.gridView.setVisibility(View.VISIBLE);
				// The grid keeps its adapter across reuses: the first bind creates an
				// InvitesImageAdapter, and later binds of the same row view cast it back and call
				// freshData with this invite's images.
				if (holder.gridView.getAdapter() == null) {
					imageAdapter = new InvitesImageAdapter(mContext, listImages);
					holder.gridView.setAdapter(imageAdapter);
				} else {
					imageAdapter = (InvitesImageAdapter) holder.gridView
							.getAdapter();
					imageAdapter.freshData(listImages);
				}
			} else {
				holder.gridView.setVisibility(View.GONE);
			}
			
			// A new listener is set on every bind and captures this row's user, which may be null,
			// so a recycled row reports the user it shows now.
			holder.logoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mLogoImageClickListener != null) {
						mLogoImageClickListener.onLogoImageClickListener(user);
					}
				}
			});

		}

		return convertView;
	}
	
	 /**
	   * 创建标签列表并按顺序循环分配颜色
	   */
	  public <T> LinkedList<TagView.Tag> createTagList(List<String> tags) {
	      TypedArray ta = mContext.getResources().obtainTypedArray(R.array.colors);
	      LinkedList<TagView.Tag> list = new LinkedList<TagView.Tag>();
	      int[] mColors = new int[ta.length()];
	      if (tags == null || tags.isEmpty()) return list;
	      for (int i = 0; i < ta.length(); i++) {
	          // A color entry that cannot be read falls back to 0, the default passed to getColor.
	          mColors[i] = ta.getColor(i, 0);
	      }
	      // The colors are copied into mColors first because the TypedArray must not be read after
	      // recycle.
	      ta.recycle();

	      for (int i = 0; !tags.isEmpty() && i < tags.size(); i++) {
	          String tag = tags.get(i);
	          list.add(new TagView.Tag(tag, mColors[i % mColors.length]));

	      }
	      return list;
	  }
	
	

	 /**
	  * Created once per inflated row and stored as its tag, so reused rows find their child views
	  * without searching again.
	  */
	 static class ViewHolder {
		public ImageView logoImage;
		public TextView nameTv;
		public TextView scoreTv;
		public TextView contentTv;
		public TagView tagView;
		public TextView tvAuth;
		public ImageView ivPlace;
		public ImageView ivTime;
		public TextView addressTxt;
		public TextView timeTxt;
		public TextView msgTxt;
		public TextView distanceTxt;
		public CustomGridView gridView;
		public RelativeLayout linParent;
	}
	
	public interface gridviewOnTouchListener {
		void onTouchListener(InviteBean invite);
	}

	public void setGridviewOnTouchListener(gridviewOnTouchListener listener) {
		this.listener = listener;
	}
	
	public interface gridviewOnClickListener {
		public void onClickListener(InviteBean invite);
	}
	
	public void setClickListener(gridviewOnClickListener listener) {
		this.gridViewClickListener = listener;
	}
	
	/**
	 * The click handlers read this field when a tap happens, so setting it also affects rows that
	 * were already bound.
	 */
	public void setLogoImageClickListener(LogoImageClickListener listener) {
		this.mLogoImageClickListener = listener;
	}

}
