/*
 * Wraps a suspend call to api.updateGroup that sends the trimmed description plus capacity and
 * visibility unchanged, and invoking it returns whatever that API call returns.
 */
package com.example.ui.features.mygroup

import com.example.network.UpdateGroupDto

private class UpdateGroupCall(
    private val model: MyGroupViewModel,
    private val groupId: String,
    private val description: String,
    private val capacity: Int,
    private val isPublic: Boolean
) {
    suspend operator fun invoke() = model.api.updateGroup(
        groupId,
        UpdateGroupDto(
            description = description.trim(),
            capacity = capacity,
            isPublic = isPublic
        )
    )
}
