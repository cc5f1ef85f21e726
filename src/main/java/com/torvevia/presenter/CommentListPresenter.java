/*
 * Fetches one page of comments for a product from /comment/viewComment, 10 per page, and parses it
 * into a CommentListResult.
 */
package com.torvevia.presenter;

import com.torvevia.core.TApi;
import com.torvevia.core.TPageRequest;
import com.torvevia.data.CommentListResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 获取评论列表
 */
public abstract class CommentListPresenter extends TPageRequest<CommentListResult>
{
	@Override
	public CommentListResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, CommentListResult.class);
	}

	@Override
	public TApi getApi()
	{
		// Unlike most requests here, no userId is sent, so this request is built the same way with
		// or without a login.
		TApi api = new TApi("/comment/viewComment");
		api.setParam("prodId", getProductId());
		api.setParam("page", getCurrentPage());
		api.setParam("limit", 10);

		return api;
	}

	public abstract String getProductId();
}
