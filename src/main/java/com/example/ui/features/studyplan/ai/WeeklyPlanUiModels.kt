/*
 * Maps free text to a SubjectType by Persian or English keyword, checking biology first and
 * defaulting to MATH when nothing matches.
 */
package com.example.ui.features.studyplan.ai

fun parseSubjectType(name: String): SubjectType {
    val lower = name.lowercase()
    return when {
        lower.contains("زیست") || lower.contains("bio") -> SubjectType.BIOLOGY
        lower.contains("شیمی") || lower.contains("chem") -> SubjectType.CHEMISTRY
        lower.contains("فیزیک") || lower.contains("phys") -> SubjectType.PHYSICS
        lower.contains("زبان") || lower.contains("eng") -> SubjectType.ENGLISH
        else -> SubjectType.MATH
    }
}
