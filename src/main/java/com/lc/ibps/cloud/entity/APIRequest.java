/*
 * Paging request: pageNo counts from 1, and null parameters mean no filter is applied.
 */
package com.lc.ibps.cloud.entity;

import java.util.Map;

public class APIRequest {

	/** Filters: property name to value. */
	private Map<String, Object> parameters;
	/**
	 * These defaults stay in place when the request does not set the field.
	 */
	private int pageNo = 1;
	private int limit = 20;

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
