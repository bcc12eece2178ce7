/*
 * Holds the app version settings read from JSON: the latest and minimum version codes, the latest
 * version name, release notes and three download URLs.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Missing keys take these defaults, so an empty JSON object still yields platform "android",
 * version codes 1 and name "1.0.0".
 */
@JsonClass(generateAdapter = true)
data class AppConfigDto(
    @Json(name = "platform") val platform: String? = "android",
    @Json(name = "latestVersionCode") val latestVersionCode: Int = 1,
    @Json(name = "minVersionCode") val minVersionCode: Int = 1,
    @Json(name = "latestVersionName") val latestVersionName: String = "1.0.0",
    @Json(name = "releaseNotes") val releaseNotes: String? = null,
    @Json(name = "bazaarUrl") val bazaarUrl: String? = null,
    @Json(name = "myketUrl") val myketUrl: String? = null,
    @Json(name = "directUrl") val directUrl: String? = null
)
