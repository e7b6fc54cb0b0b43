package com.dralato.bean;

import java.io.Serializable;

/**
 * 分页信息
 */
public class PageModelBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pageNo; // 当前页
	private int totalPage; // 总页数
	private int totalSize; // 总条数

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

}
