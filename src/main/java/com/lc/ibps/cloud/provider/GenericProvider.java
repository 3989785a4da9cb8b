/*
 * Base for endpoint classes: builds a QueryFilter from a request, wraps query results in
 * APIPageList, and records a failure into an APIResult while logging it.
 */
package com.lc.ibps.cloud.provider;

import com.lc.ibps.api.base.query.PageList;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GenericProvider {

	protected Logger logger = LoggerFactory.getLogger(getClass());

	protected QueryFilter getQueryFilter(APIRequest request) {
		return new QueryFilter(request.getParameters(), request.getPageNo(), request.getLimit());
	}

	protected <T> APIPageList<T> getAPIPageList(List<T> data) {
		APIPageList<T> pageList = new APIPageList<T>();
		pageList.setDataResult(data);
		// A PageList carries the count of all matching rows; any other list uses its own size, so
		// data must not be null.
		pageList.setTotalCount(data instanceof PageList ? ((PageList<T>) data).getTotalCount() : data.size());
		return pageList;
	}

	protected void setExceptionResult(APIResult<?> result, int state, String message, Exception e) {
		result.setState(state);
		result.setMessage(message);
		result.setCause(e.getMessage());
		// The log gets the full stack trace, while the result carries only the message.
		logger.error(message, e);
	}
}
