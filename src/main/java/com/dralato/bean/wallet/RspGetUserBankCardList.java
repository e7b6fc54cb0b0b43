/*
 * Response entity for a user's bank card list: result carries one page of Bank entries, the type
 * also returned for the default card, plus its PageModelBean.
 */
package com.dralato.bean.wallet;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.PageModelBean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Title: 查询用户银行卡列表响应实体
 * 
 */
public class RspGetUserBankCardList extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public GetUserBankCardList getResult() {
		return result;
	}

	public void setResult(GetUserBankCardList result) {
		this.result = result;
	}

	private GetUserBankCardList result;

	/**
	 * Inner holder; its setters store the caller's references directly and do no validation of
	 * either field.
	 */
	public class GetUserBankCardList implements Serializable {

		private static final long serialVersionUID = 1L;

		public PageModelBean getPageModel() {
			return pageModel;
		}

		public void setPageModel(PageModelBean pageModel) {
			this.pageModel = pageModel;
		}

		public List<Bank> getList() {
			return list;
		}

		public void setList(List<Bank> list) {
			this.list = list;
		}

		private PageModelBean pageModel;
		private List<Bank> list;
	}

}
