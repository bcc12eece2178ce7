/*
 * Wraps a suspend call to api.updateMemberRole that sends the new role string, unchanged, for one
 * user in one group.
 */
package com.example.ui.features.mygroup

import com.example.network.UpdateMemberRoleDto

internal class UpdateMemberRoleCall(
    private val model: MyGroupViewModel,
    private val groupId: String,
    private val userId: String,
    private val newRole: String
) {
    suspend operator fun invoke() = model.api.updateMemberRole(
        groupId,
        userId,
        UpdateMemberRoleDto(newRole)
    )
}
