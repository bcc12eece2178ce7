package com.example.ui.features.mygroup

/**
 * 멤버 역할 필터링 기준
 */
enum class MemberRoleFilter {
    /**
     * Adding an entry breaks compilation of exhaustive when expressions over this type until
     * handled.
     */
    ALL,
    ASSISTANT,
    MEMBER
}
