/*
 * Runs a background sync through WorkManager. The companion schedules this worker either as a
 * one-time job or as a 15-minute periodic job; both need a connected network and back off
 * exponentially from 10 seconds. When a job runs, doWork first asks the token manager for a
 * logged-in user with a non-blank id. It then builds a SyncEngine over the app database and
 * ApiService and calls syncAll. A logged-out user or a blank id reports success so the job is not
 * rerun; a false result or a thrown exception reports retry, while cancellation is rethrown.
 */
package com.example.data.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.example.network.ApiClient
import com.example.network.TokenManager
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        const val WORK_NAME = "shetab_sync_worker"
        const val PERIODIC_WORK_NAME = "shetab_periodic_sync_worker"

        fun enqueue(context: Context) {
            try {
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                val syncRequest = OneTimeWorkRequestBuilder<SyncWorker>()
                    .setConstraints(constraints)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        10, TimeUnit.SECONDS
                    )
                    .build()

                // REPLACE cancels any pending or running one-time job under WORK_NAME and puts
                // this request in its place, so repeated calls leave only the newest request.
                WorkManager.getInstance(context).enqueueUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.REPLACE,
                    syncRequest
                )
            } catch (e: Exception) {
                // Background scheduling failure should be non-fatal.
            }
        }

        fun enqueuePeriodic(context: Context) {
            try {
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                val request = PeriodicWorkRequestBuilder<SyncWorker>(
                    15, TimeUnit.MINUTES
                )
                    .setConstraints(constraints)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        10, TimeUnit.SECONDS
                    )
                    .build()

                // KEEP leaves an already scheduled periodic job untouched, so calling this on
                // every start does not reset its 15-minute schedule or queue a duplicate.
                WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                    PERIODIC_WORK_NAME,
                    ExistingPeriodicWorkPolicy.KEEP,
                    request
                )
            } catch (e: Exception) {
                // Non-fatal
            }
        }

        fun cancelPeriodic(context: Context) {
            try {
                // Only the periodic job is cancelled; a one-time job queued under WORK_NAME keeps
                // running.
                WorkManager.getInstance(context).cancelUniqueWork(PERIODIC_WORK_NAME)
            } catch (e: Exception) {
                // Best-effort cancellation.
            }
        }
    }

    /**
     * The whole body runs on the IO dispatcher because the database and network calls happen
     * inside it.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            // Guard: check auth before doing any work
            val tokenManager = ApiClient.tokenManager ?: TokenManager(applicationContext)
            if (!tokenManager.isLoggedIn()) return@withContext Result.success()
            val userId = tokenManager.getUserId().orEmpty()
            if (userId.isBlank()) return@withContext Result.success()

            val db = com.example.data.AppDatabase.getDatabase(applicationContext)
            val apiService: com.example.network.ApiService = com.example.network.ApiClient.apiService

            val syncEngine = SyncEngine(
                apiService = apiService,
                database = db,
                tokenManager = tokenManager
            )

            val success = syncEngine.syncAll()
            // Retry hands the job back to WorkManager, which reruns it after the exponential
            // backoff set when it was enqueued.
            if (success) Result.success() else Result.retry()
        } catch (e: Exception) {
            // Rethrowing lets cancellation of the worker end the coroutine, instead of being
            // caught below and turned into a retry.
            if (e is CancellationException) throw e
            Result.retry()
        }
    }
}
