/*
 * Bean form of a serv_service row; it also carries the built root folders and the unsaved services
 * read from a WSDL.
 */
package com.lc.ibps.common.serv.persistence.entity;

public class ServicePo {

	private String id;
	private String name;
	/**
	 * Looked up by getByKey; a service read from a WSDL gets its operation name here.
	 */
	private String key;
	/**
	 * For a local service this is a path appended to the current request's base URL, otherwise a
	 * full URL; an address ending in wsdl is called over SOAP.
	 */
	private String address;
	private String method; // GET/POST/PUT/DELETE, or the WSDL operation
	private String type; // local/remote
	/**
	 * "0" on the two root folders, whose ids are "1" and "2".
	 */
	private String parentId;
	private String ignoreException; // Y/N

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getIgnoreException() {
		return ignoreException;
	}

	public void setIgnoreException(String ignoreException) {
		this.ignoreException = ignoreException;
	}
}
