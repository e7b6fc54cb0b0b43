package com.dralato.bean;

import java.io.Serializable;

/**
 * 竞价排行
 */
public class BiddingRanking implements Serializable {

	private static final long serialVersionUID = 1L;

	private User user; // 出价人
	private float bidPrice; // 出价

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public float getBidPrice() {
		return bidPrice;
	}

	public void setBidPrice(float bidPrice) {
		this.bidPrice = bidPrice;
	}

}
