/*
 * HTTP contract under /event for service events: saving one or many, switching the enabled and
 * ignore-exception flags, paged queries, fetching by id, deleting and reordering.
 */
package com.lc.ibps.common.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.serv.persistence.entity.EventPo;
import com.lc.ibps.common.serv.persistence.model.EventVo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/event")
@ResponseBody
public interface IEventService {

	@PostMapping("/save")
	APIResult<Void> save(EventPo eventPo);

	@PostMapping("/changeIgnoreException")
	APIResult<Void> changeIgnoreException(EventPo eventPo);

	@PostMapping("/changeEnabled")
	APIResult<Void> changeEnabled(EventPo eventPo);

	/**
	 * In Event, the method of the same name also sets the children of type before to the new
	 * enabled value; its after twin does the same for type after.
	 */
	@PostMapping("/changeEnabledBeforeEvent")
	APIResult<Void> changeEnabledBeforeEvent(EventPo eventPo);

	@PostMapping("/changeEnabledAfterEvent")
	APIResult<Void> changeEnabledAfterEvent(EventPo eventPo);

	@PostMapping("/saveBatch")
	APIResult<Void> saveBatch(EventVo eventVo);

	@PostMapping("/query")
	APIResult<APIPageList<EventPo>> query(APIRequest request);

	@GetMapping("/get")
	APIResult<EventPo> get(String id);

	/**
	 * Event.deleteByIds removes the listed rows together with their direct children.
	 */
	@PostMapping("/remove")
	APIResult<Void> remove(String[] ids);

	/**
	 * Event.saveSort gives each listed id its position plus one as its sn.
	 */
	@PostMapping("/saveSort")
	APIResult<Void> saveSort(String[] ids);
}
