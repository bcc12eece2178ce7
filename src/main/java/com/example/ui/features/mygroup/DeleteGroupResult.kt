/*
 * Deletes a group by ID, returning the API call's result unchanged.
 */
package com.example.ui.features.mygroup

suspend fun deleteGroupResult(model: MyGroupViewModel, groupId: String) = model.api.deleteGroup(groupId)
