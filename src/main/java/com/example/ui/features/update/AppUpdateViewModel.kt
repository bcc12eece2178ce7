/*
 * Runs the app-update check in viewModelScope and publishes the outcome through uiState, which
 * goes from Idle to Checking and then to Mandatory, Flexible, UpToDate or Error.
 * dismissFlexibleUpdate and openStore act on a result already shown. openStore sends the user to a
 * store page or a browser download, depending on the channel.
 */
package com.example.ui.features.update

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.domain.model.AppUpdateChannel
import com.example.domain.model.AppUpdateInfo
import com.example.domain.model.AppUpdateStatus
import com.example.domain.usecase.CheckAppUpdateUseCase
import com.example.util.update.StoreIntentResolver
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AppUpdateViewModel @Inject constructor(
    private val checkAppUpdateUseCase: CheckAppUpdateUseCase
) : ViewModel() {

    /**
     * Starts as Idle; only this class writes it, and observers read the read-only uiState.
     */
    private val _uiState = MutableStateFlow<UpdateUiState>(UpdateUiState.Idle)
    val uiState: StateFlow<UpdateUiState> = _uiState.asStateFlow()

    /**
     * Each call launches its own coroutine, so overlapping calls each set Checking and whichever
     * finishes last sets the final state.
     */
    fun checkForUpdates(ignoreThrottling: Boolean = false) {
        Log.d("AppUpdate", "checkForUpdates called, currentVersionCode=7")
        viewModelScope.launch {
            _uiState.value = UpdateUiState.Checking
            
            // The literal 7 is passed as the current version code, the same value written to the
            // log above.
            val result = checkAppUpdateUseCase(7, ignoreThrottling)
            
            result.onSuccess { status ->
                Log.d("AppUpdate", "checkForUpdates onSuccess: $status")
                // Each status maps one-to-one to a UI state; Mandatory and Flexible carry its
                // updateInfo.
                _uiState.value = when (status) {
                    is AppUpdateStatus.Mandatory -> UpdateUiState.Mandatory(status.updateInfo)
                    is AppUpdateStatus.Flexible -> UpdateUiState.Flexible(status.updateInfo)
                    is AppUpdateStatus.UpToDate -> UpdateUiState.UpToDate
                }
            }.onFailure {
                Log.e("AppUpdate", "checkForUpdates onFailure", it)
                // A throwable with no localized message falls back to a fixed message string.
                _uiState.value = UpdateUiState.Error(it.localizedMessage ?: "خطا در بررسی به‌روزرسانی")
            }
        }
    }

    /**
     * Notifies the use case first, then sets UpToDate so the Flexible state is cleared without a
     * new check.
     */
    fun dismissFlexibleUpdate() {
        checkAppUpdateUseCase.dismissFlexibleUpdate()
        _uiState.value = UpdateUiState.UpToDate
    }

    fun openStore(context: Context, updateInfo: AppUpdateInfo, channel: AppUpdateChannel) {
        when (channel) {
            AppUpdateChannel.BAZAAR -> StoreIntentResolver.openBazaar(context, updateInfo.bazaarUrl)
            AppUpdateChannel.MYKET -> StoreIntentResolver.openMyket(context, updateInfo.myketUrl)
            AppUpdateChannel.DIRECT -> openDirectDownload(context, updateInfo)
        }
    }

    fun openDirectDownload(context: Context, updateInfo: AppUpdateInfo) {
        // A null or blank directUrl opens nothing and leaves uiState unchanged.
        updateInfo.directUrl?.takeIf { it.isNotBlank() }?.let { url ->
            StoreIntentResolver.openBrowser(context, url)
        }
    }
}
