/*
 * Builds the save-comment request and parses its JSON reply into a TResult. getApi reads the
 * subclass's content and level, and it creates a TApi only when content passes U.notNull and level
 * is above zero; otherwise it returns null.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPost;
import com.torvevia.core.TResult;
import com.garsatro.core.U;
import com.garsatro.helper.json.JsonHelper;

/*
 * 发表评论
 */
public abstract class SaveCommentPresenter extends
		TPost<TResult> {

	@Override
	public TResult doInBackground(String data) throws Exception {
		return  JsonHelper.toObject(data,TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = null;
		String content= getContent();
		int level = getLevel();
		if (U.notNull(content) && level> 0) {
			ta = new TApi("/comment/saveComment");
			// userId is added only for a logged-in user, and it holds the session token from
			// APP.getPref().
			if (com.torvevia.core.T.isLogin()) {
				ta.setParam("userId", APP.getPref().getSessionToken());
			}
			ta.setParam("orderId", getOrderId());
			ta.setParam("commLevel", level);
			ta.setParam("commContent", getContent());
		}
		return ta;
	}
	
	public abstract String getProductId();
	
	public abstract String getOrderId();
	
	public abstract String getContent();
	
	public abstract int getLevel();

}
