/*
 * Domain wrapper for serv_service rows: an upsert by id that generates a UUID for a blank id, and
 * a delete by a list of ids; save() needs the po, while the list save and the delete do not.
 */
package com.lc.ibps.common.serv.domain;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class Service {

	private final NamedParameterJdbcTemplate jdbcTemplate;
	private final ServicePo po;

	public Service(NamedParameterJdbcTemplate jdbcTemplate, ServicePo po) {
		this.jdbcTemplate = jdbcTemplate;
		this.po = po;
	}

	/** Inserts a po without id, else updates it. */
	public void save() {
		save(po);
	}

	public void save(List<ServicePo> pos) {
		for (ServicePo servicePo : pos) {
			save(servicePo);
		}
	}

	private void save(ServicePo servicePo) {
		// The generated id stays on the po, so the caller sees it after saving.
		if (StringUtil.isBlank(servicePo.getId())) {
			servicePo.setId(UUID.randomUUID().toString());
		}
		// MERGE keyed on id inserts a new row, or overwrites every listed column of the existing
		// row.
		jdbcTemplate.update("MERGE INTO serv_service (id, name, key, address, method, type, parent_id, ignore_exception) KEY(id)"
				+ " VALUES (:id, :name, :key, :address, :method, :type, :parentId, :ignoreException)", new BeanPropertySqlParameterSource(servicePo));
	}

	public void deleteByIds(String[] ids) {
		// Unlike deleting events, deleting a service does not remove rows whose parent_id is among
		// the ids.
		jdbcTemplate.update("DELETE FROM serv_service WHERE id IN (:ids)", Collections.singletonMap("ids", Arrays.asList(ids)));
	}
}
