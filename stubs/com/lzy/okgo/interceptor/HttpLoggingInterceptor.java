/*
 * Stands in for OkGo's logging interceptor (com.lzy.okgo.interceptor.HttpLoggingInterceptor): an okhttp
 * Interceptor. The app sets Level.NONE (log nothing), the only level here, so it passes each request on.
 */
package com.lzy.okgo.interceptor;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE }

    public HttpLoggingInterceptor(String tag) {
    }

    public void setPrintLevel(Level level) {
    }

    /** The java.util.logging level lines would be logged at; nothing is logged. */
    public void setColorLevel(java.util.logging.Level level) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
