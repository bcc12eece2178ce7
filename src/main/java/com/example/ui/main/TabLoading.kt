/*
 * Shows the loading flag for 350 ms when switching to any tab except index 1, which clears it at
 * once.
 */
package com.example.ui.main

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun runTabLoading(tabIndex: Int, isTabLoading: MutableState<Boolean>) {
    if (tabIndex == 1) isTabLoading.value = false
    else {
        isTabLoading.value = true
        delay(350L)
        isTabLoading.value = false
    }
}
