/*
 * Enumerates nine recovery policies, NONE among them; the enum declares no fields or methods.
 */
package com.example.domain.model

enum class RecoveryPolicy {
    RETRY_READ,
    REFRESH_PROPOSAL,
    REFRESH_EDIT_SESSION,
    REFRESH_LIFECYCLE,
    REVIEW_SELECTION,
    REVIEW_DRAFT,
    REAUTHENTICATE,
    MANUAL_RETRY_MUTATION_AFTER_REFRESH,
    NONE
}
