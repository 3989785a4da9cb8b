/*
 * Tests the service endpoints against a local HTTP peer that stands in for remote REST and SOAP
 * services. startPeer runs once before any test, binds a free port and stores its base URL in
 * peerUrl, which the tests build service addresses from. Tests store definitions through save, run
 * them by key through execute, and compare the peer's echo of method, query and body. Definitions
 * pointing at /fail check how a 500 answer is reported.
 */
package com.lc.ibps.common.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.DocumentContext;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.util.StreamUtils;

class ServiceProviderTest extends ApiTest {

	/**
	 * One operation, add, with SOAP action urn:add in namespace urn:calc; the %s takes peerUrl, so
	 * SOAP calls come back to the peer's /soap path.
	 */
	private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' targetNamespace='urn:calc'>"
			+ "<portType name='P'><operation name='add'/></portType><binding name='B' type='P'><operation name='add'><soap:operation soapAction='urn:add'/></operation></binding>"
			+ "<service name='S'><port name='p' binding='B'><soap:address location='%s/soap'/></port></service></definitions>";

	private static String peerUrl;

	/** The remote REST and SOAP peer: echoes each call (JSON for REST, XML for SOAP), serves the WSDL, fails on /fail. */
	@BeforeAll
	static void startPeer() throws IOException {
		// Port 0 lets the system pick a free port, read back on the next line.
		HttpServer peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		peerUrl = "http://127.0.0.1:" + peer.getAddress().getPort();
		peer.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// A request without a query string gives a null raw query, which shows as "null" in
			// the echo, as in "GET null ".
			String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8);
			boolean xml = path.endsWith(".wsdl") || path.equals("/soap");
			// WSDL paths get the document, /soap gets the SOAPAction header followed by the call,
			// and any other path gets JSON {"echo": call}.
			String answer = path.endsWith(".wsdl") ? String.format(WSDL, peerUrl) : xml ? exchange.getRequestHeaders().getFirst("SOAPAction") + call : new ObjectMapper().writeValueAsString(Collections.singletonMap("echo", call));
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", xml ? "text/xml" : "application/json");
			// /fail still sends the echo body, only with status 500.
			exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		peer.start();
	}

	/**
	 * The name is set equal to the key.
	 */
	private DocumentContext save(String key, String address, String method, String type, String parentId, String ignoreException) {
		return post("/service/save", "{'name':'" + key + "','key':'" + key + "','address':'" + address + "','method':'" + method + "','type':'" + type + "','parentId':'" + parentId + "','ignoreException':'" + ignoreException + "'}");
	}

	/**
	 * params is inserted as raw JSON, so "null" sends a JSON null and objects are embedded as
	 * written.
	 */
	private DocumentContext execute(String key, String params) {
		return post("/service/execute", "{'key':'" + key + "','params':" + params + "}");
	}

	@Test
	void parsersAndTree() {
		DocumentContext parsers = get("/service/findResponseParsers");
		assertState(200, parsers);
		assertEquals(Arrays.asList("json", "text"), parsers.read("$.data[*].key"));
		assertEquals(Arrays.asList("1", "2"), get("/service/getTreeData").read("$.data[0:2].id"));
	}

	@Test
	void saveGetQueryAndRemove() {
		assertState(200, save("crud1", "http://a", "GET", "remote", "crud", "N"));
		save("crud2", "http://b", "GET", "remote", "crud", "N");
		String id = get("/service/loadByKey?key=crud1").read("$.data.id");
		assertState(200, post("/service/save", "{'id':'" + id + "','name':'changed','key':'crud1','type':'remote','parentId':'crud'}"));
		assertEquals("changed", get("/service/get?serviceId=" + id).read("$.data.name"));
		// A second service with an existing key is rejected with state 601.
		assertState(601, save("crud1", "http://c", "GET", "remote", "crud", "N"));

		// Two rows match, so page 2 of size 1 holds only the second one, crud2.
		DocumentContext page = post("/service/query", "{'parameters':{'parentId':'crud','type':'remote'},'pageNo':2,'limit':1}");
		assertEquals(2, page.read("$.data.totalCount", Integer.class));
		assertEquals(Arrays.asList("crud2"), page.read("$.data.dataResult[*].key"));

		assertState(200, post("/service/remove?ids=" + id, null));
		assertNull(get("/service/loadByKey?key=crud1").read("$.data"));
	}

	@Test
	void executeLocalRemoteAndWsdlServices() {
		save("local", "/service/findResponseParsers", "GET", "local", "1", "N");
		// A local service calls this application's own endpoint, so the parser list arrives inside
		// the endpoint's envelope under data.data.
		assertEquals(Arrays.asList("json", "text"), execute("local", "null").read("$.data.data[*].key"));
		save("get", peerUrl + "/rest", "GET", "remote", "2", "N");
		// GET sends params as a query string, with the space encoded as %20; the trailing space is
		// the empty body.
		assertEquals("GET a=1%202 ", execute("get", "{'a':'1 2'}").read("$.data.echo"));
		save("post", peerUrl + "/rest", "POST", "remote", "2", "N");
		// POST sends params as a JSON body, so the raw query echoes as null.
		assertEquals("POST null {\"a\":1}", execute("post", "{'a':1}").read("$.data.echo"));
		// For a SOAP service the address is the WSDL and method names the operation.
		save("soap", peerUrl + "/calc.wsdl", "add", "remote", "2", "N");
		String soap = execute("soap", "{'x':'1<2'}").read("$.data");
		// The action header is sent quoted, and params become child elements of the operation in
		// the target namespace, with "<" escaped as &lt;.
		assertTrue(soap.startsWith("\"urn:add\"POST") && soap.contains("<add xmlns=\"urn:calc\"><x>1&lt;2</x></add>"), soap);

		// With ignoreException Y the 500 answer yields state 200 and null data instead of an
		// error.
		save("ignored", peerUrl + "/fail", "GET", "remote", "2", "Y");
		DocumentContext ignored = execute("ignored", "null");
		assertState(200, ignored);
		assertNull(ignored.read("$.data"));
		save("failing", peerUrl + "/fail", "GET", "remote", "2", "N");
		// With ignoreException N the reported cause names the failing URL.
		assertTrue(execute("failing", "null").read("$.cause", String.class).contains(peerUrl + "/fail"));
		assertState(601, execute("unknown", "null"));
	}

	@Test
	void testRunsAnswerRawText() {
		String po = "{'address':'" + peerUrl + "/rest','method':'GET','type':'remote','parentId':'2'}", raw = "{\"echo\":\"GET null \"}";
		// A test run executes the given servicePo without storing it and returns the peer's raw
		// text instead of parsed JSON.
		assertEquals(raw, post("/service/execute", "{'key':'unstored','type':'test','servicePo':" + po + "}").read("$.data"));
		// Without servicePo a test run has nothing to execute and gets 601.
		assertState(601, post("/service/execute", "{'key':'unstored','type':'test'}"));
		assertEquals(raw, post("/service/testService4NodeDef", po).read("$.data"));
	}

	@Test
	void parseServiceChecksAddresses() {
		// The message means the service address was parsed successfully.
		assertEquals("解析服务地址成功", post("/service/parseService?url=/service/getTreeData&method=GET&type=local", null).read("$.message"));
		// The cause means the service address must not be empty.
		assertEquals("服务地址不能为空", post("/service/parseService?url=&method=GET&type=remote", null).read("$.cause"));
		// PATCH is refused, as is any type other than local or remote on the next line.
		assertState(601, post("/service/parseService?url=http://a&method=PATCH&type=remote", null));
		assertState(601, post("/service/parseService?url=http://a&method=GET&type=other", null));
		// The space makes the address invalid for the node-definition variant.
		assertState(601, post("/service/parseService4NodeDef?url=http://a b&method=GET", null));
	}

	@Test
	void loadAndAddWsdl() {
		String wsdl = "?type=remote&parentId=w&wsdl=" + peerUrl + "/calc.wsdl";
		// loadWsdl only lists the operations; the next query shows nothing was stored.
		assertEquals(Arrays.asList("add"), post("/service/loadWsdl" + wsdl, null).read("$.data[*].method"));
		assertEquals(0, post("/service/query", "{'parameters':{'parentId':'w'}}").read("$.data.totalCount", Integer.class));
		// addWsdl stores each operation with the operation name as its key and the WSDL URL as its
		// address.
		assertEquals(Arrays.asList("add"), post("/service/addWsdl" + wsdl, null).read("$.data[*].key"));
		assertEquals(peerUrl + "/calc.wsdl", post("/service/query", "{'parameters':{'parentId':'w'}}").read("$.data.dataResult[0].address"));
		// /rest answers with JSON, not a WSDL document, so loading it fails with 601.
		assertState(601, post("/service/loadWsdl?type=remote&wsdl=" + peerUrl + "/rest?wsdl", null));
	}
}
