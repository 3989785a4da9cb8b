/*
 * HTTP contract under /service: parser choices, the service tree, paged and single lookups by id
 * or key, saving and deleting, checking addresses and WSDLs, and executing or test-calling a
 * service.
 */
package com.lc.ibps.common.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.common.vo.ServiceExecuteVo;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping("/service")
@ResponseBody
public interface IServiceService {

	@GetMapping("/findResponseParsers")
	APIResult<List<Map<String, String>>> findResponseParsers();

	@GetMapping("/getTreeData")
	APIResult<List<ServicePo>> getTreeData();

	@PostMapping("/query")
	APIResult<APIPageList<ServicePo>> query(APIRequest request);

	@GetMapping("/get")
	APIResult<ServicePo> get(String serviceId);

	@PostMapping("/save")
	APIResult<Void> save(ServicePo servicePo);

	@PostMapping("/remove")
	APIResult<Void> remove(String[] ids);

	@PostMapping("/execute")
	APIResult<Object> execute(ServiceExecuteVo serviceExecuteVo);

	@GetMapping("/loadByKey")
	APIResult<ServicePo> loadByKey(String key);

	/**
	 * ServiceUtils.validateServiceUrl takes the same url, method, type and parentId, and it
	 * requires type to be local or remote and parentId to be non-blank.
	 */
	@PostMapping("/parseService")
	APIResult<Void> parseService(String url, String method, String type, String parentId);

	/**
	 * The three-argument ServiceUtils.validateServiceUrl takes only url and method and skips the
	 * type and parent checks.
	 */
	@PostMapping("/parseService4NodeDef")
	APIResult<Void> parseService4NodeDef(String url, String method);

	@PostMapping("/testService4NodeDef")
	APIResult<Object> testService4NodeDef(ServicePo servicePo);

	/**
	 * ServiceUtils.loadByWsdl turns these same arguments into one unsaved ServicePo for each
	 * operation in the WSDL.
	 */
	@PostMapping("/addWsdl")
	APIResult<List<ServicePo>> addWsdl(String wsdl, String type, String parentId);

	@PostMapping("/loadWsdl")
	APIResult<List<ServicePo>> loadWsdl(String wsdl, String type, String parentId);
}
