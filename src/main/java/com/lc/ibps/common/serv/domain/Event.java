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

	/** 无id时新增，有id时修改 */
	public void save() {
		save(po);
	}

	public void save(EventVo eventVo) {
		for (EventPo eventPo : eventVo.getEvents()) {
			save(eventPo);
		}
	}

	private void save(EventPo eventPo) {
		if (StringUtil.isBlank(eventPo.getId())) {
			eventPo.setId(UUID.randomUUID().toString());
		}
		jdbcTemplate.update("MERGE INTO serv_event (id, parent_id, type, service_key, sn, enabled, ignore_exception) KEY(id)"
				+ " VALUES (:id, :parentId, :type, :serviceKey, :sn, :enabled, :ignoreException)", new BeanPropertySqlParameterSource(eventPo));
	}

	public void changeIgnoreException() {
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

	/** 事件及其 type 类型的子事件 */
	private void changeEnabled(String type) {
		MapSqlParameterSource params = new MapSqlParameterSource("id", po.getId()).addValue("enabled", po.getEnabled()).addValue("type", type);
		jdbcTemplate.update("UPDATE serv_event SET enabled = :enabled WHERE id = :id OR (parent_id = :id AND type = :type)", params);
	}

	/** 删除事件及其子事件 */
	public void deleteByIds(String[] ids) {
		jdbcTemplate.update("DELETE FROM serv_event WHERE id IN (:ids) OR parent_id IN (:ids)", Collections.singletonMap("ids", Arrays.asList(ids)));
	}

	public void saveSort(String[] ids) {
		for (int i = 0; i < ids.length; i++) {
			jdbcTemplate.update("UPDATE serv_event SET sn = :sn WHERE id = :id", new MapSqlParameterSource("id", ids[i]).addValue("sn", i + 1));
		}
	}
}
