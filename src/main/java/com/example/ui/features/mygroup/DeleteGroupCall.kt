/*
 * Deletes a group by ID directly through the view model's API.
 */
package com.example.ui.features.mygroup

suspend fun deleteGroupCall(model: MyGroupViewModel, groupId: String) = model.api.deleteGroup(groupId)
