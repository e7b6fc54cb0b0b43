/*
 * Binds calendar day cells for a grid. Each entry is a dash-separated string that getView splits
 * into day number, colour tag, month and year. The day is shown on a Button, and the Button is
 * tagged with a year-month-day string. The colour tag picks the text colour and background, then
 * the selected position (clickTemp) sets the final background. Clicking a cell passes its position
 * and that year-month-day string to the registered OnCalendarCellClickListener.
 */
package com.dralato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.dralato.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarCellAdapter extends BaseAdapter {
	private static final String TAG = "GridCellAdapter";
	private final Context mContext;
	private final List<String> list = new ArrayList<String>();
	/**
	 * Position of the highlighted cell; -1 means no cell, since no adapter position is negative.
	 */
	private int clickTemp = -1;

	// 日历的监听
	private OnCalendarCellClickListener mOnCalendarCellClickListener;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param list
	 */
	public CalendarCellAdapter(Context context, List<String> list, int clickTemp) {
		mContext = context;
		this.clickTemp = clickTemp;
		// Entries are copied into the adapter's own list, so later changes to the caller's list
		// are not seen; a null or empty argument leaves the grid with zero cells.
		if (list != null && list.size() > 0) {
			this.list.clear();
			this.list.addAll(list);
		}
	}

	/**
	 * 点击监听的开放方法
	 *
	 * @param mOnCalendarCellClickListener
	 */
	public void setOnCalendarCellClickListener(
			OnCalendarCellClickListener mOnCalendarCellClickListener) {
		this.mOnCalendarCellClickListener = mOnCalendarCellClickListener;
	}

	/**
	 * 点击监听
	 * 
	 */
	public interface OnCalendarCellClickListener {

		public void onCalendarCellClick(int position, String day);

	}

	/**
	 * Only stores the position; the highlight moves when the grid next calls getView, for example
	 * after notifyDataSetChanged.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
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
		CalendarHolder calendarHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.screen_gridcell, null);
			calendarHolder = new CalendarHolder();
			calendarHolder.gridcell = (Button) convertView
					.findViewById(R.id.calendar_day_gridcell);
			calendarHolder.gridCellImg = (ImageView) convertView
					.findViewById(R.id.calenar_daybg_img);
			convertView.setTag(calendarHolder);
		} else {
			calendarHolder = (CalendarHolder) convertView.getTag();
		}

		// Each entry needs at least four parts in the order day-colour-month-year; for example
		// "D-GREY-M-Y" shows D on the button and tags the cell "Y-M-D".
		String[] day_color = list.get(position).split("-");
		String theday = day_color[0];
		String themonth = day_color[2];
		String theyear = day_color[3];

		calendarHolder.gridcell.setText(theday);
		final String time = theyear + "-" + themonth + "-" + theday;
		calendarHolder.gridcell.setTag(time);

		calendarHolder.gridcell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnCalendarCellClickListener.onCalendarCellClick(position,
						time);
			}
		});
		
		// GREY and WHITE differ only in text colour; both clear the background and hide the day
		// image.
		if (day_color[1].equals("GREY")) {
			calendarHolder.gridcell.setTextColor(mContext.getResources()
					.getColor(R.color.customcalendarunselectcolor));
			calendarHolder.gridcell.setBackgroundResource(R.color.alpha);
			calendarHolder.gridCellImg.setVisibility(View.GONE);
		}
		if (day_color[1].equals("WHITE")) {
			calendarHolder.gridcell.setTextColor(mContext.getResources()
					.getColor(R.color.white));
			calendarHolder.gridcell.setBackgroundResource(R.color.alpha);
			calendarHolder.gridCellImg.setVisibility(View.GONE);
		}
		
		if (day_color[1].equals("BLUE")) {
			calendarHolder.gridcell.setTextColor(mContext.getResources()
					.getColor(R.color.white));
			calendarHolder.gridcell.setBackgroundResource(R.drawable.currentdaybg);
		}

		// Runs after the colour branches, so it decides the background of every cell: currentdaybg
		// at the selected position and the transparent colour everywhere else.
		if (clickTemp == position) {
			calendarHolder.gridcell.setBackgroundResource(R.drawable.currentdaybg);
		}else {
			calendarHolder.gridcell.setBackgroundResource(R.color.alpha);
		}
		
		return convertView;
	}

	public class CalendarHolder {
		public Button gridcell;
		public ImageView gridCellImg;
	}

}
