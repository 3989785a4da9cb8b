package com.lc.ibps.api.base.query;

import java.util.ArrayList;

/** 一页数据及总条数 */
public class PageList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	private final long totalCount;

	public PageList(long totalCount) {
		this.totalCount = totalCount;
	}

	public long getTotalCount() {
		return totalCount;
	}
}
