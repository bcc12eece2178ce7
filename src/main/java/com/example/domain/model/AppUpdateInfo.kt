/*
 * Carries latest and minimum version codes, a version name, optional notes and one nullable URL
 * per channel.
 */
package com.example.domain.model

data class AppUpdateInfo(
    val platform: String = "android",
    val latestVersionCode: Int,
    val minVersionCode: Int,
    val latestVersionName: String,
    val releaseNotes: String?,
    val bazaarUrl: String?,
    val myketUrl: String?,
    val directUrl: String?
)
