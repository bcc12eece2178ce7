package com.example.ui.features.studyplan.ai

import androidx.lifecycle.viewModelScope
import com.example.domain.model.PlanningCatalogItem
import com.example.domain.model.PlanningSelectableTarget
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun AiWeeklyPlanViewModel.searchCatalog(
    query: String,
    itemType: String? = null,
): Job {
    // The returned Job lets callers cancel or await the search. A newer search cancels the one
    // still in flight, so an older answer never lands after it.
    catalogSearchJob?.cancel()
    return viewModelScope.launch {
        // Passing false for append starts a fresh result list.
        val search = wizardCoordinator.searchCatalog(_state.value.wizard, query, itemType, false)
        // The result is built from the state read before suspending, so only its catalog fields
        // are applied and changes made meanwhile stay.
        mutateWizard { it.withCatalogOf(search) }
    }.also { catalogSearchJob = it }
}

internal fun AiWeeklyPlanViewModel.loadNextCatalogPage(): Job {
    return viewModelScope.launch {
        val wizardState = _state.value.wizard
        // Skip while a page request is in flight or when no cursor remains, so no page is fetched
        // twice or past the end.
        if (wizardState.isCatalogPaging || wizardState.catalogNextCursor == null) return@launch
        mutateWizard { it.copy(isCatalogPaging = true) }
        val search = wizardCoordinator.searchCatalog(
            current = wizardState,
            query = wizardState.catalogQuery,
            itemType = wizardState.catalogItemType,
            append = true,
        )
        mutateWizard { it.withCatalogOf(search) }
    }
}

private fun PlanningWizardUiState.withCatalogOf(search: PlanningWizardUiState) = copy(
    catalogQuery = search.catalogQuery,
    catalogItemType = search.catalogItemType,
    catalogItems = search.catalogItems,
    catalogNextCursor = search.catalogNextCursor,
    isCatalogLoading = search.isCatalogLoading,
    isCatalogPaging = search.isCatalogPaging,
    catalogError = search.catalogError,
)

internal fun AiWeeklyPlanViewModel.selectCatalogTarget(item: PlanningCatalogItem) {
    mutateWizard { wizardCoordinator.selectCatalogTarget(it, item) }
}

internal fun AiWeeklyPlanViewModel.removeCatalogTarget(target: PlanningSelectableTarget) {
    mutateWizard { wizardCoordinator.removeCatalogTarget(it, target) }
}

internal fun AiWeeklyPlanViewModel.toggleTarget(target: PlanningSelectableTarget) {
    mutateWizard { wizardCoordinator.toggleTarget(it, target) }
}

internal fun AiWeeklyPlanViewModel.invalidatePreview() {
    mutateWizard { wizardCoordinator.invalidatePreview(it) }
}

internal fun AiWeeklyPlanViewModel.setCatalogSearchOpen(isOpen: Boolean) {
    mutateWizard { wizardCoordinator.setCatalogSearchOpen(it, isOpen) }
}
