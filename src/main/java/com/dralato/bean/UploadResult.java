package com.dralato.bean;

import java.io.Serializable;

/**
 * 文件上传返回结果
 */
public class UploadResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 文件Id
	private String newName; // 服务器上的文件名

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

}
