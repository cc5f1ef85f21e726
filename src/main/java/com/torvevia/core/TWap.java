package com.torvevia.core;

/**
 * A web page on the same server as the api: getRequest() gives host + path + ?params.
 */
public class TWap extends TApi {

    public TWap(String path) {
        super(path);
    }
}
