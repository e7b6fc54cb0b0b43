/*
 * Response entity for searching invites by condition: besides the BaseResponse fields, result
 * carries one page of InviteBean items plus the PageModelBean that describes that page.
 */
package com.dralato.bean.search;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.InviteBean;
import com.dralato.bean.PageModelBean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Title: 根据条件搜索邀请响应实体
 * 
 */
public class RspSearchInvite extends BaseResponse {

	private static final long serialVersionUID = 1680748144097262836L;

	public SearchInviteList getResult() {
		return result;
	}

	public void setResult(SearchInviteList result) {
		this.result = result;
	}

	private SearchInviteList result;

	/**
	 * Declared as a non-static inner class, so each instance holds a reference to an enclosing
	 * RspSearchInvite.
	 */
	public class SearchInviteList implements Serializable {

		private static final long serialVersionUID = 1L;

		public PageModelBean getPageModel() {
			return pageModel;
		}

		public void setPageModel(PageModelBean pageModel) {
			this.pageModel = pageModel;
		}

		public List<InviteBean> getList() {
			return list;
		}

		public void setList(List<InviteBean> list) {
			this.list = list;
		}

		private PageModelBean pageModel;
		private List<InviteBean> list;
	}

}
