/*
 * Forwards planning mode reads and writes to a TokenManager built from the application context.
 * The manager is created on the first call to either method, and the Singleton scope gives one
 * shared instance per component.
 */
package com.example.data.store

import android.content.Context
import com.example.domain.store.PlanningModeStore
import com.example.network.TokenManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Persists planning mode via TokenManager.
 * [TokenManager] is created lazily on first use.
 */
@Singleton
class PlanningModeStoreImpl @Inject constructor(
    @ApplicationContext private val context: Context
) : PlanningModeStore {

    private val tokenManager: TokenManager by lazy { TokenManager(context) }

    override fun getPlanningMode(): String = tokenManager.getPlanningMode()

    override fun savePlanningMode(mode: String?) {
        tokenManager.savePlanningMode(mode)
    }
}
