/*
 * Forwards approval of a join request, by ID, to the view model's API.
 */
package com.example.ui.features.mygroup

suspend fun approveJoinRequestResult(model: MyGroupViewModel, requestId: String) = model.api.approveJoinRequest(requestId)
