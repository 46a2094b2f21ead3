/*
 * Rewrites every outgoing OkHttp request. It attaches the stored token as a header when the token
 * is non-empty, stamps the current time in seconds, and appends a signature that
 * HttpHelper.getSignParams computes over the collected parameters. Form bodies are rebuilt with
 * the new fields, and every other request has its URL query rewritten instead.
 */
package app.api

import app.util.LoginStore
import com.tools.slimming.http.HttpHelper
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 鉴权拦截器：有 token 时加 Authorization 头；再加 timestamp（秒）和 sign 参数。
 * 表单 POST 加在表单里，其余加在 query 里；sign 按全部参数（不含 sign）计算。
 */
class AuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        LoginStore.getToken()?.takeIf { it.isNotEmpty() }?.let {
            builder.header(HttpHelper.AUTHORIZATION, it)
        }
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val params = LinkedHashMap<String, MutableList<String>>()
        val body = request.body
        if (body is FormBody) {
            val form = FormBody.Builder()
            for (i in 0 until body.size) {
                val name = body.name(i)
                // Incoming sign and timestamp fields are dropped, so the request carries only the
                // fresh pair and the signature never covers an old one.
                if (name == HttpHelper.SIGN || name == HttpHelper.TIMESTAMP) continue
                params.getOrPut(name) { mutableListOf() }.add(body.value(i))
                form.add(name, body.value(i))
            }
            params[HttpHelper.TIMESTAMP] = mutableListOf(timestamp)
            form.add(HttpHelper.TIMESTAMP, timestamp)
            form.add(HttpHelper.SIGN, HttpHelper.getSignParams(params))
            builder.method(request.method, form.build())
        } else {
            // Non-form bodies, such as JSON, are left untouched and only the query is signed. Old
            // sign values are removed first, so params holds every query value plus the new
            // timestamp.
            val url = request.url.newBuilder()
                    .removeAllQueryParameters(HttpHelper.SIGN)
                    .setQueryParameter(HttpHelper.TIMESTAMP, timestamp)
                    .build()
            url.queryParameterNames.forEach { name ->
                params[name] = url.queryParameterValues(name).map { it.orEmpty() }.toMutableList()
            }
            // Sign is appended after params was read, so it is never part of its own input.
            builder.url(url.newBuilder().addQueryParameter(HttpHelper.SIGN, HttpHelper.getSignParams(params)).build())
        }
        return chain.proceed(builder.build())
    }
}
