// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a response body handed to the API callbacks.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    /**
     * @param response the HTTP response it came from (the app passes null)
     * @param resultFormCache whether the result came from a cache
     */
    public ResponseInfo(Object response, T result, boolean resultFormCache) {
        // The response and resultFormCache arguments are dropped here, whereas xUtils 2 reads the
        // status and headers from the response.
        this.result = result;
    }
}
