/*
 * Builds installer file names from the version. For example, version 2.1 gives
 * slimming_2.1.apk.tmp while downloading and slimming_2.1.apk when finished, and a null version
 * gives slimming_.apk.
 */
package app.util

import com.tools.slimming.model.VersionModel
import java.io.File

/** 安装包文件名：下载中为 .apk.tmp，完成后改名为 .apk */
object ApkNameUtil {

    fun apkFileName(finished: Boolean, model: VersionModel): String {
        val name = "slimming_${model.version.orEmpty()}.apk"
        return if (finished) name else "$name.tmp"
    }

    fun apkFilePath(finished: Boolean, model: VersionModel, destDir: String): String =
        File(destDir, apkFileName(finished, model)).path
}
