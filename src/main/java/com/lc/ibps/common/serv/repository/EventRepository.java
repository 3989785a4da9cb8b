/*
 * Spring repository that hands out Event domain objects bound to the shared template and reads
 * serv_event rows as EventPo beans.
 */
package com.lc.ibps.common.serv.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.common.serv.domain.Event;
import com.lc.ibps.common.serv.persistence.entity.EventPo;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class EventRepository {

	@Resource
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	public Event newInstance() {
		return newInstance(null);
	}

	public Event newInstance(EventPo po) {
		return new Event(namedParameterJdbcTemplate, po);
	}

	public List<EventPo> query(QueryFilter queryFilter) {
		// Filters on parentId, type, serviceKey and enabled with exact equality, and sorts by sn.
		return queryFilter.query(namedParameterJdbcTemplate, "serv_event", "sn", EventPo.class, "parentId", "type", "serviceKey", "enabled");
	}

	public EventPo get(String id) {
		// singleResult returns null when no row matches and throws
		// IncorrectResultSizeDataAccessException when more than one does.
		return DataAccessUtils.singleResult(namedParameterJdbcTemplate.query("SELECT * FROM serv_event WHERE id = :id", Collections.singletonMap("id", id), new BeanPropertyRowMapper<EventPo>(EventPo.class)));
	}
}
