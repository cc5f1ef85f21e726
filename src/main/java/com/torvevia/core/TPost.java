package com.torvevia.core;

/**
 * A TRequest sent as a form POST: the parameters go in an
 * application/x-www-form-urlencoded UTF-8 body.
 */
public abstract class TPost<T> extends TRequest<T> {

    @Override
    String send(TApi api) throws Exception {
        return http(api.getUrl(), "application/x-www-form-urlencoded; charset=UTF-8", api.getQuery().getBytes("UTF-8"));
    }
}
