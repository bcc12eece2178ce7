package com.example.ui.features.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.domain.model.CohortMember

// Renders one member row of the league list, marking the row of the current user.
class LeagueActiveBodyItemContent(
    private val items: List<CohortMember>,
    private val uiState: CompetitiveLeagueUiState,
    private val onMemberClick: (CohortMember) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val member = items[index]
        // With no current user member, only a member whose userId is null gets marked. Row and
        // avatar taps both call onMemberClick.
        CohortMemberRow(
            member = member,
            isCurrentUser = (member.userId == uiState.currentUserMember?.userId),
            onMemberClick,
            onClick = onMemberClick
        )
    }
}
