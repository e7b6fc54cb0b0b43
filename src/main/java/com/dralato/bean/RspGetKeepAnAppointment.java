/*
 * Wraps a paged appointment result in a BaseResponse: the outer object holds one
 * GetKeepAnAppointment, which pairs a PageModelBean with a list of AppointmentBean rows.
 */
package com.dralato.bean;

import java.io.Serializable;
import java.util.List;

public class RspGetKeepAnAppointment extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;

	private GetKeepAnAppointment result;
	
	public RspGetKeepAnAppointment(){

	}
	
	public GetKeepAnAppointment getResult() {
		return result;
	}

	public void setResult(GetKeepAnAppointment result) {
		this.result = result;
	}

	/**
	 * As a non-static inner class, each GetKeepAnAppointment holds an implicit reference to its
	 * enclosing RspGetKeepAnAppointment, so creating one needs an outer instance and serializing
	 * it also writes that outer object.
	 */
	public class GetKeepAnAppointment implements Serializable{

		private static final long serialVersionUID = 1L;
		
		private PageModelBean pageModel;
		private List<AppointmentBean> list;
		
		public GetKeepAnAppointment(){
			
		}

		public PageModelBean getPageModel() {
			return pageModel;
		}

		public void setPageModel(PageModelBean pageModel) {
			this.pageModel = pageModel;
		}

		public List<AppointmentBean> getList() {
			return list;
		}

		public void setList(List<AppointmentBean> list) {
			this.list = list;
		}
			
	}
}
