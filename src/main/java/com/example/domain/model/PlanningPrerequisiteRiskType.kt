/*
 * Four risk categories, stored in the riskType field of a prerequisite risk.
 */
package com.example.domain.model

enum class PlanningPrerequisiteRiskType {
    ACKNOWLEDGED_UNSATISFIED_HARD,
    UNSATISFIED_SOFT_OMITTED,
    SATISFIED_INFORMATIONAL,
    UNKNOWN
}
