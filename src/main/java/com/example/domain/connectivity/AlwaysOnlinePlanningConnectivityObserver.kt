package com.example.domain.connectivity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Default for callers built without an observer: always reports ONLINE.
 */
object AlwaysOnlinePlanningConnectivityObserver : PlanningConnectivityObserver {
    override val connectivity: Flow<PlanningConnectivity> = flowOf(PlanningConnectivity.ONLINE)
    override fun currentConnectivity(): PlanningConnectivity = PlanningConnectivity.ONLINE
}
