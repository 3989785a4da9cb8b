/*
 * Spring repository that creates Service domain objects and reads serv_service rows by id, by key,
 * a page at a time or all at once; WSDL loading is handed on and saves nothing.
 */
package com.lc.ibps.common.serv.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.common.serv.domain.Service;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.common.serv.utils.ServiceUtils;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ServiceRepository {

	@Resource
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * One mapper is reused by every read in this class.
	 */
	private final BeanPropertyRowMapper<ServicePo> rowMapper = new BeanPropertyRowMapper<ServicePo>(ServicePo.class);

	public Service newInstance() {
		return newInstance(null);
	}

	public Service newInstance(ServicePo po) {
		return new Service(namedParameterJdbcTemplate, po);
	}

	public List<ServicePo> findAll() {
		// The whole table sorted by name, with no paging.
		return namedParameterJdbcTemplate.query("SELECT * FROM serv_service ORDER BY name", rowMapper);
	}

	public List<ServicePo> query(QueryFilter queryFilter) {
		// Equality filters on name, key, type and parentId, so a name matches only in full; pages
		// are sorted by name.
		return queryFilter.query(namedParameterJdbcTemplate, "serv_service", "name", ServicePo.class, "name", "key", "type", "parentId");
	}

	public ServicePo get(String id) {
		return DataAccessUtils.singleResult(namedParameterJdbcTemplate.query("SELECT * FROM serv_service WHERE id = :id", Collections.singletonMap("id", id), rowMapper));
	}

	public ServicePo getByKey(String key) {
		// Null when no row has the key; two rows with the same key throw
		// IncorrectResultSizeDataAccessException.
		return DataAccessUtils.singleResult(namedParameterJdbcTemplate.query("SELECT * FROM serv_service WHERE key = :key", Collections.singletonMap("key", key), rowMapper));
	}

	public List<ServicePo> loadByWsdl(String parentId, String type, String wsdl) {
		return ServiceUtils.loadByWsdl(parentId, type, wsdl);
	}
}
