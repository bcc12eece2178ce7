/*
 * Searches groups by query text, sending a blank query as a single space.
 */
package com.example.ui.features.mygroup

internal suspend fun searchResult(model: MyGroupViewModel, q: String) = model.api.searchGroups(q.ifBlank { " " })
