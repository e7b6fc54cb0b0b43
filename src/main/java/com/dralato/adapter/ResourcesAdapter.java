package com.dralato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.RequirementsBean;

import java.util.List;

/**
 * 资源（资产类需求）网格：每个格子显示一个需求名称。
 */
public class ResourcesAdapter extends YYBaseAdapter<RequirementsBean> {

	public ResourcesAdapter(Context context, List<RequirementsBean> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvName;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_resources, null);
			tvName = (TextView) convertView.findViewById(R.id.resources_item_name);
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}
		tvName.setText(getItem(position).getRequirementName());
		return convertView;
	}
}
