/*
 * Draws one catalog row of a lazy list by taking the item at the index and showing it as a plan
 * card.
 */
package com.example.ui.features.premium

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.network.dto.SubscriptionPlanCatalogItemDto

class CatalogItemsContentLambda(
    private val items: List<Any>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if that element is not a
        // SubscriptionPlanCatalogItemDto.
        CatalogPlanCard(
            items.get(index) as SubscriptionPlanCatalogItemDto,
        )
    }
}
