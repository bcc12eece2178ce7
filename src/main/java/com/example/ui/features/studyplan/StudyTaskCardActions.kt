/*
 * Bundles a study task card's click callbacks; logging study time is optional.
 */
package com.example.ui.features.studyplan

data class StudyTaskCardActions(
    val onStartClick: () -> Unit,
    val onMarkDoneClick: () -> Unit,
    val onEditClick: () -> Unit,
    val onDeleteClick: () -> Unit,
    val onLogStudyTimeClick: (() -> Unit)? = null,
)
