/*
 * Bundles six callbacks for editing settings, handling join requests, changing member roles,
 * dismissing and deleting a group into one value.
 */
package com.example.ui.features.mygroup

/**
 * As a data class, two instances are equal only when every callback reference is equal.
 */
internal data class GroupManagementCallbacks(
    val onDismiss: () -> Unit,
    val onSaveSettings: (name: String, description: String, requiresApproval: Boolean) -> Unit,
    val onApproveRequest: (requestId: String) -> Unit,
    val onRejectRequest: (requestId: String) -> Unit,
    val onUpdateMemberRole: (targetUserId: String, newRole: String) -> Unit,
    val onDeleteGroup: () -> Unit,
)
