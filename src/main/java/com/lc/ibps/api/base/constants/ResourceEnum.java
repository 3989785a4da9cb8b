/*
 * Kinds of service address: the code "local" or "remote" matches ServicePo.type, and declaration
 * order sets the root folder ids.
 */
package com.lc.ibps.api.base.constants;

public enum ResourceEnum {

	LOCAL("local", "本地服务"),
	REMOTE("remote", "远程服务");

	private final String code;
	private final String text;

	ResourceEnum(String code, String text) {
		this.code = code;
		this.text = text;
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
