/*
 * Holds one fixed chip color pair for each of the five plan activity categories. It also picks one
 * of these pairs for a free-form activity type string by keyword search. getAccent upper-cases and
 * trims the input, then tests substring groups in a fixed order, so the first group that matches
 * wins. Null, blank or unmatched input falls through to Study.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.ui.graphics.Color

object ActivityCategoryStyle {
    val Study = ActivityTypeAccent(
        chipBgColor = Color(0xFFF3E8FF),
        chipTextColor = Color(0xFF7E22CE),
        category = PlanActivityCategory.STUDY
    )

    val Practice = ActivityTypeAccent(
        chipBgColor = Color(0xFFE0F2FE),
        chipTextColor = Color(0xFF0369A1),
        category = PlanActivityCategory.PRACTICE
    )

    val Review = ActivityTypeAccent(
        chipBgColor = Color(0xFFFEF3C7),
        chipTextColor = Color(0xFFB45309),
        category = PlanActivityCategory.REVIEW
    )

    val Test = ActivityTypeAccent(
        chipBgColor = Color(0xFFFFE4E6),
        chipTextColor = Color(0xFFE11D48),
        category = PlanActivityCategory.TEST
    )

    val Remediation = ActivityTypeAccent(
        chipBgColor = Color(0xFFDCFCE7),
        chipTextColor = Color(0xFF15803D),
        category = PlanActivityCategory.REMEDIATION
    )

    fun getAccent(activityType: String?): ActivityTypeAccent {
        val normalized = activityType?.uppercase()?.trim().orEmpty()

        return when {
            // Review is checked first, so "REVIEW_TEST" gets Review. Test comes before Practice,
            // so "TIMED_TEST_PRACTICE" gets Test. Upper-casing leaves the Persian keywords
            // unchanged.
            normalized.contains("REVIEW") || normalized.contains("مرور") || normalized.contains("خلاصه") -> Review
            normalized.contains("TEST") ||
                normalized.contains("EXAM") ||
                normalized.contains("ASSESSMENT") ||
                normalized.contains("تست") ||
                normalized.contains("آزمون") ||
                normalized.contains("سنجش") -> Test
            normalized.contains("PRACTICE") ||
                normalized.contains("ASSIGNMENT") ||
                normalized.contains("تمرین") ||
                normalized.contains("تکلیف") -> Practice
            // Remediation is reached only if no earlier group matched, so "REMEDIAL_PRACTICE" gets
            // Practice while "REMEDIATION" gets Remediation.
            normalized.contains("REMEDIAL") ||
                normalized.contains("REMEDIATION") ||
                normalized.contains("اشکال") -> Remediation
            else -> Study
        }
    }
}
