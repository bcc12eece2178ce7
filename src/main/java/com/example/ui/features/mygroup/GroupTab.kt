package com.example.ui.features.mygroup

/**
 * 그룹 상세에서 현재 보고 있는 탭 (멤버/메달)
 */
enum class GroupTab {
    /**
     * Declaration order fixes each tab's ordinal, so reordering changes any index taken from it.
     */
    MEMBERS, MEDALS
}
