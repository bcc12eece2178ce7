/*
 * Draws one quota row of a lazy list. It shows the item at the index as a card, together with the
 * view model's remaining-time text for its resetAt.
 */
package com.example.ui.features.premium

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.network.dto.QuotaItemDto

class QuotaItemsContentLambda(
    private val items: List<Any>,
    private val viewModel: PremiumPlansViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if that element is not a QuotaItemDto.
        val dto =
            (items.get(index) as QuotaItemDto)
        QuotaItemCard(
            dto,
            viewModel.getTimeRemainingText(dto.resetAt),
        )
    }
}
