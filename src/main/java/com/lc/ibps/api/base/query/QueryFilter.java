/*
 * Holds one request's filter map and paging, and turns them into two queries on a single table: a
 * count query, then a page query whose rows are mapped onto a bean type by matching column names
 * to properties.
 */
package com.lc.ibps.api.base.query;

import com.lc.ibps.base.core.util.BeanUtils;

import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class QueryFilter {

	private final Map<String, Object> parameters;
	private final int pageNo;
	private final int limit;

	public QueryFilter(Map<String, Object> parameters, int pageNo, int limit) {
		this.parameters = parameters;
		this.pageNo = pageNo;
		this.limit = limit;
	}

	/** One page of table; only the listed properties (camelCase of the columns) filter, by named parameters. */
	public <T> PageList<T> query(NamedParameterJdbcTemplate jdbcTemplate, String table, String orderBy, Class<T> type, String... properties) {
		// "1 = 1" lets each filter be appended with a leading AND, and it keeps the SQL valid when
		// no filter applies.
		StringBuilder where = new StringBuilder(" WHERE 1 = 1");
		MapSqlParameterSource params = new MapSqlParameterSource();
		for (String property : properties) {
			Object value = parameters == null ? null : parameters.get(property);
			// Null values, empty strings, and empty collections, maps or arrays are skipped, so
			// that property does not filter at all.
			if (BeanUtils.isNotEmpty(value)) {
				where.append(" AND ").append(property.replaceAll("([A-Z])", "_$1").toLowerCase()).append(" = :").append(property);
				params.addValue(property, value);
			}
		}
		// The total is counted with the same filters but without paging, so it can be larger than
		// the page.
		PageList<T> pageList = new PageList<T>(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + table + where, params, Long.class));
		// Offset is (pageNo - 1) * limit, so page 3 with limit 20 skips 40 rows.
		params.addValue("limit", limit).addValue("offset", (pageNo - 1) * limit);
		pageList.addAll(jdbcTemplate.query("SELECT * FROM " + table + where + " ORDER BY " + orderBy + " LIMIT :limit OFFSET :offset", params, new BeanPropertyRowMapper<T>(type)));
		return pageList;
	}
}
