/*
 * Update info. ApkNameUtil builds the file names from version, and download_url defaults to empty
 * rather than null.
 */
package com.tools.slimming.model

import java.io.Serializable

class VersionModel : Serializable {
    var version: String? = null
    var download_url: String = ""
    /** 1: 强制更新 */
    var force_update: Int = 0
    var title: String? = null
    var prompt: String? = null
}
