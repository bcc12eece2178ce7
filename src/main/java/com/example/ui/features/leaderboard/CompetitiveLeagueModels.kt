/*
 * Defines the state and value types used by the competitive league screen. The factory builds the
 * league view model from a LeagueRepository. That view model fills CompetitiveLeagueUiState, whose
 * computed properties read stored fields under the names the screen uses and derive enabled and
 * offline flags. The other classes carry summary, user, zone styling, reward and ranking data. A
 * helper turns ISO-8601 timestamps into epoch seconds.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.R
import com.example.domain.model.CohortMember
import com.example.domain.model.LeagueZone
import com.example.domain.model.MemberDossier
import com.example.domain.model.UserCycleHistory
import com.example.domain.repository.LeagueRepository
import java.time.OffsetDateTime

/**
 * Drawable resources for user avatars; the list holds one entry.
 */
val randomUserAvatarPool: List<Int> = listOf(
    R.drawable.enb_sina,
)

/**
 * Screen state of the competitive league. The view model sets the stored fields; the screen reads
 * some of them under the names below.
 */
data class CompetitiveLeagueUiState(
    val isLoading: Boolean = false,
    val isLoaded: Boolean = false,
    val hasError: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val leagueTitleFa: String? = null,
    val cycleNumber: Int = 1,
    val cycleEndsAt: String? = null,
    val leagueNameFa: String = "",
    val leagueColorHex: String = "#C0C0C0",
    val cohortNumber: Int = 1,
    val members: List<CohortMember> = emptyList(),
    val me: CohortMember? = null,
    val remainingSeconds: Long = 0L,
    val cycleHistory: List<UserCycleHistory> = emptyList(),
    val memberDossier: MemberDossier? = null,
    val isDossierVisible: Boolean = false,
    val dossierError: String? = null
) {
    // These getters alias stored fields, reading them on each access without keeping state of
    // their own.
    val userErrorMessage: String? get() = errorMessage
    val feedbackSuccessMessage: String? get() = successMessage
    val selectedMemberDossier: MemberDossier? get() = memberDossier
    val isLoadingDossier: Boolean get() = isDossierVisible
    val currentUserMember: CohortMember? get() = me

    /** A disabled league ends loading with neither data nor an error. */
    val isLeagueEnabled: Boolean get() = isLoading || isLoaded || hasError
    // Reads leagueTitleFa, so it stays null until the view model sets that field.
    val disabledTitleFa: String? get() = leagueTitleFa

    /** A refresh failed while the earlier members are still shown. */
    val isOffline: Boolean get() = hasError && members.isNotEmpty()
}

/**
 * Ignores modelClass and always builds CompetitiveLeagueViewModel with the given repository, so a
 * request for any other ViewModel type fails once the result is used as that type.
 */
class CompetitiveLeagueViewModelFactory(
    private val repository: LeagueRepository
) : ViewModelProvider.Factory {
    /**
     * Type erasure stops the cast to T from being checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        CompetitiveLeagueViewModel(repository) as T
}

enum class LeagueTab { ALL, FRIENDS, AROUND_ME, RULES }

enum class LeagueBadgeType { DIAMOND, GOLD_SHIELD, SILVER_SHIELD, BRONZE_SHIELD }

/**
 * Gathers the league header fields with the user's rank, points and zone in one value.
 */
data class PeriodicLeagueSummaryData(
    val leagueNameFa: String,
    val leagueColorHex: String,
    val cycleNumber: Int,
    val cohortNumber: Int,
    val remainingSeconds: Long,
    val rank: Int,
    val points: Int,
    val zone: LeagueZone,
    val userName: String,
    val userAvatar: String?
)

data class CurrentUserLeagueInfo(
    val name: String,
    val leagueName: String,
    val seasonName: String,
    val rank: Int,
    val score: Int,
    val scoreToNextRank: Int,
    val currentPointsInTier: Int,
    val requiredPointsForNextTier: Int,
    val avatarUrl: String = "",
    val avatarResId: Int? = null
)

data class ZoneTheme(
    val bgColor: Color,
    val border: BorderStroke,
    val zoneIcon: ImageVector?,
    val zoneIconTint: Color
)

/**
 * Both flags default to false, so a reward is locked and not claimable unless the caller sets
 * them.
 */
data class MilestoneReward(
    val title: String,
    val requiredPoints: Int,
    val isUnlocked: Boolean = false,
    val claimable: Boolean = false
)

/**
 * isMe defaults to false, so a row counts as the current user only when the caller marks it.
 */
data class LeaderboardUser(
    val userId: String,
    val name: String,
    val points: Int,
    val rank: Int,
    val isMe: Boolean = false
)

/**
 * Generic holder for four values of independent types, like Triple with a fourth slot.
 */
data class Tuple4<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)

/** Epoch seconds of an ISO-8601 instant with a "Z" or an offset; null when it does not parse. */
fun parseIsoTimestampToEpochSeconds(iso: String): Long? =
    runCatching { OffsetDateTime.parse(iso.trim()).toEpochSecond() }.getOrNull()
