package com.lc.ibps.base.datasource.dynamic;

/** 当前线程的数据源名称 */
public class DbContextHolder {

	private static final ThreadLocal<String> DATA_SOURCE = new ThreadLocal<String>();

	public static void clearDataSource() {
		DATA_SOURCE.remove();
	}
}
