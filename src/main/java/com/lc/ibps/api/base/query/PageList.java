package com.lc.ibps.api.base.query;

import java.util.ArrayList;

/** One page of rows and the total count. */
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
