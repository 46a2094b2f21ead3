/*
 * Checks a picked item only when it is a GIF. It returns a message when the decoded size is below
 * the minimum or the byte length exceeds maxSize, and null otherwise.
 */
package com.tools.slimming.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import com.zhihu.matisse.MimeType
import e.o.a.f.a as Filter

/**
 * 选图过滤：只看 gif，宽高小于 minWidth x minHeight 或大于 maxSize 字节的不要
 */
class GifSizeFilter(
    private val minWidth: Int,
    private val minHeight: Int,
    private val maxSize: Int
) : Filter() {

    override fun filter(context: Context, uri: Uri): String? {
        val resolver = context.contentResolver
        val type = resolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
        // The type comes from the content resolver, falling back to the URI's extension. Anything
        // that is not a GIF passes unchecked.
        if (type != MimeType.GIF.toString()) return null

        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // A bounds-only decode reads width and height without allocating a bitmap. Any failure is
        // swallowed by runCatching.
        runCatching { resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } }
        // 0 until minWidth excludes -1, the size a failed decode reports, so an unreadable image
        // is not rejected as too small.
        if (options.outWidth in 0 until minWidth || options.outHeight in 0 until minHeight) {
            return "gif 尺寸不能小于 ${minWidth}x$minHeight"
        }

        // 取不到长度（-1）时不按大小拦
        val size = runCatching { resolver.openAssetFileDescriptor(uri, "r")?.use { it.length } }.getOrNull() ?: -1L
        // Whole MB by integer division: maxSize 5 * 1024 * 1024 shows 5M, while 1500000 bytes
        // shows 1M.
        if (size > maxSize) return "gif 不能大于 ${maxSize / 1024 / 1024}M"
        return null
    }
}
