package com.lc.ibps.base.framework.response;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 服务响应解析器：json 解析为 Map/List，text 原样返回 */
public class ResponseParserUtil {

	public static final String JSON = "json";
	public static final String TEXT = "text";

	private static final Map<String, String> PARSERS = new LinkedHashMap<String, String>();
	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		PARSERS.put(JSON, "JSON解析器");
		PARSERS.put(TEXT, "文本解析器");
	}

	public static List<Map<String, String>> findResponseParsers() {
		List<Map<String, String>> parsers = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, String> entry : PARSERS.entrySet()) {
			Map<String, String> parser = new LinkedHashMap<String, String>();
			parser.put("key", entry.getKey());
			parser.put("name", entry.getValue());
			parsers.add(parser);
		}
		return parsers;
	}

	public static Object parse(String contentType, String body) throws IOException {
		if (contentType != null && contentType.toLowerCase().contains(JSON) && !StringUtil.isBlank(body)) {
			return MAPPER.readValue(body, Object.class);
		}
		return body;
	}
}
