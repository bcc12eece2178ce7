/*
 * Enumerates where a planning item comes from, with UNKNOWN as the fallback for unrecognized
 * input.
 */
package com.example.domain.model

enum class PlanningItemSource {
    SCHOOL_EXAM,
    SCHOOL_ASSIGNMENT,
    MOCK_EXAM,
    FINAL_EXAM,
    REQUIRED_REVIEW,
    PREREQUISITE,
    ROADMAP,
    STUDY_SCOPE,
    LEARNING_COMMITMENT,
    SYSTEM,
    UNKNOWN;

    companion object {
        /**
         * Matches names case-insensitively without trimming, so "mock_exam" gives MOCK_EXAM, while
         * null, blank or " MOCK_EXAM" give UNKNOWN.
         */
        fun fromString(value: String?): PlanningItemSource =
            value?.takeIf { it.isNotBlank() }
                ?.let { normalized ->
                    entries.firstOrNull { it.name.equals(normalized, ignoreCase = true) } ?: UNKNOWN
                }
                ?: UNKNOWN
    }
}
