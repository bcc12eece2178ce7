/*
 * Delegates to the update view model's update check, suspending until it returns.
 */
package com.example.notifications

import com.example.ui.features.update.AppUpdateViewModel

suspend fun updateCheck(updateViewModel: AppUpdateViewModel) {
    updateViewModel.checkForUpdates()
}
