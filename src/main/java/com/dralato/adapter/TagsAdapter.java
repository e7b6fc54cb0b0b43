package com.dralato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.SearchHotWord;

import java.util.List;

/**
 * 搜索热词标签：每个格子显示一个热词的名称。
 */
public class TagsAdapter extends YYBaseAdapter<SearchHotWord> {

	public TagsAdapter(Context context, List<SearchHotWord> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvTag;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hot_tag, null);
			tvTag = (TextView) convertView.findViewById(R.id.hot_tag_text);
			convertView.setTag(tvTag);
		} else {
			tvTag = (TextView) convertView.getTag();
		}
		tvTag.setText(getItem(position).getName());
		return convertView;
	}
}
