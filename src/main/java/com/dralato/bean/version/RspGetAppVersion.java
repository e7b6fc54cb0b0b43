/*
 * Response entity for querying the app version; result holds a single Version object next to the
 * BaseResponse fields.
 */
package com.dralato.bean.version;

import com.dralato.bean.BaseResponse;

import java.io.Serializable;

/**
 * 查询APP版本响应实体
 */
public class RspGetAppVersion extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public Version getResult() {
		return result;
	}

	public void setResult(Version result) {
		this.result = result;
	}

	private Version result;
}
