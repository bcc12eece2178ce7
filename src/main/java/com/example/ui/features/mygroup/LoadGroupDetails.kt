/*
 * Calls three endpoints through safeApiCall, one after another: badges, then the current battle,
 * then a group search. It combines their results into a single _uiState update at the end. A
 * failed call does not stop the others. Its part falls back to a default instead: empty badges, no
 * battle, or a null league.
 */
package com.example.ui.features.mygroup

import com.example.network.BadgeListResponseDto
import com.example.network.BattleResponseDto
import com.example.network.GroupSearchResponseDto
import com.example.network.NetworkResult
import com.example.network.safeApiCall

import kotlinx.coroutines.flow.update

/**
 * Fetches badges, battle data, and computes group league position.
 */
internal suspend fun MyGroupViewModel.loadGroupDetails(groupId: String) {
    val badgesResult: NetworkResult<BadgeListResponseDto> = safeApiCall { api.getBadges(groupId) }
    val currentBattleResult: NetworkResult<BattleResponseDto> = safeApiCall { api.getCurrentBattle(groupId) }

    // A failed call and a null body both give an empty list.
    val badges = (badgesResult as? NetworkResult.Success)?.data?.body ?: emptyList()

    var parsedBattle: GroupBattleData? = null
    val battleData = (currentBattleResult as? NetworkResult.Success)?.data?.body
    val match = battleData?.match
    // A battle is built only if the match exists, has a non-blank id and has status ACTIVE or
    // IN_PROGRESS. In every other case groupBattle is set to null.
    if (battleData != null && match != null && match.id.isNotBlank()) {
        if (match.status == "ACTIVE" || match.status == "IN_PROGRESS") {
            // Scores and names are taken from this group's side. If groupId matches neither side,
            // the group is treated as group B.
            val isGroupA = match.groupAId == groupId
            val groupPointsS = if (isGroupA) battleData.groupAPoints else battleData.groupBPoints
            val oppPointsS = if (isGroupA) battleData.groupBPoints else battleData.groupAPoints
            val total = groupPointsS + oppPointsS
            // Integer division truncates, so 1 vs 2 points gives 33 and 67. coerceAtLeast stops 0
            // vs 0 from dividing by zero, which gives 0 and 100.
            val groupPct = (groupPointsS * 100) / total.coerceAtLeast(1)
            val oppPct = 100 - groupPct

            val groupNameS = if (isGroupA) (match.groupA?.name ?: "گروه ما") else (match.groupB?.name ?: "گروه ما")
            val oppNameS = if (isGroupA) (match.groupB?.name ?: "گروه رقیب") else (match.groupA?.name ?: "گروه رقیب")

            parsedBattle = GroupBattleData(
                groupName = groupNameS,
                groupScore = groupPointsS,
                opponentName = oppNameS,
                opponentScore = oppPointsS,
                groupWon = 0,
                opponentWon = 1,
                total = 1,
                groupPercent = groupPct,
                opponentPercent = oppPct
            )
        }
    }

    // Rank covers only the first 50 results; a group outside them, or a failed search, has no
    // known rank.
    val searchResult: NetworkResult<GroupSearchResponseDto> = safeApiCall { api.searchGroups("", 1, 50) }
    var league: Int? = null
    if (searchResult is NetworkResult.Success) {
        val teamsList = searchResult.data.body?.data ?: emptyList()
        // The rank is the 1-based index after sorting by totalGroupPoints in descending order, so
        // index 0 becomes league 1.
        val sorted = teamsList.sortedByDescending { it.totalGroupPoints }
        val idx = sorted.indexOfFirst { it.id == groupId }
        if (idx >= 0) league = idx + 1
    }

    // The league is applied only when groupDetails already exists. If it is null, it stays null
    // and the computed league is lost.
    _uiState.update {
        it.copy(
            groupDetails = it.groupDetails?.copy(groupLeague = league),
            groupBattle = parsedBattle,
            badges = badges
        )
    }
}
