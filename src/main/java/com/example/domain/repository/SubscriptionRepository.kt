/*
 * Holds subscription state: a StateFlow snapshot and server-clock helpers returning milliseconds.
 * It also reads the plan catalog and the user's subscription, each with a forceRefresh flag
 * defaulting to false. Operation status is looked up by feature and key, and clearCache empties
 * the cache.
 */
package com.example.domain.repository

import com.example.domain.model.SubscriptionSnapshotState
import com.example.network.NetworkResult
import com.example.network.dto.OperationStatusDto
import com.example.network.dto.SubscriptionPlanCatalogItemDto
import com.example.network.dto.SubscriptionStatusResponseDto
import kotlinx.coroutines.flow.StateFlow

interface SubscriptionRepository {
    val snapshotState: StateFlow<SubscriptionSnapshotState>
    fun getCurrentServerTimeMs(): Long
    fun getServerTimeOffsetMs(): Long
    suspend fun getSubscriptionPlans(forceRefresh: Boolean = false): NetworkResult<List<SubscriptionPlanCatalogItemDto>>
    suspend fun getMySubscription(forceRefresh: Boolean = false): NetworkResult<SubscriptionStatusResponseDto>
    suspend fun getOperationStatus(feature: String, operationKey: String): NetworkResult<OperationStatusDto>
    fun clearCache()
}
