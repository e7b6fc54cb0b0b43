/*
 * Shows one row per entry of the supplied name list, each with its label and a grid of that
 * entry's cities. The constructor loads every entry's cities from DBUtils up front into a map, so
 * getView only does lookups. Each bind builds a fresh SelectCityAdapter for the grid and hands it
 * the current search city and click listener, so both setters affect only rows bound after they
 * are called.
 */
package com.dralato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.city.CityModel;
import com.dralato.db.DBUtils;
import com.dralato.widget.CityGridview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCityAllCityAdapter extends BaseAdapter {
	private List<String> nameSorts;
	/**
	 * Keyed by the entries of nameSorts; duplicate entries share one slot, and the later query's
	 * result is the one kept.
	 */
	private Map<String, List<CityModel>> mAllDatas;
	private Context mContext;
    private CityModel mSearchCity;
	
    public void setSearchCity(CityModel mSearchCity) {
		this.mSearchCity = mSearchCity;
	}
    
    public void setOnSelectCityItemOnclick(
			SelectCityAdapter.onSelectCityItemOnclick onSelectCityItemOnclick) {
		this.onSelectCityItemOnclick = onSelectCityItemOnclick;
	}

	private SelectCityAdapter.onSelectCityItemOnclick onSelectCityItemOnclick;
    
	public SelectCityAllCityAdapter(Context con, List<String> nameSorts) {
		mContext = con;
		this.nameSorts = nameSorts;
		mAllDatas = new HashMap<String, List<CityModel>>();
		// Runs one database query per entry, on whatever thread constructs the adapter.
		for (int i = 0; i < this.nameSorts.size(); i++) {
			mAllDatas.put(this.nameSorts.get(i), DBUtils.getCityByNameSort(this.nameSorts.get(i)));
		}
	}
	@Override
	public int getCount() {
		return nameSorts.size();
	}

	@Override
	public Object getItem(int position) {
		return nameSorts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.select_city_allcity_item, null);
			holder = new Holder();
			holder.nameSort = (TextView) convertView.findViewById(R.id.allcity_namesort);
			holder.cityGridview = (CityGridview) convertView.findViewById(R.id.allcity_gridview);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		holder.nameSort.setText(nameSorts.get(position));
		List<CityModel> datas = mAllDatas.get(nameSorts.get(position));
		SelectCityAdapter sca = new SelectCityAdapter(datas, mContext);
		sca.setSearchCity(mSearchCity);
		sca.setOnSelectCityItemOnclick(onSelectCityItemOnclick);
		holder.cityGridview.setAdapter(sca);
		return convertView;
	}

	private class Holder{
		public TextView nameSort;
		public CityGridview cityGridview;
	}
    
}
