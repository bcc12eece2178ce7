/*
 * Defines the states of an update check for the UI. Flexible and Mandatory carry the AppUpdateInfo
 * to show, and Error carries a message.
 */
package com.example.ui.features.update

import com.example.domain.model.AppUpdateInfo

sealed interface UpdateUiState {

    object Idle : UpdateUiState

    object Checking : UpdateUiState

    object UpToDate : UpdateUiState

    data class Flexible(val updateInfo: AppUpdateInfo) : UpdateUiState

    data class Mandatory(val updateInfo: AppUpdateInfo) : UpdateUiState

    data class Error(val message: String) : UpdateUiState

}
