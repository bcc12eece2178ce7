/*
 * Enqueues a sync job each time the connectivity monitor reports online, collecting for as long as
 * the calling coroutine stays active.
 */
package com.example.notifications

import com.example.MainActivity
import com.example.data.worker.SyncWorker
import com.example.network.ConnectivityNetworkMonitor
import com.example.network.NetworkMonitor

suspend fun networkSync(activity: MainActivity) {
    val networkMonitor: NetworkMonitor = ConnectivityNetworkMonitor(activity)
    networkMonitor.isOnline.collect { online ->
        if (online) {
            SyncWorker.enqueue(activity)
        }
    }
}
