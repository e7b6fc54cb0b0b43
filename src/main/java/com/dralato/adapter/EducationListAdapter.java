/*
 * Shows a user's education entries as rows of grade, school name and a start-to-end time span. The
 * host can switch every row between normal and delete mode. In delete mode each row shows a delete
 * icon, and a click on it reports the row position to the ItemDeleteClick listener. Both mode
 * switches redraw the list.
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
import com.dralato.bean.user.UserEducation;

import java.util.List;

public class EducationListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds the caller's list itself, not a copy, so changes to it show after
	 * notifyDataSetChanged.
	 */
	private List<UserEducation> mUserEducations;
	private boolean isDelteMode = false;
	private ItemDeleteClick mItemDelteClickListenr;

	/**
	 * 删除条目
	 */
	public interface ItemDeleteClick {
		/**
		 * Receives only the row position; the adapter itself removes nothing from the list.
		 */
		public void onEduItemDeleteClick(int postion);
	}

	public boolean isDelteMode() {
		return isDelteMode;
	}

	public EducationListAdapter(Context context,
			List<UserEducation> userEducations) {
		this.mContext = context;
		this.mUserEducations = userEducations;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mUserEducations.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public UserEducation getItem(int position) {
		return mUserEducations.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolde holder;
		if (convertView == null) {
			holder = new ViewHolde();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_userinfo_education_layout, null);
			holder.tvGrade = (TextView) convertView
					.findViewById(R.id.item_userinfo_ducation_tv_grade);
			holder.tvSchoolName = (TextView) convertView
					.findViewById(R.id.item_userinfo_ducation_tv_schoolname);
			holder.tvEducaTime = (TextView) convertView
					.findViewById(R.id.item_userinfo_ducation_tv_time);
			holder.ivDelete = (ImageView) convertView
					.findViewById(R.id.item_userinfo_iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolde) convertView.getTag();
		}

		UserEducation education = mUserEducations.get(position);
		String edu = education.getGrade();
		// Either of the two lower grade literals is shown as the single junior_middle_school
		// string, and any other grade is shown as stored; getGrade must not return null here.
		if (edu.equals("小学") || edu.equals("初中")) {
			edu = mContext.getResources().getString(
					R.string.junior_middle_school);
		}

		holder.tvGrade.setText(edu);
		holder.tvSchoolName.setText(education.getSchoolName());
		// The education_time format string receives the start time and then the end time as its
		// two arguments.
		holder.tvEducaTime.setText(mContext.getResources().getString(
				R.string.education_time, education.getStartTime(),
				education.getEndTime()));

		// Visibility is set on every bind, so a recycled row always matches the current mode.
		if (isDelteMode) {
			holder.ivDelete.setVisibility(View.VISIBLE);
		} else {
			holder.ivDelete.setVisibility(View.GONE);
		}
		// Re-attached on each bind so it carries this row's position; the listener field is read
		// at click time, so it can be set or replaced after rows are drawn.
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mItemDelteClickListenr != null)
					mItemDelteClickListenr.onEduItemDeleteClick(position);
			}
		});

		return convertView;
	}

	class ViewHolde {
		TextView tvGrade;
		TextView tvSchoolName;
		TextView tvEducaTime;
		ImageView ivDelete;
	}

	/**
	 * 编辑模式
	 */
	public void change2DeleteMode() {
		isDelteMode = true;
		notifyDataSetChanged();
	}

	/**
	 * 正常模式
	 */
	public void change2NormalMode() {
		isDelteMode = false;
		notifyDataSetChanged();
	}

	public void setItemDeleteClickListener(ItemDeleteClick listener) {
		this.mItemDelteClickListenr = listener;
	}
}
