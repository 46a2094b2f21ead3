/*
 * Stands in for OkGo's POST request (com.lzy.okgo.request.PostRequest): params go in an
 * application/x-www-form-urlencoded body.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.base.Request;
import java.util.List;
import java.util.Map;
import okhttp3.FormBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder newBuilder(HttpParams all) {
        // Form body only; OkGo's PostRequest can also send JSON, strings or multipart.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : all.urlParamsMap.entrySet()) {
            for (String value : e.getValue()) form.add(e.getKey(), value);
        }
        return new okhttp3.Request.Builder().url(url).post(form.build());
    }
}
