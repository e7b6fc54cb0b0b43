/*
 * Shows a grid of square photo thumbnails, each with a selection indicator. Each PhotoBean's image
 * name is first looked up as a file in the public pictures directory and loaded from there;
 * otherwise it is turned into a remote URL. Picasso loads either source at the cell size,
 * center-cropped. Selections live in checkedMap by position, are toggled by addCheckedItem and
 * cleared by clearAllCheckedItem, and both refresh the grid.
 */
package com.dralato.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.dralato.R;
import com.dralato.bean.user.PhotoBean;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.WindowUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class NetPhotoListAdapter extends BaseAdapter {
	private Context mContext;
	private List<PhotoBean> mList;
	private double mItemWidth;
	private RelativeLayout.LayoutParams mParams;
	/**
	 * Keys are selected positions; the value is always true and only presence matters, so marks
	 * follow positions rather than photos.
	 */
	private HashMap<Integer, Boolean> checkedMap = null;
	File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	public NetPhotoListAdapter(Context context, List<PhotoBean> list,double column) {
		mContext = context;
		mList = list;
		checkedMap = new HashMap<Integer, Boolean>();
		int width = WindowUtils.getDisplayWidth(mContext);
		// The cell side is the display width split evenly by column, e.g. 1080 px over 3 columns
		// gives 360 px; one LayoutParams built from it is shared by every row.
		double itemWidth =  width/column;
		mItemWidth = itemWidth;
		mParams = new RelativeLayout.LayoutParams((int) mItemWidth,(int) mItemWidth);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PhotoBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolde holder;
		if (convertView == null) {
			holder = new ViewHolde();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_netphotolist, null);
			holder.image = (ImageView) convertView.findViewById(R.id.item_netphoto_iv_photo);
			holder.indicator = (ImageView) convertView.findViewById(R.id.item_netphoto_iv_flag);
			convertView.setTag(holder);
		} else
			holder = (ViewHolde) convertView.getTag();
		PhotoBean photo = mList.get(position);
		String logo = photo.getImage();
		
		
		String path = dir + "/" + logo;
		File file = new File(path);
		if (file.exists()) {
			Picasso.with(mContext).load(file).
			placeholder(R.drawable.default_error).
			error(R.drawable.default_error).
			resize((int)mItemWidth,(int)mItemWidth).
			centerCrop().
			into(holder.image);
		} else if (!TextUtils.isEmpty(logo)) {
			// The cast requires the adapter's context to be an Activity.
			String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, 3);
			Picasso.with(mContext).load(url).
			placeholder(R.drawable.default_error).
			error(R.drawable.default_error).
			resize((int)mItemWidth,(int)mItemWidth).
			centerCrop().
			into(holder.image);
		}
		
		// Visibility is set in both branches so a recycled cell never keeps another position's
		// mark.
		if (null != checkedMap && checkedMap.containsKey(position)) {
			holder.indicator.setVisibility(View.VISIBLE);
		} else {
			holder.indicator.setVisibility(View.INVISIBLE);
		}

		holder.image.setLayoutParams(mParams);
		return convertView;
	}
	
	/**
	 * Toggles the mark: a selected position is removed and an unselected one is added.
	 */
	public void addCheckedItem(int position) {
		if (checkedMap.containsKey(position)) {
			checkedMap.remove(position);
		} else {
			checkedMap.put(position, true);
		}
		this.notifyDataSetChanged();
	}

	public HashMap<Integer, Boolean> getCheckedMap() {
		return checkedMap;
	}
	
	public void clearAllCheckedItem() {
		checkedMap.clear();
		this.notifyDataSetChanged();
	}
	
	
	class ViewHolde {
		ImageView image;
		ImageView indicator;
	}

}
