package com.dralato.bean.city;

import java.io.Serializable;

/**
 * 行政区域（省、市）
 */
public class Region implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 名字
	private String code; // 区域编码

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
