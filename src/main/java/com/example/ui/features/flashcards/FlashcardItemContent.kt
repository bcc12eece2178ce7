/*
 * Renders one flashcard row of a lazy list, picked by index, and wires its click, edit, delete and
 * retake actions. Edit, retake and click only write the caller's shared mutable states, while
 * delete is handed to the view model by card id.
 */
package com.example.ui.features.flashcards

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.local.entity.FlashcardEntity

/**
 * Both states are held by the caller; this class only writes them, so what opens next depends on
 * whoever reads them.
 */
class FlashcardItemContent(
    private val items: List<FlashcardEntity>,
    private val viewModel: FlashcardsViewModel,
    private val retakeCardState: MutableState<FlashcardEntity?>,
    private val editingCardState: MutableState<FlashcardEntity?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val entity = items[index]
        // Cards created from questions open the retake flow; others open the editor.
        val onClick: () -> Unit = {
            if (entity.sourceType == "QUESTION") {
                retakeCardState.value = entity
            } else {
                editingCardState.value = entity
            }
        }
        val onEdit: () -> Unit = { editingCardState.value = entity }
        val onDelete: () -> Unit = { viewModel.deleteCard(entity.id) }
        // Unlike onClick, retake sets the retake state whatever the card's source type is.
        val onRetake: () -> Unit = { retakeCardState.value = entity }
        Box(modifier = Modifier.padding(horizontal = 16.dp)) {
            FlashcardListItem(
                entity = entity,
                onClick = onClick,
                onEdit = onEdit,
                onDelete = onDelete,
                onRetake = onRetake,
            )
        }
    }
}
