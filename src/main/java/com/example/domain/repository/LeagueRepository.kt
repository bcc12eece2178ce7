/*
 * Defines league calls, each suspending and wrapped in NetworkResult: the current cycle status, a
 * paged cycle leaderboard, the user's past cycles, a member's activity, and sending peer feedback.
 */
package com.example.domain.repository

import com.example.domain.model.CurrentCycleStatus
import com.example.domain.model.CycleLeaderboard
import com.example.domain.model.MemberDossier
import com.example.domain.model.UserCycleHistory
import com.example.network.NetworkResult

interface LeagueRepository {
    suspend fun getCurrentCycleStatus(): NetworkResult<CurrentCycleStatus>
    /**
     * Page defaults to 1 and limit defaults to 100.
     */
    suspend fun getCycleLeaderboard(page: Int = 1, limit: Int = 100): NetworkResult<CycleLeaderboard>
    suspend fun getUserCycleHistory(): NetworkResult<List<UserCycleHistory>>
    suspend fun sendPeerFeedback(targetUserId: String, code: String): NetworkResult<Unit>
    suspend fun getMemberActivity(targetUserId: String): NetworkResult<MemberDossier>
}
