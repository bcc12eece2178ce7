package com.example.ui.features.studyplan.ai

import com.example.domain.repository.PlanEditRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the PlanEditRepository used for plan editing.
 */
@Singleton
class PlanEditCoordinator @Inject constructor(
    internal val planEditRepository: PlanEditRepository
)
