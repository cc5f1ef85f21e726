/*
 * Requests /prod/initServiceTimeInfo with no parameters and parses the reply into
 * ServiceTimeResult, the same type ServiceTimePresenter yields for an existing product.
 */
package com.torvevia.presenter;

import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.ServiceTimeResult;
import com.garsatro.helper.json.JsonHelper;

/*
 * 服务时间（创建时）
 */
public abstract class ServiceTimeWithAddProductPresenter extends
		TRequest<ServiceTimeResult> {

	@Override
	public ServiceTimeResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, ServiceTimeResult.class);
	}

	@Override
	public TApi getApi() {
		return new TApi("/prod/initServiceTimeInfo");
	}
}
