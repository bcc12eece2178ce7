package com.example.ui.features.mygroup

/**
 * 멤버 섹션 설정 유닛
 */
data class MemberSectionConfig(
    val members: List<GroupMemberUiModel>,
    val searchQuery: String,
    val selectedFilter: MemberRoleFilter,
    val isCurrentUserOwner: Boolean
)
