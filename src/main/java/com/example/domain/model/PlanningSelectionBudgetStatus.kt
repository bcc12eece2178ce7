/*
 * Budget status values: within the current week estimate, an estimated shortfall, or unknown.
 */
package com.example.domain.model

enum class PlanningSelectionBudgetStatus {
    WITHIN_CURRENT_WEEK_ESTIMATE,
    CURRENT_WEEK_ESTIMATED_SHORTFALL,
    UNKNOWN
}
