package com.example.ui.features.mygroup

import com.example.network.GroupBadgeDto
import com.example.network.JoinRequestDto
import com.example.network.MyGroupBodyDto
import com.example.network.StudyGroupDto

/**
 * Everything the my-group screens show: the user's group (or the search for one when there is
 * none), its members, battle and badges, and the management sheet's join requests.
 */
data class StudyGroupScreenUiState(
    val isLoading: Boolean = true,
    val rawGroupBody: MyGroupBodyDto? = null,
    val groupDetails: GroupDetailsUiModel? = null,
    val members: List<GroupMemberUiModel> = emptyList(),
    val isOwner: Boolean = false,
    val myStats: PersonalGroupStats = PersonalGroupStats(),
    val groupBattle: GroupBattleData? = null,
    val badges: List<GroupBadgeDto> = emptyList(),
    val joinRequests: List<JoinRequestDto> = emptyList(),
    val isLoadingRequests: Boolean = false,
    val isUpdatingSettings: Boolean = false,
    val searchQuery: String = "",
    val searchFilter: GroupSearchFilter = GroupSearchFilter.NEWEST,
    val searchResults: List<StudyGroupDto> = emptyList(),
    val isSearching: Boolean = false,
    val errorMessage: String? = null,
) {
    val hasGroup: Boolean get() = rawGroupBody?.group != null

    /** Owners and co-admins manage the group. */
    val canManage: Boolean get() = isOwner || rawGroupBody?.myRole == "CO_ADMIN"
}

/** The group card's data; numericId is the invite code ("—" when the server gives none). */
data class GroupDetailsUiModel(
    val id: String,
    val name: String,
    val motto: String,
    val numericId: String,
    val profileImageUrl: String?,
    val memberCount: Int,
    val totalPoints: Int,
    val groupLeague: Int? = null,
)

/** One member row; rank is the place by points, 1 first. */
data class GroupMemberUiModel(
    val userId: String,
    val name: String,
    val profileImageUrl: String?,
    val role: String,
    val points: Int,
    val rank: Int,
    val isCurrentUser: Boolean,
) {
    val isOwner: Boolean get() = role == "OWNER"
    val isAssistant: Boolean get() = role == "CO_ADMIN"
}

/** The running battle as the group's card shows it. */
data class GroupBattleData(
    val groupName: String,
    val groupScore: Int,
    val opponentName: String,
    val opponentScore: Int,
    val groupWon: Int,
    val opponentWon: Int,
    val total: Int,
    val groupPercent: Int,
    val opponentPercent: Int,
)

/** The edit screen's header card. */
data class GroupHeaderOverviewState(
    val name: String,
    val memberCount: Int,
    val isPublic: Boolean,
    val profileImageUrl: String?,
    val inviteCode: String,
)

/** The edit screen's form. */
data class GroupInfoFormState(
    val name: String,
    val description: String,
    val isPublic: Boolean,
)
