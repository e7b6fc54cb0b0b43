/*
 * Response entity for the profession list: result carries one page of Profession records alongside
 * the PageModelBean that describes the paging.
 */
package com.dralato.bean.user;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.PageModelBean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Title: 职业列表响应实体
 * 
 */
public class RspGetProfessionList extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	public GetProfessionList getResult() {
		return result;
	}
	
	public void setResult(GetProfessionList result) {
		this.result = result;
	}
	
	private GetProfessionList result;
	
	/**
	 * Inner holder that the outer response exposes as result; both fields start null until set and
	 * are returned exactly as stored.
	 */
	public class GetProfessionList implements Serializable {

		private static final long serialVersionUID = 1L;
		
		public PageModelBean getPageModel() {
			return pageModel;
		}
		
		public void setPageModel(PageModelBean pageModel) {
			this.pageModel = pageModel;
		}
		
		public List<Profession> getList() {
			return list;
		}
		
		public void setList(List<Profession> list) {
			this.list = list;
		}
		
		private PageModelBean pageModel;
		private List<Profession> list;
	}
	
}
