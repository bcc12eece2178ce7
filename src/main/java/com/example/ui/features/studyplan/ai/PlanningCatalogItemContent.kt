/*
 * Renders one row of a lazy catalog list. It looks up the item at the given index and marks it
 * selected if it is a user-added target or a core target. It then passes the item to
 * CatalogItemCard with select and remove callbacks bound to that item.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.domain.model.PlanningCatalogItem
import com.example.domain.model.PlanningSelectableTarget

internal class PlanningCatalogItemContent(
    private val items: List<PlanningCatalogItem>,
    private val userAddedTargets: Map<*, *>,
    private val selectedCoreTargetIds: Set<String>,
    private val onSelectTarget: (PlanningCatalogItem) -> Unit,
    private val onRemoveTarget: (PlanningSelectableTarget) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if the index is outside the items list passed to the constructor.
        val item = items[index]
        // User-added targets are keyed as "<itemType>:<id>"; core targets by id alone.
        val isSelected = userAddedTargets.containsKey("${item.target.itemType}:${item.target.id}") ||
            selectedCoreTargetIds.contains(item.target.id)
        // The select callback gets the whole catalog item, but the remove callback gets only its
        // target.
        CatalogItemCard(
            item = item,
            isSelected = isSelected,
            onSelect = { onSelectTarget(item) },
            onRemove = { onRemoveTarget(item.target) }
        )
    }
}
