/*
 * Lists professions by name and marks the one whose id equals the current profession id with a
 * check image, reusing inflated rows through Holder.
 */
package com.dralato.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.user.Profession;

import java.util.List;

public class SelectIndustryAdapter extends BaseAdapter {

	private Context mContext;
	private List<Profession> mProfessions;
	private String currentProfessionId;

	
	/**
	 * The new id is reflected only in rows bound after this call.
	 */
	public void setCurrentProfessionId(String currentProfessionId) {
		this.currentProfessionId = currentProfessionId;
	}

	public SelectIndustryAdapter(Context con, List<Profession> professions, String professionId) {
		mContext = con;
		mProfessions = professions;
		currentProfessionId = professionId;
	}

	@Override
	public int getCount() {
		return mProfessions.size();
	}

	@Override
	public Object getItem(int position) {
		return mProfessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.select_industry_item, null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.industry_txt);
			holder.ivSelect = (ImageView) convertView
					.findViewById(R.id.industry_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tvName.setText(mProfessions.get(position).getName());
		
		// TextUtils.equals treats two nulls as equal, so a null current id marks any profession
		// whose id is also null. INVISIBLE rather than GONE keeps the image's space, so names stay
		// aligned whether or not a row is marked.
		if (TextUtils.equals(currentProfessionId,mProfessions.get(position).getId())) {
			holder.ivSelect.setVisibility(View.VISIBLE);
		}else {
			holder.ivSelect.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	private class Holder {
		public TextView tvName;
		public ImageView ivSelect;
	}

}
