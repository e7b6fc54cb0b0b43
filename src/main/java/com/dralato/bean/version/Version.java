package com.dralato.bean.version;

import java.io.Serializable;

/**
 * APP版本
 */
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;

	private int version; // 版本号（versionCode）
	private int updateType; // 更新方式：1 强制更新
	private String remark; // 更新说明，各条以|分隔

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
