/*
 * Leaves the current group; this API call takes no group ID.
 */
package com.example.ui.features.mygroup

suspend fun leaveGroupResult(model: MyGroupViewModel) = model.api.leaveGroup()
