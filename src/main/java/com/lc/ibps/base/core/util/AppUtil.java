package com.lc.ibps.base.core.util;

import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

public class AppUtil {

	/** 当前请求的应用地址：协议、主机、端口和上下文路径 */
	public static String getBaseUrl() {
		return ServletUriComponentsBuilder.fromCurrentContextPath().toUriString();
	}
}
