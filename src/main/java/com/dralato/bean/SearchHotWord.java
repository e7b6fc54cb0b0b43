package com.dralato.bean;

import java.io.Serializable;

/**
 * 搜索热词
 */
public class SearchHotWord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 热词

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
