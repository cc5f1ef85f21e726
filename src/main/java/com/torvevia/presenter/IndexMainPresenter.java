/*
 * Fetches one page of the main product list from /main/indexMain and parses it into an
 * IndexMainResult. The list is filtered by category, province and city and sorted by a TYPE_ code.
 * Paging comes from TPageRequest, and the subclass supplies the filters.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPageRequest;
import com.torvevia.data.IndexMainResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 获取首页商品列表
 */
public abstract class IndexMainPresenter extends TPageRequest<IndexMainResult>
{
	/**
	 * 排序方式：价格升序
	 */
	public static final String	TYPE_PRICE_UP		= "2";
	/**
	 * 排序方式：价格降序
	 */
	public static final String	TYPE_PRICE_DOWN		= "1";
	/**
	 * 排序方式：评价降序
	 */
	public static final String	TYPE_EVALUATION_DOWN	= "3";
	/**
	 * 排序方式：服务次数降序
	 */
	public static final String	TYPE_TIMES_DOWN		= "4";
	/**
	 * 排序方式：是否认证
	 */
	public static final String	TYPE_AUTHENTICATION	= "5";
	/**
	 * 排序方式：在线
	 */
	public static final String	TYPE_ONLINE			= "6";

	@Override
	public IndexMainResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, IndexMainResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/main/indexMain");
		if (com.torvevia.core.T.isLogin())
		{
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		// A category of 0 means no filter and is sent as null. getCate is called twice, so it must
		// return the same value both times. For example, 0 gives cateId null and 12 gives 12.
		api.setParam("cateId", getCate() == 0 ? null : getCate());
		api.setParam("page", getCurrentPage());
		api.setParam("limit", 10);
		// prodDescType takes one of the TYPE_ strings. Their values don't follow the listed order:
		// price down is "1" and price up is "2".
		api.setParam("prodDescType", getType());
		api.setParam("province", getProvince());
		api.setParam("city", getCity());

		return api;
	}

	/**
	 * 类型
	 * 
	 * @return 排序方式，取值见 TYPE_ 常量
	 */
	public abstract String getType();

	/**
	 * 获取分类，为0时不按分类筛选
	 * 
	 * @return
	 */
	public abstract int getCate();

	/**
	 * 获取指定省
	 * 
	 * @return
	 */
	public abstract String getProvince();

	/**
	 * 获取指定市
	 * 
	 * @return
	 */
	public abstract String getCity();
}
