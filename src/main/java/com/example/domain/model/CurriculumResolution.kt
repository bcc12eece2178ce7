/*
 * Closed set of curriculum lookup outcomes, so an exhaustive when must handle one target, several
 * candidates, an invalid reference and not found.
 */
package com.example.domain.model

sealed interface CurriculumResolution {
    data class Resolved(val target: CurriculumTarget) : CurriculumResolution

    data class Ambiguous(val candidates: List<CurriculumTarget>) : CurriculumResolution

    data class InvalidReference(val reasonCode: String? = null) : CurriculumResolution

    data class NotFound(val reasonCode: String? = null) : CurriculumResolution
}
