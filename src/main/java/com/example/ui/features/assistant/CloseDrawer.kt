/*
 * Closes a DrawerState as a suspend function object, launched within a coroutine scope.
 */
package com.example.ui.features.assistant

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class CloseDrawer(private val drawerState: DrawerState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the close animation ends or is cancelled.
        drawerState.close()
    }
}
