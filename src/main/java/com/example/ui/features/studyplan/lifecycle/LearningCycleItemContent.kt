package com.example.ui.features.studyplan.lifecycle

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember

/** One card per cycle; tapping a card selects that cycle in [viewModel]. */
internal fun LazyListScope.learningCycleItemContent(
    cycles: List<LearningCycleUiModel>,
    viewModel: LearningCyclesViewModel,
) {
    // Remembering on viewModel and cycle keeps the same lambda across recompositions and renews it
    // when either changes.
    items(cycles) { cycle ->
        LearningCycleCard(
            cycle = cycle,
            onClick = remember(viewModel, cycle) { { viewModel.selectCycle(cycle) } },
        )
    }
}
