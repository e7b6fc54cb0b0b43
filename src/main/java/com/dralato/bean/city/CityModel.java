package com.dralato.bean.city;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 城市实体，同时作为按拼音首字母(nameSort)排序的比较器
 */
public class CityModel implements Serializable, Comparator<CityModel> {

	private static final long serialVersionUID = 1L;

	private String cityName; // 城市名字
	private String nameSort; // 拼音首字母
	private String code; // 城市编码

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getNameSort() {
		return nameSort;
	}

	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 按首字母升序
	 */
	@Override
	public int compare(CityModel lhs, CityModel rhs) {
		return lhs.getNameSort().compareTo(rhs.getNameSort());
	}

}
