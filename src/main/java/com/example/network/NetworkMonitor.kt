package com.example.network

import kotlinx.coroutines.flow.Flow

/**
 * Reports whether the device can reach the internet, now and as it changes.
 */
interface NetworkMonitor {
    /**
     * Emits the current state on collection, then each change.
     */
    val isOnline: Flow<Boolean>

    fun isCurrentlyOnline(): Boolean
}
