/*
 * Response entity for a user's balance operation list: result holds a page of Balance entries, the
 * same type used for a single balance, with the PageModelBean for that page.
 */
package com.dralato.bean.wallet;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.PageModelBean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Title: 查询用户余额操作列表响应实体
 * 
 */
public class RspGetUserBalanceOperationList extends BaseResponse implements
		Serializable {

	private static final long serialVersionUID = 1L;

	public GetUserBalanceOperationList getResult() {
		return result;
	}

	public void setResult(GetUserBalanceOperationList result) {
		this.result = result;
	}

	private GetUserBalanceOperationList result;

	/**
	 * Non-static inner holder; pageModel and list are stored as given, so either may be null when
	 * read.
	 */
	public class GetUserBalanceOperationList implements Serializable {

		private static final long serialVersionUID = 1L;

		public PageModelBean getPageModel() {
			return pageModel;
		}

		public void setPageModel(PageModelBean pageModel) {
			this.pageModel = pageModel;
		}

		public List<Balance> getList() {
			return list;
		}

		public void setList(List<Balance> list) {
			this.list = list;
		}

		private PageModelBean pageModel;
		private List<Balance> list;
	}

}
