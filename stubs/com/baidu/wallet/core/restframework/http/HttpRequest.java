// Stand-in for the Baidu wallet SDK (restframework.http): the request type RestTask extends.
package com.baidu.wallet.core.restframework.http;

/**
 * Nothing calls a member of either type; RestTask only names them.
 */
public interface HttpRequest {
    /** What RestTask.getResponse returns. */
    interface HttpResponse {
    }
}
