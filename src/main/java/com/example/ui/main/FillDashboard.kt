/*
 * Fills dashboard state with the body only while it is still null.
 */
package com.example.ui.main

import androidx.compose.runtime.MutableState
import com.example.network.ProgressDashboardBodyDto

internal fun fillDashboard(body: ProgressDashboardBodyDto, dashboard: MutableState<ProgressDashboardBodyDto?>) {
    if (dashboard.value == null) dashboard.value = body
}
