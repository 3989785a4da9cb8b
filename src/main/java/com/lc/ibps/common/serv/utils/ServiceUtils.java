/*
 * Checks service addresses, turns WSDL operations into service beans, and calls services.
 * executeService builds the URL, then uses callSoap for addresses ending in wsdl and callRest for
 * the rest, and can parse the body by content type. readWsdl serves both loading and SOAP calls,
 * so each SOAP call fetches and parses the WSDL again. All calls share one static RestTemplate.
 */
package com.lc.ibps.common.serv.utils;

import com.lc.ibps.api.base.constants.ResourceEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.response.ResponseParserUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.common.vo.ServiceExecuteVo;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.UriComponentsBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServiceUtils {

	private static final Logger logger = LoggerFactory.getLogger(ServiceUtils.class);

	/**
	 * The only methods accepted for non-WSDL addresses; they are compared case-sensitively, so
	 * "get" is rejected.
	 */
	private static final List<String> METHODS = Arrays.asList("GET", "POST", "PUT", "DELETE");
	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
	/**
	 * SOAP 1.1 binding namespace; the address and the soapAction values are looked up only under
	 * it.
	 */
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/";
	private static final RestTemplate REST_TEMPLATE = new RestTemplate();

	/** Puts the folders local (id 1) and remote (id 2) in front. */
	public static void buildRoot(List<ServicePo> pos) {
		for (ResourceEnum resource : ResourceEnum.values()) {
			ServicePo root = new ServicePo();
			root.setId(String.valueOf(resource.ordinal() + 1));
			root.setParentId("0");
			root.setName(resource.getText());
			root.setType(resource.getCode());
			// Inserting at the ordinal keeps declaration order: local goes to index 0, then remote
			// to index 1, ahead of the rows already there; pos must allow insertion.
			pos.add(resource.ordinal(), root);
		}
	}

	public static void validateServiceUrl(APIResult<?> result, String url, String method, String parentId, String type) {
		// type must equal a code exactly, so "Local" or null fail.
		if (Arrays.stream(ResourceEnum.values()).noneMatch(resource -> resource.getCode().equals(type))) {
			throw new BaseException("服务类型【" + type + "】不正确");
		}
		if (StringUtil.isBlank(parentId)) {
			throw new BaseException("父节点不能为空");
		}
		validate(result, url, method, parentId, type);
	}

	/**
	 * No type or parent checks here, so WSDL operations read through this call get a null parentId
	 * and type.
	 */
	public static void validateServiceUrl(APIResult<?> result, String url, String method) {
		validate(result, url, method, null, null);
	}

	/** A WSDL address without method: its operations go into the result's data. */
	@SuppressWarnings("unchecked")
	private static void validate(APIResult<?> result, String url, String method, String parentId, String type) {
		if (StringUtil.isBlank(url)) {
			throw new BaseException("服务地址不能为空");
		}
		try {
			new URI(url);
		} catch (URISyntaxException e) {
			throw new BaseException("服务地址【" + url + "】格式不正确");
		}
		// A WSDL address without a method means loading the operation list, which fetches the
		// WSDL; with a null result the address is still checked and the list is dropped.
		if (isWsdl(url) && StringUtil.isBlank(method)) {
			List<ServicePo> pos = loadByWsdl(parentId, type, url);
			if (result != null) {
				((APIResult<Object>) result).setData(pos);
			}
			return;
		}
		// For a WSDL address that has a method, the method is not checked against the WSDL.
		if (!isWsdl(url) && !METHODS.contains(method)) {
			throw new BaseException("请求方式【" + method + "】不正确");
		}
		if (result != null) {
			result.setMessage("解析服务地址成功");
		}
	}

	private static boolean isWsdl(String url) {
		return url.toLowerCase().endsWith("wsdl");
	}

	private static Document readWsdl(String wsdl) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for the getElementsByTagNameNS lookups that follow.
			factory.setNamespaceAware(true);
			// Any DOCTYPE declaration makes the parse fail, and that failure comes out as
			// BaseException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// The string is read as a URI, so the WSDL is fetched from that address.
			return factory.newDocumentBuilder().parse(wsdl);
		} catch (Exception e) {
			throw new BaseException("解析WSDL【" + wsdl + "】失败", e);
		}
	}

	/** One service per operation, named after it. */
	public static List<ServicePo> loadByWsdl(String parentId, String type, String wsdl) {
		NodeList operations = readWsdl(wsdl).getElementsByTagNameNS(WSDL_NS, "operation");
		Set<String> names = new LinkedHashSet<String>();
		for (int i = 0; i < operations.getLength(); i++) {
			// wsdl:operation appears under both portType and binding, so each name is seen twice;
			// the LinkedHashSet keeps one copy in first-seen order, so add, sub, add, sub gives
			// add, sub.
			names.add(((Element) operations.item(i)).getAttribute("name"));
		}
		List<ServicePo> pos = new ArrayList<ServicePo>();
		for (String name : names) {
			ServicePo po = new ServicePo();
			po.setName(name);
			po.setKey(name);
			po.setMethod(name);
			po.setAddress(wsdl);
			po.setType(type);
			po.setParentId(parentId);
			// No id is set, so saving these beans generates UUIDs.
			pos.add(po);
		}
		return pos;
	}

	public static Object executeService(String executeType, ServicePo service, Map<String, Object> params, boolean parse, boolean ignoreException) {
		String url = ResourceEnum.LOCAL.getCode().equals(service.getType()) ? AppUtil.getBaseUrl() + service.getAddress() : service.getAddress();
		logger.debug("执行服务({})：{} {}", executeType, service.getMethod(), url);
		try {
			ResponseEntity<String> response = isWsdl(url) ? callSoap(url, service.getMethod(), params) : callRest(url, service.getMethod(), params);
			MediaType contentType = response.getHeaders().getContentType();
			// With parse off, or with a response that is not JSON, the raw body string is
			// returned.
			return parse ? ResponseParserUtil.parse(contentType == null ? null : contentType.toString(), response.getBody()) : response.getBody();
		} catch (Exception e) {
			// RestTemplate's default error handling throws on 4xx and 5xx responses, so those also
			// end up here.
			if (ignoreException) {
				logger.warn("服务【{}】调用异常", url, e);
				return null;
			}
			throw new BaseException("服务【" + url + "】调用异常", e);
		}
	}

	/** GET sends the params as query parameters, the others as a JSON body. */
	private static ResponseEntity<String> callRest(String url, String method, Map<String, Object> params) {
		// Only the exact name GET takes this branch.
		if (HttpMethod.GET.matches(method)) {
			UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url);
			if (params != null) {
				// {a=1, b=x y} becomes ?a=1&b=x%20y once encoded below.
				params.forEach((name, value) -> builder.queryParam(name, value));
			}
			return REST_TEMPLATE.exchange(builder.encode().build().toUri(), HttpMethod.GET, null, String.class);
		}
		// Null params send no body.
		return REST_TEMPLATE.exchange(url, HttpMethod.valueOf(method), new HttpEntity<Map<String, Object>>(params), String.class);
	}

	/** A SOAP 1.1 call of the operation, one element per param. */
	private static ResponseEntity<String> callSoap(String wsdl, String operation, Map<String, Object> params) {
		Document document = readWsdl(wsdl);
		// The operation element uses the WSDL's targetNamespace as its default namespace.
		String namespace = document.getDocumentElement().getAttribute("targetNamespace");
		// Takes the first SOAP 1.1 address; a WSDL without one fails here, and the error reaches
		// executeService's handler.
		String location = ((Element) document.getElementsByTagNameNS(SOAP_NS, "address").item(0)).getAttribute("location");
		String soapAction = "";
		NodeList soapOperations = document.getElementsByTagNameNS(SOAP_NS, "operation");
		for (int i = 0; i < soapOperations.getLength(); i++) {
			Element soapOperation = (Element) soapOperations.item(i);
			// A soap:operation sits inside the binding's wsdl:operation, whose name is compared;
			// the last match wins, and no match leaves an empty action.
			if (operation.equals(((Element) soapOperation.getParentNode()).getAttribute("name"))) {
				soapAction = soapOperation.getAttribute("soapAction");
			}
		}
		StringBuilder body = new StringBuilder("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		body.append('<').append(operation).append(" xmlns=\"").append(HtmlUtils.htmlEscape(namespace, "UTF-8")).append("\">");
		if (params != null) {
			// Names become element names as given and values are escaped; a null value is sent as
			// the text null. Operation add with {a=1} gives <add xmlns="ns"><a>1</a></add>.
			params.forEach((name, value) -> body.append('<').append(name).append('>').append(HtmlUtils.htmlEscape(String.valueOf(value), "UTF-8")).append("</").append(name).append('>'));
		}
		body.append("</").append(operation).append("></soap:Body></soap:Envelope>");
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(new MediaType(MediaType.TEXT_XML, StandardCharsets.UTF_8));
		// SOAP 1.1 expects the action in quotes, even when it is empty.
		headers.set("SOAPAction", "\"" + soapAction + "\"");
		return REST_TEMPLATE.exchange(location, HttpMethod.POST, new HttpEntity<String>(body.toString(), headers), String.class);
	}

	public static Object testService2(ServicePo servicePo) {
		// Test call: no params, the raw body is returned, and failures are thrown rather than
		// ignored.
		return executeService(ServiceExecuteVo.TYPE_TEST, servicePo, null, false, false);
	}
}
