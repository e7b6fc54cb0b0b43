/*
 * Renders a list of cities as buttons and reports the tapped city's name to a registered listener.
 * An optional search city gives the button with the same name the selected background.
 * SelectCityAllCityAdapter creates one of these per grid and passes in its own listener and search
 * city.
 */
package com.dralato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dralato.R;
import com.dralato.bean.city.CityModel;

import java.util.List;

public class SelectCityAdapter extends BaseAdapter {
    private List<CityModel> testDatas;
    private Context mContext;
    private CityModel mSearchCity;
    
    public void setSearchCity(CityModel mSearchCity) {
		this.mSearchCity = mSearchCity;
	}
    
    public onSelectCityItemOnclick getOnSelectCityItemOnclick() {
		return onSelectCityItemOnclick;
	}

	public void setOnSelectCityItemOnclick(
			onSelectCityItemOnclick onSelectCityItemOnclick) {
		this.onSelectCityItemOnclick = onSelectCityItemOnclick;
	}

	private onSelectCityItemOnclick onSelectCityItemOnclick;

	public SelectCityAdapter(
			List<CityModel> datas ,Context context){
         this.testDatas = datas;
         mContext=context;
	}
	@Override
	public int getCount() {
		return testDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return testDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder  holder;

		if (convertView==null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.selectcity_item,null);
			holder.botton = (Button) convertView.findViewById(R.id.selectcity_item_btn);
			convertView.setTag(holder);	
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		// The match is by city name equality, so a different CityModel instance with the same name
		// is still highlighted.
		if (mSearchCity != null && testDatas.get(position).getCityName().equals(mSearchCity.getCityName())) {
			holder.botton.setBackgroundResource(R.drawable.selectcity_item_selectd);
		}
		
		holder.botton.setText(testDatas.get(position).getCityName());
		// A new click listener is attached on every bind. It reads the name back from the button's
		// text rather than from the list, so the reported name is the text set just above. The
		// listener field must be set before any tap, or onCitySelected is called on null.
		holder.botton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String city = ((Button)v).getText().toString();
				onSelectCityItemOnclick.onCitySelected(city);
			}
		});
		return convertView;
	}

	private class Holder{
		public Button botton;
	}
	
	/**
	 * Callback that receives the name of the tapped city.
	 */
	public interface onSelectCityItemOnclick{
		void onCitySelected(String cityName);
	}

}
