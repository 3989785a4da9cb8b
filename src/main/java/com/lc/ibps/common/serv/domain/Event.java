/*
 * Domain wrapper that writes serv_event rows through one template; the po given at construction
 * drives save() and the change methods, while the batch save, delete and sort methods use their
 * own arguments, so an instance without a po can serve those.
 */
package com.lc.ibps.common.serv.domain;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.common.serv.persistence.entity.EventPo;
import com.lc.ibps.common.serv.persistence.model.EventVo;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class Event {

	private final NamedParameterJdbcTemplate jdbcTemplate;
	private final EventPo po;

	public Event(NamedParameterJdbcTemplate jdbcTemplate, EventPo po) {
		this.jdbcTemplate = jdbcTemplate;
		this.po = po;
	}

	/** Inserts a po without id, else updates it. */
	public void save() {
		save(po);
	}

	public void save(EventVo eventVo) {
		// One statement per po in list order; the list must not be null.
		for (EventPo eventPo : eventVo.getEvents()) {
			save(eventPo);
		}
	}

	private void save(EventPo eventPo) {
		// A blank id gets a random UUID written back into the po before the upsert, so the caller
		// can read the new id afterwards.
		if (StringUtil.isBlank(eventPo.getId())) {
			eventPo.setId(UUID.randomUUID().toString());
		}
		// MERGE ... KEY(id) inserts when no row has this id and otherwise overwrites every listed
		// column.
		jdbcTemplate.update("MERGE INTO serv_event (id, parent_id, type, service_key, sn, enabled, ignore_exception) KEY(id)"
				+ " VALUES (:id, :parentId, :type, :serviceKey, :sn, :enabled, :ignoreException)", new BeanPropertySqlParameterSource(eventPo));
	}

	public void changeIgnoreException() {
		// Only the named column changes; of the po's other fields only id is read.
		jdbcTemplate.update("UPDATE serv_event SET ignore_exception = :ignoreException WHERE id = :id", new BeanPropertySqlParameterSource(po));
	}

	public void changeEnabled() {
		jdbcTemplate.update("UPDATE serv_event SET enabled = :enabled WHERE id = :id", new BeanPropertySqlParameterSource(po));
	}

	public void changeEnabledBeforeEvent() {
		changeEnabled("before");
	}

	public void changeEnabledAfterEvent() {
		changeEnabled("after");
	}

	/** The event and its sub-events of that type. */
	private void changeEnabled(String type) {
		MapSqlParameterSource params = new MapSqlParameterSource("id", po.getId()).addValue("enabled", po.getEnabled()).addValue("type", type);
		// With id a, enabled N and type before, row a and the rows with parent_id a and type
		// before all become N, while the after children keep their value.
		jdbcTemplate.update("UPDATE serv_event SET enabled = :enabled WHERE id = :id OR (parent_id = :id AND type = :type)", params);
	}

	/** The events and their sub-events. */
	public void deleteByIds(String[] ids) {
		// Only direct children match, so a row whose parent is itself a child is left in place.
		jdbcTemplate.update("DELETE FROM serv_event WHERE id IN (:ids) OR parent_id IN (:ids)", Collections.singletonMap("ids", Arrays.asList(ids)));
	}

	public void saveSort(String[] ids) {
		for (int i = 0; i < ids.length; i++) {
			// sn is the 1-based position, so ids [c, a] give c sn 1 and a sn 2; an id with no row
			// changes nothing.
			jdbcTemplate.update("UPDATE serv_event SET sn = :sn WHERE id = :id", new MapSqlParameterSource("id", ids[i]).addValue("sn", i + 1));
		}
	}
}
