/*
 * Sends a request to join the given group through the API.
 */
package com.example.ui.features.mygroup

suspend fun joinGroupResult(model: MyGroupViewModel, groupId: String) = model.api.requestJoin(groupId)
