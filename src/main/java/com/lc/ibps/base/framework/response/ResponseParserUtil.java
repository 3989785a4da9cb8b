/*
 * Offers the parser choices as key/name pairs and parses call responses by content type; parse
 * looks only at the content type and never reads the listed keys.
 */
package com.lc.ibps.base.framework.response;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The response parsers: json to maps and lists, text as it is. */
public class ResponseParserUtil {

	/**
	 * Insertion order is kept, so json is always listed before text.
	 */
	private static final Map<String, String> PARSERS = new LinkedHashMap<String, String>();
	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		PARSERS.put("json", "JSON解析器");
		PARSERS.put("text", "文本解析器");
	}

	public static List<Map<String, String>> findResponseParsers() {
		List<Map<String, String>> parsers = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, String> entry : PARSERS.entrySet()) {
			// A new map is built for each entry, so a caller can change the returned list without
			// touching PARSERS.
			Map<String, String> parser = new LinkedHashMap<String, String>();
			parser.put("key", entry.getKey());
			parser.put("name", entry.getValue());
			parsers.add(parser);
		}
		return parsers;
	}

	public static Object parse(String contentType, String body) throws IOException {
		// Matches any content type that contains json in any letter case, such as
		// application/json;charset=UTF-8; a blank body or any other type returns the body as
		// given, null included.
		if (contentType != null && contentType.toLowerCase().contains("json") && !StringUtil.isBlank(body)) {
			// Malformed JSON throws IOException to the caller.
			return MAPPER.readValue(body, Object.class);
		}
		return body;
	}
}
