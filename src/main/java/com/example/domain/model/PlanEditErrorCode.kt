/*
 * Converts plan-edit error codes between their string wire form and enum constants; each
 * constant's wireCode equals its own name.
 */
package com.example.domain.model

enum class PlanEditErrorCode(val wireCode: String) {
    PLAN_EDIT_SESSION_NOT_FOUND("PLAN_EDIT_SESSION_NOT_FOUND"),
    PLAN_DRAFT_BASE_STALE("PLAN_DRAFT_BASE_STALE"),
    PLAN_DRAFT_SOURCE_INVALID("PLAN_DRAFT_SOURCE_INVALID"),
    PLAN_DRAFT_INTEGRITY_VIOLATION("PLAN_DRAFT_INTEGRITY_VIOLATION"),
    PLAN_DRAFT_LEGACY_PUBLISH_CONFLICT("PLAN_DRAFT_LEGACY_PUBLISH_CONFLICT");

    companion object {
        /**
         * Exact, case-sensitive match: "plan_draft_base_stale" or a null rawCode yields null, so
         * callers must handle unknown codes.
         */
        fun fromWire(rawCode: String?): PlanEditErrorCode? {
            return entries.firstOrNull { it.wireCode == rawCode }
        }
    }
}
