/*
 * Shows city names as plain white text rows, building a new TextView on every call rather than
 * reusing convertView.
 */
package com.dralato.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.city.CityModel;

import java.util.List;

public class SelectThinkAdapter extends YYBaseAdapter<CityModel> {

	public SelectThinkAdapter(Context context, List<CityModel> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(mContext);
		// Height and left padding are set in raw pixels, so the row's physical size changes with
		// screen density.
		tv.setHeight(150);
		tv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		tv.setText(mItems.get(position).getCityName());
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(10, 0, 0, 0);
		return tv;
	}

}
