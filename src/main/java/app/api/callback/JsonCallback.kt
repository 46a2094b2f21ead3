/*
 * Parses each OkGo response body with one shared Gson into the type argument a subclass fixes for
 * T. It turns a non-200 code from either envelope model into an exception. The target type is
 * found at parse time by walking the class chain.
 */
package app.api.callback

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.AbsCallback
import com.tools.slimming.model.LzyResponse
import com.tools.slimming.model.SimpleResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

// 不放在 companion object 里：子类构造参数中的 this 会被解析成 companion
private val gson = Gson()

/**
 * 用 Gson 把返回体解析成 T（T 取自子类声明的类型参数）；
 * LzyResponse / SimpleResponse 的 code 不是 200 时抛出异常（msg 为信息），交给 onError。
 */
abstract class JsonCallback<T> : AbsCallback<T>() {

    override fun convertResponse(response: okhttp3.Response): T {
        val body = response.body ?: throw IllegalStateException("返回内容为空")
        val data: T = gson.fromJson(body.charStream(), dataType())
        val (code, msg) = when (data) {
            is LzyResponse<*> -> data.code to data.msg
            is SimpleResponse -> data.code to data.msg
            else -> 200 to null
        }
        if (code != 200) throw IllegalStateException(msg)
        return data
    }

    /** 从本类向上找到 JsonCallback<T>，沿途记下各层类型参数的实际类型 */
    private fun dataType(): Type {
        val bindings = HashMap<TypeVariable<*>, Type>()
        var cls: Class<*> = javaClass
        // Walks up from the concrete class, binding each superclass's type variables to the
        // arguments written after extends, resolved through the bindings already found below.
        // Example: for class A : ApiCallback<LzyResponse<UserModel>>(), the first step binds
        // ApiCallback's T to LzyResponse<UserModel>. The next step binds JsonCallback's T to
        // ApiCallback's T, which resolves to the same type.
        while (cls != JsonCallback::class.java) {
            val superType = cls.genericSuperclass
            val superClass = cls.superclass
            if (superType is ParameterizedType) {
                superClass.typeParameters.forEachIndexed { i, variable ->
                    bindings[variable] = superType.actualTypeArguments[i].bind(bindings)
                }
            }
            cls = superClass
        }
        // When no level supplies an argument, as with a raw supertype, Object is used.
        return bindings[JsonCallback::class.java.typeParameters[0]] ?: Any::class.java
    }

    // Rebuilds parameterized types, so a nested variable, such as the T in LzyResponse<T> bound to
    // UserModel, is concrete before Gson sees it.
    private fun Type.bind(bindings: Map<TypeVariable<*>, Type>): Type = when (this) {
        is TypeVariable<*> -> bindings[this] ?: this
        is ParameterizedType -> TypeToken.getParameterized(
                rawType, *actualTypeArguments.map { it.bind(bindings) }.toTypedArray()).type
        else -> this
    }
}
