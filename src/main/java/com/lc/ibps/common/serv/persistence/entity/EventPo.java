/*
 * Bean form of a serv_event row, mapped column to property by camelCase name; child events link to
 * their main event through parentId.
 */
package com.lc.ibps.common.serv.persistence.entity;

public class EventPo {

	private String id;
	private String parentId;
	private String type; // before/after, blank on a main event
	private String serviceKey;
	/**
	 * Sort number: saveSort sets 1, 2, 3 and so on in list order, and it stays 0 on a new po until
	 * then.
	 */
	private int sn;
	private String enabled; // Y/N
	/**
	 * Only written by the upsert and by the ignore-exception update; its value is not checked
	 * here.
	 */
	private String ignoreException;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getServiceKey() {
		return serviceKey;
	}

	public void setServiceKey(String serviceKey) {
		this.serviceKey = serviceKey;
	}

	public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(String ignoreException) {
		this.ignoreException = ignoreException;
	}
}
