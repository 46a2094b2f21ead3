/*
 * Stands in for OkGo's result (com.lzy.okgo.model.Response): the HTTP code (-1 when no answer came),
 * the converted body on success, or the exception on failure.
 */
package com.lzy.okgo.model;

public final class Response<T> {

    private final int code;
    private final T body;
    private final Throwable exception;

    public Response(int code, T body, Throwable exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    public int code() { return code; }

    public T body() { return body; }

    public Throwable getException() { return exception; }

    public boolean isSuccessful() { return exception == null; }
}
