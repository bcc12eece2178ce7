/*
 * Creates a group with a trimmed name and description, sending a blank description as null.
 */
package com.example.ui.features.mygroup

import com.example.network.CreateGroupDto

suspend fun createGroupResult(model: MyGroupViewModel, name: String, description: String, capacity: Int, isPublic: Boolean) = model.api.createGroup(CreateGroupDto(name.trim(), description.trim().takeIf(String::isNotBlank), capacity, isPublic))
