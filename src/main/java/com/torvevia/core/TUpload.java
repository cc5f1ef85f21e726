package com.torvevia.core;

import com.android.volley.VolleyError;
import com.garsatro.volley.MultipartEntity;

/**
 * A TRequest sent as a multipart POST of getEntity(); the api parameters go in the query
 * string. A null entity fails the request through onFail.
 */
public abstract class TUpload<T> extends TRequest<T> {

    /** The parts to send, built on the worker thread. */
    public abstract MultipartEntity getEntity();

    @Override
    String send(TApi api) throws Exception {
        MultipartEntity entity = getEntity();
        if (entity == null) {
            throw new VolleyError("nothing to upload");
        }
        return http(api.getRequest(), entity.getContentType(), entity.getBody());
    }
}
