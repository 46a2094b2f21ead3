/*
 * Stands in for OkGo's request base (com.lzy.okgo.request.base.Request): url, tag and params; execute
 * merges OkGo's common headers and params in (the request's own params win) and sends it through OkGo.
 */
package com.lzy.okgo.request.base;

import android.os.Looper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import java.util.Map;
import okhttp3.Headers;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class Request<T, R extends Request> {

    protected final String url;
    private Object tag;
    private final HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
    }

    /** Calls with this tag are cancelled by OkGo.cancelTag. */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    /** The okhttp request of this method and url, carrying all params. */
    protected abstract okhttp3.Request.Builder newBuilder(HttpParams all) throws Exception;

    /** onStart runs on the main thread before the call is made, so a cancelTag there does not reach it. */
    public void execute(final Callback<T> callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            send(callback);
        } else {
            OkGo.runOnMain(() -> send(callback));
        }
    }

    private void send(final Callback<T> callback) {
        callback.onStart(this);
        OkGo okGo = OkGo.getInstance();
        okhttp3.Request request;
        try {
            HttpParams all = new HttpParams();
            all.put(okGo.getCommonParams());
            all.put(params);
            Headers.Builder headers = new Headers.Builder();
            for (Map.Entry<String, String> e : okGo.getCommonHeaders().headersMap.entrySet()) {
                headers.addUnsafeNonAscii(e.getKey(), e.getValue());
            }
            request = newBuilder(all).headers(headers.build()).tag(tag).build();
        } catch (final Exception e) {
            OkGo.runOnMain(() -> {
                callback.onError(new Response<>(-1, null, e));
                callback.onFinish();
            });
            return;
        }
        okGo.enqueue(request, callback);
    }
}
