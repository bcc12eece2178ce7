/*
 * Suspend action that opens the given drawer, and returns once DrawerState.open() finishes its
 * animation.
 */
package com.example.ui.features.assistant

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class DrawerOpener(
    private val drawerState: DrawerState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.open()
    }
}
