/*
 * Shows a user's work experiences, company and occupation, in rows borrowed from the education
 * item layout. Each row has a delete icon that appears only in delete mode. change2DeleteMode and
 * change2NormalMode flip the shared isDelteMode flag and redraw every row. Taps on the icon are
 * forwarded, with the row position, to the listener given to setItemDeleteClickListener, if one is
 * set.
 */
package com.dralato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.user.UserWordExperience;

import java.util.List;

/**
 * 工作经历item
 * @ClassName: WorkExperienceAdapter.java
 */

public class WorkExperienceAdapter extends BaseAdapter{ 
	
	private Context mContext;
	private List<UserWordExperience> mUserWorkExperices;
	/**
	 * Read by every getView call, so a mode switch only shows up after the list is redrawn.
	 */
	private boolean isDelteMode = false;
	private WorkExpItemDeleteClick mItemDelteClickListenr;
	
	
	public WorkExperienceAdapter(Context context, List<UserWordExperience> list){
		mContext = context;
		mUserWorkExperices = list;
	}

	public boolean isDelteMode() {
		return isDelteMode;
	}

	public int getCount() {
		return mUserWorkExperices.size();
	}

	public UserWordExperience getItem(int position) {
		return mUserWorkExperices.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolde holder;
		if (convertView == null) {
			holder = new ViewHolde();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_userinfo_education_layout, null);
			holder.tvGrade = (TextView) convertView.findViewById(R.id.item_userinfo_ducation_tv_grade);
			holder.tvSchoolName = (TextView) convertView.findViewById(R.id.item_userinfo_ducation_tv_schoolname);
			holder.tvEducaTime = (TextView) convertView.findViewById(R.id.item_userinfo_ducation_tv_time);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.item_userinfo_iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolde) convertView.getTag();
		}
		
		// The school-name field of the borrowed layout is hidden but keeps its space. The grade
		// and time fields hold the company and the occupation.
		holder.tvSchoolName.setVisibility(View.INVISIBLE);
		
		UserWordExperience work = mUserWorkExperices.get(position);
		holder.tvGrade.setText(work.getCompanyName());
		holder.tvEducaTime.setText(work.getOccupationName());
		
		// Set in both branches because recycled rows may come from the other mode. INVISIBLE keeps
		// the row's layout unchanged between modes.
		if(isDelteMode){
			holder.ivDelete.setVisibility(View.VISIBLE);
		}else{
			holder.ivDelete.setVisibility(View.INVISIBLE);
		}
		final int itemPosition = position;
		// A new click listener is attached on every bind, so a recycled row reports its current
		// position, not the one it was first made for.
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a registered listener, taps on the icon are ignored.
				if(mItemDelteClickListenr!=null){
					mItemDelteClickListenr.onWorkExpItemDeleteClick(itemPosition);
				}
			}
		});
		
		
		return convertView;
	}
	
	public void change2DeleteMode(){
		this.isDelteMode  = true;
		// Redraws all rows so each delete icon picks up the new flag.
		notifyDataSetChanged();
	}
	
	public void change2NormalMode(){
		this.isDelteMode = false;
		notifyDataSetChanged();
	}
	
	public void setItemDeleteClickListener(WorkExpItemDeleteClick listener){
		mItemDelteClickListenr = listener;
	}
	
	class ViewHolde {
		ImageView ivDelete;// 删除按钮
		TextView tvSchoolName;
		TextView tvGrade;// 公司
		TextView tvEducaTime;// 职位
	}
	
	public interface WorkExpItemDeleteClick{
		public void onWorkExpItemDeleteClick(int position);
	}
}
