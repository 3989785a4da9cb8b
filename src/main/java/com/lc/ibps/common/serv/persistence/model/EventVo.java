/*
 * Carrier for a batch save: Event.save(EventVo) upserts each event in list order.
 */
package com.lc.ibps.common.serv.persistence.model;

import com.lc.ibps.common.serv.persistence.entity.EventPo;

import java.util.List;

public class EventVo {

	private List<EventPo> events;

	public List<EventPo> getEvents() {
		return events;
	}

	public void setEvents(List<EventPo> events) {
		this.events = events;
	}
}
