/*
 * Reports planning connectivity both as a stream and as a snapshot.
 */
package com.example.domain.connectivity

import kotlinx.coroutines.flow.Flow

interface PlanningConnectivityObserver {
    val connectivity: Flow<PlanningConnectivity>
    fun currentConnectivity(): PlanningConnectivity
}
