/*
 * Copies each non-null task catalog emission into the view model state's catalogDto, so a null
 * keeps the previous catalog.
 */
package com.example.ui.features.studyplan

import com.example.network.StudyTaskCatalogBodyDto
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class DtoStateCollector(
    private val viewModel: StudyPlanViewModel,
) : FlowCollector<StudyTaskCatalogBodyDto?> {
    override suspend fun emit(value: StudyTaskCatalogBodyDto?) {
        if (value != null) viewModel._state.update { it.copy(catalogDto = value) }
    }
}
