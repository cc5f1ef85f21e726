/*
 * Adds a tag, an execute call and a response getter that may throw to an HTTP request.
 */
package com.baidu.wallet.core.restframework.task;

import com.baidu.wallet.core.restframework.http.HttpRequest;

public interface RestTask extends HttpRequest{

	String getTag();

	void execute();

	HttpResponse getResponse() throws Exception;

}
