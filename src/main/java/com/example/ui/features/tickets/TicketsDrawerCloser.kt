/*
 * A suspending action that closes the held drawer state and returns once the drawer's close call
 * does.
 */
package com.example.ui.features.tickets

import androidx.compose.material3.DrawerState

import kotlinx.coroutines.CoroutineScope

internal class TicketsDrawerCloser(private val drawerState: DrawerState): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.close()
    }
}
