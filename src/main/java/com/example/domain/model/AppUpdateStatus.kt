/*
 * Three update states; only Flexible and Mandatory carry AppUpdateInfo, and a when over them needs
 * no else.
 */
package com.example.domain.model

sealed interface AppUpdateStatus {
    object UpToDate : AppUpdateStatus
    data class Flexible(val updateInfo: AppUpdateInfo) : AppUpdateStatus
    data class Mandatory(val updateInfo: AppUpdateInfo) : AppUpdateStatus
}
