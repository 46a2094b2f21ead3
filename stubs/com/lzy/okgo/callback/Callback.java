/*
 * Stands in for OkGo's request callback (com.lzy.okgo.callback.Callback). Order: onStart (main thread,
 * before sending), convertResponse (okhttp thread), then onSuccess or onError, then onFinish (main
 * thread); downloadProgress on the main thread while a FileCallback reads the body.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void downloadProgress(Progress progress);

    /** Turns the okhttp answer into T; a throw makes the request fail with that exception. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
