/*
 * Closed set of failure categories for planning operations; each is a singleton data object, so
 * callers can compare by identity or match exhaustively in a when without an else branch, and
 * toString prints the plain object name.
 */
package com.example.domain.model

sealed interface PlanningFailureKind {
    data object NetworkUnavailable : PlanningFailureKind
    data object Authentication : PlanningFailureKind
    data object NotFound : PlanningFailureKind
    data object Server : PlanningFailureKind
    data object TimeoutOrUnknownOutcome : PlanningFailureKind
    data object WorkerFingerprintMismatch : PlanningFailureKind
    data object PublicationValidation : PlanningFailureKind
    data object EditRevisionStale : PlanningFailureKind
    data object LifecycleActivePlanConflict : PlanningFailureKind
    data object SelectionStale : PlanningFailureKind
    data object ProposalStale : PlanningFailureKind
    data object Unknown : PlanningFailureKind
}
