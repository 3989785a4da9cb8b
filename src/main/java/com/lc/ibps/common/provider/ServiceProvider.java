/*
 * Exposes service-management operations to callers: reading the service list as a tree or a paged
 * query, loading one service by id or key, saving and deleting services, running a service,
 * checking service addresses and importing services from a WSDL address. Each method builds its
 * own APIResult, hands the work to the injected ServiceRepository or to ServiceUtils, and sets a
 * success message only after that work returns. Every method catches any exception and records it
 * through setExceptionResult with the ERROR_SERVICE code and text, so failures inside the try
 * blocks reach the caller inside the result instead of being thrown. The only shared state is the
 * repository field.
 */
package com.lc.ibps.common.provider;

import com.lc.ibps.api.base.constants.ResourceEnum;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.framework.response.ResponseParserUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IServiceService;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.common.serv.repository.ServiceRepository;
import com.lc.ibps.common.serv.utils.ServiceUtils;
import com.lc.ibps.common.vo.ServiceExecuteVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = { "服务管理管理" }, value = "服务管理数据")
@Service
public class ServiceProvider extends GenericProvider implements IServiceService {

	// Single data-access point for service records, injected by Spring through @Resource; all
	// reads, saves and deletes in this class go through it or through domain objects it creates.
	@Resource
	private ServiceRepository serviceRepository;

	@ApiOperation(value = "获取解析器数据", notes = "获取解析器数据")
	@Override
	public APIResult<List<Map<String, String>>> findResponseParsers() {
		APIResult<List<Map<String, String>>> result = new APIResult<List<Map<String, String>>>();
		try {		
			// The parser list comes from ResponseParserUtil, not from the database, so this is the
			// one operation that never touches the repository.
			result.setData(ResponseParserUtil.findResponseParsers());
			result.setMessage("获取解析器数据成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取服务树", notes = "获取服务树")
	@Override
	public APIResult<List<ServicePo>> getTreeData() {
		APIResult<List<ServicePo>> result = new APIResult<List<ServicePo>>();
		try {
			logger.info("com.lc.ibps.common.provider.ServiceProvider.getTreeData()--->");
			// Loads every stored service with no filtering, then passes the whole list to
			// ServiceUtils.buildRoot before returning that same list.
			List<ServicePo> pos = serviceRepository.findAll();
			ServiceUtils.buildRoot(pos);
			result.setData(pos);
			result.setMessage("获取服务树成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}finally {
			// Runs on success and on failure, so the data-source selection held in DbContextHolder
			// does not carry past this call; this is the only method here that clears it.
			DbContextHolder.clearDataSource();
		}
		return result;
	}

	@ApiOperation(value = "服务管理列表(分页条件查询)数据", notes = "服务管理列表(分页条件查询)数据")
	@Override
	public APIResult<APIPageList<ServicePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<ServicePo>> result = new APIResult<APIPageList<ServicePo>>();
		try {
			// Filtering and paging criteria are read from the request into a QueryFilter, and the
			// repository result is then wrapped as a page list.
			QueryFilter queryFilter = getQueryFilter(request);
			List<ServicePo> data = serviceRepository.query(queryFilter);
			APIPageList<ServicePo> apiPageData = getAPIPageList(data);
			result.setData(apiPageData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "根据id查询服务管理", notes = "根据id查询服务管理")
	@Override
	public APIResult<ServicePo> get(@ApiParam(name = "serviceId", value = "服务Id", required = true) @RequestParam(name = "serviceId", required = true) String serviceId) {
		APIResult<ServicePo> result = new APIResult<ServicePo>();
		try {
			ServicePo servicePo = serviceRepository.get(serviceId);
			result.setData(servicePo);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "保存", notes = "保存服务管理信息")
	@Override
	public APIResult<Void> save(@ApiParam(name = "servicePo", value = "服务管理对象", required = true) @RequestBody(required = true) ServicePo servicePo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// A null body makes toString() throw here; because this is inside the try, it comes
			// back as an ERROR_SERVICE result.
			logger.info(" com.lc.ibps.serv.provider.ServiceProvider.save()--->servicePo: {}", servicePo.toString());
			// The request object is wrapped in a domain Service, and the save is done by that
			// domain object, not by the repository directly.
			com.lc.ibps.common.serv.domain.Service service = serviceRepository.newInstance(servicePo);
			service.save();
			result.setMessage("保存服务管理成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "删除", notes = "删除服务管理")
	@Override
	public APIResult<Void> remove(@ApiParam(name = "ids", value = "服务管理ID数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// A domain instance built without data is used only to delete every id in the array in
			// one call.
			com.lc.ibps.common.serv.domain.Service domain = serviceRepository.newInstance();
			domain.deleteByIds(ids);
			result.setMessage("删除服务管理成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "运行服务", notes = "运行服务")
	@Override
	public APIResult<Object> execute(@ApiParam(name = "serviceExecuteVo", value = "服务请求执行对象", required = true) @RequestBody(required = true) ServiceExecuteVo serviceExecuteVo) {
		APIResult<Object> apiResult = new APIResult<Object>();
		Object result = null;
		logger.info("com.lc.ibps.common.provider.ServiceProvider.execute()--->serviceExecuteVo: {}", serviceExecuteVo.toString());
		try {
			String key = serviceExecuteVo.getKey();
			// 传递参数
			Map<String, Object> params = serviceExecuteVo.getParams();
			ServicePo service = serviceRepository.getByKey(key);
			// A blank or missing type falls back to TYPE_FORMAL; the test comparison ignores case,
			// so "TEST" or "test" both pick the test branch.
			String executeType = StringUtil.isBlank(serviceExecuteVo.getType()) ? ServiceExecuteVo.TYPE_FORMAL : serviceExecuteVo.getType();
			if (ServiceExecuteVo.TYPE_TEST.equalsIgnoreCase(executeType)) {
				// 测试时数据库中查不到服务，则使用请求中传入的服务数据
				if (BeanUtils.isEmpty(service)) {
					service = serviceExecuteVo.getServicePo();
				}
				// Reached when neither the stored record nor the request carried a service; the
				// message names the requested key.
				if (BeanUtils.isEmpty(service)) {
					throw new BaseException("服务【" + key + "】不存在或服务数据参数为空，请检查服务管理数据！");
				}
				String url = service.getAddress();
				String method = service.getMethod();
				String type = service.getType();
				String parentId = service.getParentId();
				// 验证测试参数
				ServiceUtils.validateServiceUrl(null, url, method, parentId, type);
				// Test runs pass null parameters and false for both flags, so the params sent in
				// the request are ignored on this path.
				result = ServiceUtils.executeService(executeType, service, null, false, false);
				apiResult.setMessage("测试服务成功");
			} else {
				// Unlike the test path there is no fallback to request data: a key with no stored
				// service always ends in this error.
				if (BeanUtils.isEmpty(service)) {
					throw new BaseException("服务【" + key + "】不存在，请检查服务管理数据！");
				}
				logger.debug("=========执行后置服务标识：{}，是否忽略异常：{}=========>", service.getKey(), service.getIgnoreException());
				try {
					// The last flag is true only when the stored ignoreException value is exactly
					// "Y".
					result = ServiceUtils.executeService(executeType, service, params, true, "Y".equals(service.getIgnoreException()));
					apiResult.setMessage("执行服务成功");
				} catch (Exception e) {
					// Only an exact "N" rethrows as a wrapped error; any other value, null
					// included, logs a warning and carries on with result still null and no
					// success message. For example, a service with ignoreException null whose call
					// fails returns an APIResult with null data and no error code.
					if ("N".equals(service.getIgnoreException())) {
						throw new BaseException("服务【" + service.getAddress() + "】调用异常", e);
					}
					logger.warn("服务【{}】调用异常", service.getAddress(), e);
				}
			}
			// Set on both paths, so data may be null when a failure was ignored.
			apiResult.setData(result);
		} catch (Exception e) {
			setExceptionResult(apiResult, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return apiResult;
	}

	@ApiOperation(value = "加载服务", notes = "加载服务")
	@Override
	public APIResult<ServicePo> loadByKey(@ApiParam(name = "key", value = "服务key", required = true) @RequestParam(name = "key", required = true) String key) {
		APIResult<ServicePo> result = new APIResult<ServicePo>();
		try {
			ServicePo po = serviceRepository.getByKey(key);
			result.setData(po);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "解析服务地址", notes = "解析服务地址")
	@Override
	public APIResult<Void> parseService(@ApiParam(name = "url", value = "服务地址", required = true) @RequestParam(name = "url", required = true) String url, @ApiParam(name = "method", value = "请求方式", required = false) @RequestParam(name = "method", required = false, defaultValue = "POST") String method,
			@ApiParam(name = "type", value = "类型", required = true) @RequestParam(name = "type", required = true) String type,
			@ApiParam(name = "parentId", value = "父节点", required = false) @RequestParam(name = "parentId", required = false, defaultValue = "2") String parentId) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.ServiceProvider.parseService()--->url: {}, method: {}, type: {}, parentId: {}", url, method, type, parentId);
			if (ResourceEnum.LOCAL.getCode().equals(type)) {
				url = AppUtil.getBaseUrl() + url;
			}
			// The success message is set only if validation returns without throwing; parentId
			// defaults to "2" when the caller omits it.
			ServiceUtils.validateServiceUrl(null, url, method, parentId, type);
			result.setMessage("解析服务地址成功");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "解析服务地址", notes = "解析服务地址", hidden = true)
	@Override
	public APIResult<Void> parseService4NodeDef(@ApiParam(name = "url", value = "服务地址", required = true) @RequestParam(name = "url", required = true) String url, @ApiParam(name = "method", value = "请求方式", required = false) @RequestParam(name = "method", required = false, defaultValue = "POST") String method) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			logger.info("com.lc.ibps.common.provider.ServiceProvider.parseService4NodeDef()--->url: {}, method: {}", url, method);
			// Unlike parseService, the result object itself is handed to the validator and no
			// success message is set here.
			ServiceUtils.validateServiceUrl(result, url, method);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "测试服务", notes = "测试服务", hidden = true)
	@Override
	public APIResult<Object> testService4NodeDef(@ApiParam(name = "servicePo", value = "服务对象", required = true) @RequestBody(required = true) @Valid ServicePo servicePo) {
		APIResult<Object> result = new APIResult<Object>();
		try {
			logger.info("com.lc.ibps.common.provider.ServiceProvider.testService4NodeDef()--->servicePo: {}", servicePo.toString());
			// Address and method are checked first, so testService2 runs only on a service that
			// passed this validation.
			ServiceUtils.validateServiceUrl(null, servicePo.getAddress(), servicePo.getMethod());
			Object testResult = ServiceUtils.testService2(servicePo);
			result.setData(testResult);
			result.setMessage("测试服务");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "添加wsdl服务", notes = "添加wsdl服务")
	@Override
	public APIResult<List<ServicePo>> addWsdl(@ApiParam(name = "wsdl", value = "服务地址", required = true) @RequestParam(name = "wsdl", required = true) String wsdl,
			@ApiParam(name = "type", value = "类型", required = true) @RequestParam(name = "type", required = true, defaultValue = "remote") String type,
			@ApiParam(name = "parentId", value = "父节点", required = true) @RequestParam(name = "parentId", required = false, defaultValue = "2") String parentId) {
		APIResult<List<ServicePo>> result = new APIResult<List<ServicePo>>();
		try {
			logger.info("com.lc.ibps.common.provider.ServiceProvider.addWsdl()--->wsdl: {}, type: {}, parentId: {}", wsdl, type, parentId);
			// WSDL addresses are validated with a null method, since the operations inside the
			// WSDL supply their own.
			ServiceUtils.validateServiceUrl(result, wsdl, null, parentId, type);
			// One WSDL can yield several services, all placed under the given parentId and type.
			List<ServicePo> services = serviceRepository.loadByWsdl(parentId, type, wsdl);
			com.lc.ibps.common.serv.domain.Service service = serviceRepository.newInstance();
			// The whole list is saved through one domain instance; the returned result carries
			// only the message, not the saved list.
			service.save(services);
			result.setMessage("添加wsdl服务");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "加载wsdl服务", notes = "加载wsdl服务")
	@Override
	public APIResult<List<ServicePo>> loadWsdl(@ApiParam(name = "wsdl", value = "服务地址", required = true) @RequestParam(name = "wsdl", required = true) String wsdl,
			@ApiParam(name = "type", value = "类型", required = true) @RequestParam(name = "type", required = true, defaultValue = "remote") String type,
			@ApiParam(name = "parentId", value = "父节点", required = true) @RequestParam(name = "parentId", required = false, defaultValue = "2") String parentId) {
		APIResult<List<ServicePo>> result = new APIResult<List<ServicePo>>();
		try {
			logger.info("com.lc.ibps.common.provider.ServiceProvider.loadWsdl()--->wsdl: {}, type: {}, parentId: {}", wsdl, type, parentId);
			// Same validation as addWsdl, again handing result to the validator; unlike addWsdl,
			// no repository call follows.
			ServiceUtils.validateServiceUrl(result, wsdl, null, parentId, type);
			result.setMessage("加载wsdl服务");
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
		}
		return result;
	}
}
