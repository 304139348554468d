package com.cylanex.sdk.core.ex;

/** A request that came back with a non-2xx HTTP status. */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
