package com.lc.ibps.base.datasource.dynamic;

/** The current thread's data source name. */
public class DbContextHolder {

	private static final ThreadLocal<String> DATA_SOURCE = new ThreadLocal<String>();

	public static void clearDataSource() {
		DATA_SOURCE.remove();
	}
}
