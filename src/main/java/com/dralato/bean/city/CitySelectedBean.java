/*
 * Records a city name together with the date it was selected, extending DataSupport and
 * Serializable; both fields are set and read only through the accessors.
 */
package com.dralato.bean.city;

import com.dralato.litepal.crud.DataSupport;

import java.io.Serializable;
import java.util.Date;

/**
 * 城市bean
 *
 */
public class CitySelectedBean extends DataSupport implements Serializable{


	private static final long serialVersionUID = 1L;

	// 城市名字
	private String cityname;

	// 选择时间
	private Date selectDate;

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public Date getSelectDate() {
		return selectDate;
	}


	/**
	 * Stores the Date reference as given, so mutating that Date later changes the stored selection
	 * time.
	 */
	public void setSelectDate(Date selectDate) {
		this.selectDate = selectDate;
	}

}
