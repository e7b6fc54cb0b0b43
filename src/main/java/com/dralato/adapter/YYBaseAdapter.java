package com.dralato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器基类：持有上下文、布局填充器和数据列表，子类只需实现 getView。
 * 构造时保存调用方传入的列表引用（为 null 时用空列表），下面的增删方法改动该列表后立即刷新。
 */
public abstract class YYBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mItems;

	public YYBaseAdapter(Context context, List<T> items) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItems = items != null ? items : new ArrayList<T>();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(T item) {
		mItems.add(item);
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> items) {
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	public void removeAll() {
		mItems.clear();
		notifyDataSetChanged();
	}
}
