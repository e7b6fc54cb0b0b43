/*
 * Response entity for searching users by condition: result wraps one page of User items and the
 * PageModelBean for that page, on top of the BaseResponse fields.
 */
package com.dralato.bean.search;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.User;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Title: 根据条件搜索用户响应实体
 * 
 */
public class RspSearchUser extends BaseResponse {

	private static final long serialVersionUID = 8304006571348126383L;

	public SearchUserList getResult() {
		return result;
	}

	public void setResult(SearchUserList result) {
		this.result = result;
	}

	private SearchUserList result;

	/**
	 * Non-static inner class; its accessors store and return the given references without copying,
	 * so null values pass straight through.
	 */
	public class SearchUserList implements Serializable {

		private static final long serialVersionUID = 1L;

		public PageModelBean getPageModel() {
			return pageModel;
		}

		public void setPageModel(PageModelBean pageModel) {
			this.pageModel = pageModel;
		}

		public List<User> getList() {
			return list;
		}

		public void setList(List<User> list) {
			this.list = list;
		}

		private PageModelBean pageModel;
		private List<User> list;
	}

}
