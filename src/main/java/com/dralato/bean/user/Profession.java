/*
 * Profession record, persisted through its DataSupport base, that keeps a profession ID and a
 * name.
 */
package com.dralato.bean.user;

import com.dralato.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 职业表
 */
public class Profession extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1018327013926798648L;

	/**
	 * The id accessors read and write the professionId field.
	 */
	public String getId() {
		return professionId;
	}

	public void setId(String id) {
		this.professionId = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String professionId; // 职业ID
	private String name; // 名字

}
