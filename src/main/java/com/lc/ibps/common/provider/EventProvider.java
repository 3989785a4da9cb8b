/*
 * Exposes service-event management through the IEventService contract, with every operation
 * returning an APIResult. Writes go through an Event domain object from eventRepository: save and
 * the three flag changes build it from the incoming EventPo, while batch save, delete and sort
 * start from an empty instance and pass their argument to it. Reads (query, get) call the
 * repository directly and put its data in the result. Each method catches any Exception and hands
 * it to setExceptionResult with the ERROR_EVENT code and text, so failures come back inside the
 * result instead of being thrown.
 */
package com.lc.ibps.common.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IEventService;
import com.lc.ibps.common.serv.domain.Event;
import com.lc.ibps.common.serv.persistence.entity.EventPo;
import com.lc.ibps.common.serv.persistence.model.EventVo;
import com.lc.ibps.common.serv.repository.EventRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 服务事件管理
 */
@Api(tags = "服务事件管理", value = "服务事件管理")
@Service
public class EventProvider extends GenericProvider implements IEventService {

	/**
	 * Injected lazily, so the repository bean is resolved on first use rather than when this
	 * provider is created.
	 */
	@Lazy
	@Resource
	private EventRepository eventRepository;

	@ApiOperation(value = "保存服务事件", notes = "保存服务事件")
	@Override
	public APIResult<Void> save(@RequestBody(required = true) @ApiParam(name = "eventPo", value = "服务事件", required = true) EventPo eventPo) {

		APIResult<Void> result = new APIResult<>();
		try {
			// Calling toString() on a null body throws NullPointerException, which the catch below
			// turns into an ERROR_EVENT result.
			logger.info("com.lc.ibps.common.provider.EventProvider.save()--->EventPo={}", eventPo.toString());

			// The provider only wraps the request data; the storing itself happens in
			// event.save().
			Event event = eventRepository.newInstance(eventPo);
			event.save();
			result.setMessage("保存服务事件成功");

		} catch (Exception e) {
			// Every method in this class reports failures with the same StateEnum.ERROR_EVENT code
			// and text, passing the exception along.
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "修改事件异常处理标识", notes = "修改事件异常处理标识")
	@Override
	public APIResult<Void> changeIgnoreException(@RequestBody(required = true) @ApiParam(name = "eventPo", value = "服务事件", required = true) EventPo eventPo) {
		APIResult<Void> result = new APIResult<>();
		try {
			// The Event is built from the request EventPo, so it carries whatever fields the
			// caller sent; the change itself is made by the domain method.
			Event event = eventRepository.newInstance(eventPo);
			event.changeIgnoreException();
			result.setMessage("修改事件异常处理标识成功");

		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "修改事件状态", notes = "修改事件状态")
	@Override
	public APIResult<Void> changeEnabled(@RequestBody(required = true) @ApiParam(name = "eventPo", value = "服务事件", required = true) EventPo eventPo) {
		APIResult<Void> result = new APIResult<>();
		try {
			// changeEnabled, changeEnabledBeforeEvent and changeEnabledAfterEvent share this exact
			// flow and differ only in which Event method they call.
			Event event = eventRepository.newInstance(eventPo);
			event.changeEnabled();
			result.setMessage("修改事件状态成功");

		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "修改事件级联前置事件状态", notes = "修改事件级联前置事件状态")
	@Override
	public APIResult<Void> changeEnabledBeforeEvent(@RequestBody(required = true) @ApiParam(name = "eventPo", value = "服务事件", required = true) EventPo eventPo) {
		APIResult<Void> result = new APIResult<>();
		try {
			Event event = eventRepository.newInstance(eventPo);
			// Same flow as changeEnabled; only the domain method invoked differs.
			event.changeEnabledBeforeEvent();
			result.setMessage("修改事件级联前置事件状态成功");

		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "修改事件级联后置事件状态", notes = "修改事件级联后置事件状态")
	@Override
	public APIResult<Void> changeEnabledAfterEvent(@RequestBody(required = true) @ApiParam(name = "eventPo", value = "服务事件", required = true) EventPo eventPo) {
		APIResult<Void> result = new APIResult<>();
		try {
			Event event = eventRepository.newInstance(eventPo);
			event.changeEnabledAfterEvent();
			result.setMessage("修改事件级联后置事件状态成功");

		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "批量保存服务事件", notes = "批量保存服务事件")
	@Override
	public APIResult<Void> saveBatch(@RequestBody(required = true) @ApiParam(name = "eventVo", value = "服务事件参数对象", required = true) EventVo eventVo) {
		APIResult<Void> result = new APIResult<>();
		try {
			// Unlike save, the Event starts empty and the whole EventVo is passed to the
			// save(EventVo) overload.
			Event event = eventRepository.newInstance();
			event.save(eventVo);
			result.setMessage("批量保存服务事件成功");

		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取服务事件列表", notes = "获取服务事件列表")
	@Override
	public APIResult<APIPageList<EventPo>> query(@RequestBody(required = true) @ApiParam(name = "request", value = "传入查询请求json字符串", required = true) APIRequest request) {
		APIResult<APIPageList<EventPo>> result = new APIResult<>();
		try {
			// Parameters are logged only when non-empty, otherwise an empty string is logged; a
			// null request fails here and is reported as an event error.
			logger.info("com.lc.ibps.common.provider.EventProvider.query()--->params={}", BeanUtils.isNotEmpty(request.getParameters()) ? request.getParameters().toString() : "");
			// Filtering, paging and sorting come from the request through the inherited
			// getQueryFilter, and the same filter is passed to the repository.
			QueryFilter queryFilter = getQueryFilter(request);
			List<EventPo> listData = eventRepository.query(queryFilter);
			// The plain list is wrapped into the paged API shape by the inherited getAPIPageList.
			APIPageList<EventPo> resultData = getAPIPageList(listData);
			result.setData(resultData);
			result.setMessage("获取服务事件成功列表");

		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取服务事件", notes = "获取服务事件")
	@Override
	public APIResult<EventPo> get(@RequestParam(name = "id", required = true) @ApiParam(name = "id", value = "服务事件id", required = true) String id) {
		APIResult<EventPo> result = new APIResult<>();
		try {
			logger.info("com.lc.ibps.common.provider.EventProvider.get()--->id={}", id);
			// The repository result is set as data without a check, so the success message
			// accompanies whatever get returns for this id.
			EventPo po = eventRepository.get(id);
			result.setData(po);
			result.setMessage("获取服务事件成功");

		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}

		return result;
	}

	@ApiOperation(value = "删除服务事件", notes = "删除服务事件")
	@Override
	public APIResult<Void> remove(@RequestParam(name = "ids", required = true) @ApiParam(name = "ids", value = "服务事件id数组", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<>();
		try {
			logger.info("com.lc.ibps.common.provider.EventProvider.remove()--->ids={}", Arrays.toString(ids));
			// Deletion runs through an empty Event instance, which receives the whole ids array in
			// one call.
			Event event = eventRepository.newInstance();
			event.deleteByIds(ids);
			result.setMessage("删除服务事件成功");

		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

	@Override
	@ApiOperation(value = "服务事件排序", notes = "服务事件排序")
	public APIResult<Void> saveSort(@RequestParam(name = "ids", required = true) @ApiParam(name = "ids", value = "服务事件id数组", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<>();
		try {
			logger.info("com.lc.ibps.common.provider.EventProvider.saveSort()--->EventIds={}", Arrays.toString(ids));
			Event event = eventRepository.newInstance();
			// The ids array is passed as received, so its order is the order saveSort gets;
			// nothing here validates or removes duplicate ids.
			event.saveSort(ids);
			result.setMessage("服务事件排序成功");

		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_EVENT.getCode(), StateEnum.ERROR_EVENT.getText(), e);
		}
		return result;
	}

}
