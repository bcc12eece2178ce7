/*
 * Defines plain string constants for outbox failure reasons, and each value spells exactly its
 * constant name, so codes compare as ordinary strings.
 */
package com.example.data.local.entity

/**
 * Because each code is const, it can serve as a when-branch label or an annotation argument.
 */
object OutboxErrorCode {
    const val INVALID_EVENT = "INVALID_EVENT"
    const val TEMPORARY_ERROR = "TEMPORARY_ERROR"
    const val RUN_ALREADY_FINISHED = "RUN_ALREADY_FINISHED"
    const val RUN_SEQUENCE_CONFLICT = "RUN_SEQUENCE_CONFLICT"
    const val EVENT_ID_PAYLOAD_CONFLICT = "EVENT_ID_PAYLOAD_CONFLICT"
    const val INVALID_PAYLOAD = "INVALID_PAYLOAD"
    const val TARGET_TASK_ID_REQUIRED = "TARGET_TASK_ID_REQUIRED"
    const val TARGET_TASK_AMBIGUOUS = "TARGET_TASK_AMBIGUOUS"
    const val TARGET_NOT_FOUND = "TARGET_NOT_FOUND"
    const val TARGET_NOT_OWNED = "TARGET_NOT_OWNED"
    const val UNASSIGNED_LEGACY_OWNER = "UNASSIGNED_LEGACY_OWNER"
    const val AMBIGUOUS_LEGACY_ROW = "AMBIGUOUS_LEGACY_ROW"
    const val DEPENDENCY_NOT_READY = "DEPENDENCY_NOT_READY"
    const val BLOCKED_BY_SERVER = "BLOCKED_BY_SERVER"
    const val UNKNOWN_ERROR = "UNKNOWN_ERROR"
}
