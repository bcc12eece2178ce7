package com.example.ui.features.mygroup

/**
 * 멤버 관리에 필요한 모든 콜백을 묶은 컨테이너
 */
data class MemberManagementActions(
    val onSearchChange: (String) -> Unit,
    val onFilterChange: (MemberRoleFilter) -> Unit,
    val onPromote: (String) -> Unit,
    val onDemote: (String) -> Unit,
    val onRemove: (GroupMemberUiModel) -> Unit
)
