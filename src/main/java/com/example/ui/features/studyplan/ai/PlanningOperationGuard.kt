/*
 * Tracks busy string keys in a concurrent set so each keyed operation runs at most once at a time;
 * every successful acquire must be paired with a release.
 */
package com.example.ui.features.studyplan.ai

import java.util.concurrent.ConcurrentHashMap

class PlanningOperationGuard {
    private val activeKeys = ConcurrentHashMap.newKeySet<String>()

    fun acquire(key: String): Boolean = activeKeys.add(key)

    fun release(key: String): Boolean = activeKeys.remove(key)

    fun isRunning(key: String): Boolean = activeKeys.contains(key)

    /**
     * Returns null without running block when the key is already held; the finally releases the
     * key even if block throws.
     */
    fun <T> runIfIdle(key: String, block: () -> T): T? {
        if (!acquire(key)) return null
        return try {
            block()
        } finally {
            release(key)
        }
    }

    suspend inline fun <T> runSuspendingIfIdle(key: String, block: suspend () -> T): T? {
        if (!acquire(key)) return null
        return try {
            block()
        } finally {
            release(key)
        }
    }
}
