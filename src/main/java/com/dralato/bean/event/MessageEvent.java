/*
 * Adds a list of RspGetMessageList.Message entries to the event type and nested event inherited
 * from YYEvent, so one event can carry messages.
 */
package com.dralato.bean.event;

import com.dralato.bean.message.RspGetMessageList;

import java.util.List;

/**
 * Event Bean
 *
 */
public class MessageEvent extends YYEvent{
	
	private List<RspGetMessageList.Message> list;

	public List<RspGetMessageList.Message> getList() {
		return list;
	}

	public void setList(List<RspGetMessageList.Message> list) {
		this.list = list;
	}

}
