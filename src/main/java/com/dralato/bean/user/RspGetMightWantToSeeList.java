/*
 * Response entity for the might-want-to-see list: result holds a GetMightWantToSeeList that pairs
 * one page of User entries with its PageModelBean.
 */
package com.dralato.bean.user;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.User;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Title: 可能想看列表响应实体
 * 
 */
public class RspGetMightWantToSeeList extends BaseResponse implements
		Serializable {

	private static final long serialVersionUID = 1L;

	public GetMightWantToSeeList getResult() {
		return result;
	}

	public void setResult(GetMightWantToSeeList result) {
		this.result = result;
	}

	private GetMightWantToSeeList result;

	/**
	 * Non-static inner holder, tied to its enclosing response; the accessors keep the given list
	 * and page model by reference, with no copying or null checks.
	 */
	public class GetMightWantToSeeList implements Serializable {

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
