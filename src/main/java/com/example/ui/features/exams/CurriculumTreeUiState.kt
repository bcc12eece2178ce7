/*
 * Models the curriculum tree load as one of four states: Idle, Loading, Success carrying the book
 * list, or Error carrying a message.
 */
package com.example.ui.features.exams

import com.example.network.dto.CurriculumBookDto

//  STATE
// ─────────────────────────────────────────────────────────────────────────────

sealed class CurriculumTreeUiState {
    object Idle : CurriculumTreeUiState()
    object Loading : CurriculumTreeUiState()
    data class Success(val books: List<CurriculumBookDto>) : CurriculumTreeUiState()
    data class Error(val message: String) : CurriculumTreeUiState()
}
