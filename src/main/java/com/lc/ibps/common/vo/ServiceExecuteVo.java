/*
 * Request to execute a service: the service picked by key or given inline as servicePo, the params
 * sent with the call, and the execution type.
 */
package com.lc.ibps.common.vo;

import com.lc.ibps.common.serv.persistence.entity.ServicePo;

import java.util.Map;

public class ServiceExecuteVo {

	/**
	 * Values for executeService's executeType, which executeService only writes to its debug log.
	 */
	public static final String TYPE_FORMAL = "formal";
	public static final String TYPE_TEST = "test";

	private String key;
	private String type;
	private Map<String, Object> params;
	private ServicePo servicePo;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public ServicePo getServicePo() {
		return servicePo;
	}

	public void setServicePo(ServicePo servicePo) {
		this.servicePo = servicePo;
	}
}
