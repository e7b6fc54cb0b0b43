/*
 * Response entity for a seller list: result holds a GetSellerList, which pairs one page of
 * SellerBean items with the PageModelBean describing the paging.
 */
package com.dralato.bean.seller;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.SellerBean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Title: 卖家列表响应实体
 * 
 */
public class RspGetSellerList extends BaseResponse implements Serializable {

	private static final long serialVersionUID = -7564630941439174929L;

	public GetSellerList getResult() {
		return result;
	}

	public void setResult(GetSellerList result) {
		this.result = result;
	}

	private GetSellerList result;

	/**
	 * Inner, non-static holder; list and pageModel are set independently, so code reading the list
	 * cannot assume pageModel has been filled in too.
	 */
	public class GetSellerList implements Serializable {

		private static final long serialVersionUID = 1L;

		public PageModelBean getPageModel() {
			return pageModel;
		}

		public void setPageModel(PageModelBean pageModel) {
			this.pageModel = pageModel;
		}

		public List<SellerBean> getList() {
			return list;
		}

		public void setList(List<SellerBean> list) {
			this.list = list;
		}

		private PageModelBean pageModel;
		private List<SellerBean> list;
	}

}
