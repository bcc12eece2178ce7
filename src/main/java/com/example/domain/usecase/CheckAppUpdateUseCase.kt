/*
 * Decides whether the running app must update, may update or is current by comparing its version
 * code with the minimum and latest codes from the app config repository. A flexible prompt is
 * hidden for 72 hours after dismissFlexibleUpdate stores a dismissal time, unless the caller
 * ignores throttling.
 */
package com.example.domain.usecase

import com.example.domain.model.AppUpdateStatus
import com.example.domain.repository.AppConfigRepository
import javax.inject.Inject

class CheckAppUpdateUseCase @Inject constructor(
    private val appConfigRepository: AppConfigRepository,
) {
    suspend operator fun invoke(
        currentVersionCode: Int,
        ignoreThrottling: Boolean = false,
        currentTimeMillis: Long = System.currentTimeMillis(),
    ): Result<AppUpdateStatus> {
        val configResult = appConfigRepository.getAppConfig(true)
        val info = configResult.fold(
            onSuccess = { it },
            onFailure = { error -> return Result.failure(error) },
        )

        val status = when {
            // Checked first, so a version below the minimum is mandatory even though it is also
            // below latest.
            currentVersionCode < info.minVersionCode -> AppUpdateStatus.Mandatory(info)
            currentVersionCode < info.latestVersionCode -> {
                val lastDismissedAt = appConfigRepository.getLastFlexibleUpdateDismissedAt()
                // Example: dismissal at 0 and now 3,600,000 gives a difference inside 0 until
                // 259,200,000, so UpToDate; a dismissal time later than now gives a negative
                // difference, so Flexible.
                if (!ignoreThrottling) {
                    // A recent dismissal suppresses the flexible prompt
                    if (currentTimeMillis - lastDismissedAt in 0 until THROTTLE_DURATION_MS) {
                        AppUpdateStatus.UpToDate
                    } else {
                        AppUpdateStatus.Flexible(info)
                    }
                } else {
                    AppUpdateStatus.Flexible(info)
                }
            }
            else -> AppUpdateStatus.UpToDate
        }

        return Result.success(status)
    }

    fun dismissFlexibleUpdate(timestamp: Long = System.currentTimeMillis()) {
        appConfigRepository.setLastFlexibleUpdateDismissedAt(timestamp)
    }

    companion object {
        const val THROTTLE_DURATION_MS = 72L * 60L * 60L * 1000L
    }
}
