/*
 * Three choices when leaving a draft: keep it, discard it, or continue editing.
 */
package com.example.ui.features.studyplan.ai

enum class DraftExitAction { KEEP_DRAFT, DISCARD, CONTINUE_EDITING }
