/*
 * Click handler that selects its book and switches custom-book mode off.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.runtime.MutableState

internal class SelectBookAction(
    private val book: String,
    private val selectedBook: MutableState<String>,
    private val isCustomBookMode: MutableState<Boolean>
) : () -> Unit {
    /**
     * Both writes are Compose state changes, so chips reading either one recompose.
     */
    override fun invoke() {
        selectedBook.value = book
        isCustomBookMode.value = false
    }
}
