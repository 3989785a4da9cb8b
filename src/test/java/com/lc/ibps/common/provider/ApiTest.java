/*
 * Base class for HTTP tests that start the application on a random port with an in-memory H2
 * database; NON_KEYWORDS=KEY lets the column named key be used without quotes, and subclasses read
 * JSON results with JsonPath.
 */
package com.lc.ibps.common.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/** Calls the endpoints over HTTP; JSON bodies are written with ' for ". */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = "spring.datasource.url=jdbc:h2:mem:serv;NON_KEYWORDS=KEY")
abstract class ApiTest {

	@Autowired
	private TestRestTemplate rest;

	DocumentContext get(String path) {
		return JsonPath.parse(rest.getForObject(path, String.class));
	}

	DocumentContext post(String path, String json) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		// Every single quote becomes a double quote, so "{'id':'a'}" is sent as {"id":"a"} and no
		// value can contain an apostrophe; null sends no body.
		return JsonPath.parse(rest.postForObject(path, new HttpEntity<String>(json == null ? null : json.replace('\'', '"'), headers), String.class));
	}

	static void assertState(int state, DocumentContext result) {
		// On failure the message shows the whole JSON result.
		assertEquals(state, result.read("$.state", Integer.class), result.jsonString());
	}
}
