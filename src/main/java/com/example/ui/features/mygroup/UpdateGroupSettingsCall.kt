/*
 * Wraps a suspend call to api.updateGroup that sends a trimmed name and description with the
 * visibility flag; no capacity argument is passed, so UpdateGroupDto's default applies.
 */
package com.example.ui.features.mygroup

import com.example.network.UpdateGroupDto

internal class UpdateGroupSettingsCall(
    private val model: MyGroupViewModel,
    private val groupId: String,
    private val name: String,
    private val description: String,
    private val isPublic: Boolean
) {
    suspend operator fun invoke() = model.api.updateGroup(
        groupId,
        UpdateGroupDto(
            name = name.trim(),
            description = description.trim(),
            isPublic = isPublic
        )
    )
}
