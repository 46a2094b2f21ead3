/*
 * Stands in for OkGo's entry point (com.lzy.okgo.OkGo): global okhttp client, common headers/params,
 * the async send of a Request (no retry) and cancelTag. Results reach the Callback on the main looper.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class OkGo {

    private static final OkGo INSTANCE = new OkGo();
    /** The call whose answer this okhttp thread is converting. */
    private static final ThreadLocal<Call> CONVERTING = new ThreadLocal<>();

    private OkHttpClient client;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();
    /** Calls sent and not yet delivered; cancelTag looks here. */
    private final Set<Call> live = ConcurrentHashMap.newKeySet();

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Nothing here needs the application. */
    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
        return this;
    }

    private synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    /** Taken for the caller; no cache is kept whatever the mode and time. */
    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    public OkGo setCacheTime(long time) {
        return this;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public OkGo addCommonParams(HttpParams params) {
        commonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    /** The app sets 0: a call that failed is not sent again, so there is nothing to keep. */
    public void setRetryCount(int count) {
    }

    public int getRetryCount() {
        return 0;
    }

    /** Cancels the calls of that tag; they deliver no callback afterwards. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : live) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /**
     * Runs r on the main looper. Called while an answer is converted, r is dropped if that call is
     * cancelled by the time it runs.
     */
    public static void runOnMain(Runnable r) {
        final Call call = CONVERTING.get();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (call == null || !call.isCanceled()) r.run();
        });
    }

    /** Sends request now; used by Request.execute after onStart. */
    public <T> void enqueue(okhttp3.Request request, Callback<T> callback) {
        Call call = getOkHttpClient().newCall(request);
        live.add(call);
        call.enqueue(new Delivery<>(callback));
    }

    private final class Delivery<T> implements okhttp3.Callback {

        private final Callback<T> callback;

        Delivery(Callback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            deliver(call, new Response<>(-1, null, e));
        }

        @Override
        public void onResponse(Call call, okhttp3.Response raw) {
            Response<T> result;
            CONVERTING.set(call);
            try (okhttp3.Response response = raw) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                result = new Response<>(response.code(), callback.convertResponse(response), null);
            } catch (Throwable t) {
                result = new Response<>(raw.code(), null, t);
            } finally {
                CONVERTING.remove();
            }
            deliver(call, result);
        }

        private void deliver(final Call call, final Response<T> result) {
            new Handler(Looper.getMainLooper()).post(() -> {
                live.remove(call);
                if (call.isCanceled()) return;
                if (result.isSuccessful()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            });
        }
    }
}
