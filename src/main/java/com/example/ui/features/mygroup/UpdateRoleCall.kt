/*
 * File-private wrapper whose invoke calls api.updateMemberRole for one user in one group, sending
 * the role string as given.
 */
package com.example.ui.features.mygroup

import com.example.network.UpdateMemberRoleDto

private class UpdateRoleCall(
    private val model: MyGroupViewModel,
    private val groupId: String,
    private val userId: String,
    private val role: String
) {
    suspend operator fun invoke() = model.api.updateMemberRole(
        groupId,
        userId,
        UpdateMemberRoleDto(role)
    )
}
