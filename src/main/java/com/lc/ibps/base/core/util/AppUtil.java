package com.lc.ibps.base.core.util;

import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

public class AppUtil {

	/** Scheme, host, port and context path of the current request. */
	public static String getBaseUrl() {
		return ServletUriComponentsBuilder.fromCurrentContextPath().toUriString();
	}
}
