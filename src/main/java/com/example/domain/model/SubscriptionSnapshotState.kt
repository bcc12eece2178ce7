package com.example.domain.model

import com.example.network.dto.SubscriptionStatusResponseDto

/**
 * Subscription status snapshot for an owner.
 */
sealed class SubscriptionSnapshotState {
    /**
     * Nullable only because Unavailable may lack an owner; Loading, Live and Stale always carry
     * one. Live and Stale always hold status data, Loading only as optional same-owner data, and
     * Unavailable never does.
     */
    abstract val ownerKey: OwnerKey?

    /** Request in flight; may carry earlier data of the same owner. */
    data class Loading(
        override val ownerKey: OwnerKey,
        val priorSameOwner: SubscriptionStatusResponseDto? = null
    ) : SubscriptionSnapshotState()

    /** Current status data with the times it was received. */
    data class Live(
        override val ownerKey: OwnerKey,
        val data: SubscriptionStatusResponseDto,
        val receivedElapsedMs: Long,
        val serverInstant: Long,
        val lastFetchedAt: String
    ) : SubscriptionSnapshotState()

    /** Earlier status data kept, with the reason it is no longer current. */
    data class Stale(
        override val ownerKey: OwnerKey,
        val data: SubscriptionStatusResponseDto,
        val lastFetchedAt: String,
        val reason: String
    ) : SubscriptionSnapshotState()

    /** No status data available; the owner may be unknown. */
    data class Unavailable(
        override val ownerKey: OwnerKey? = null,
        val reason: String
    ) : SubscriptionSnapshotState()
}
