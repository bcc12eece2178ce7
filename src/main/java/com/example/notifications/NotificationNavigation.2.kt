package com.example.notifications

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * App-wide navigation events emitted by notifications (e.g. tap → open notifications screen).
 */
object NotificationNavigation {
    /**
     * There is no replay, so events sent with no collector are lost. The single buffer slot lets
     * one tryEmit succeed without suspending.
     */
    val openNotifications = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
