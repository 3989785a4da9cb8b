/*
 * Numeric result states that are copied into APIResult.state; SUCCESS (200) is that field's
 * default, and the other two codes are error states.
 */
package com.lc.ibps.api.base.constants;

public enum StateEnum {

	SUCCESS(200, "成功"),
	ERROR_SERVICE(601, "服务管理异常"),
	ERROR_EVENT(602, "服务事件异常");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
