/*
 * Loads the service-time information for one product, identified by the subclass's product id,
 * from /prod/getServiceTimeInfoByProdId and parses it into ServiceTimeResult. No userId or login
 * check is involved.
 */
package com.torvevia.presenter;

import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.ServiceTimeResult;
import com.garsatro.helper.json.JsonHelper;

/*
 * 服务时间
 */
public abstract class ServiceTimePresenter extends
		TRequest<ServiceTimeResult> {

	@Override
	public ServiceTimeResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, ServiceTimeResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/prod/getServiceTimeInfoByProdId");
		ta.setParam("prodId", getProdId());
		return ta;
	}

	public abstract String getProdId();

}
