/*
 * A user's group with its members and the user's role in it.
 */
package com.example.network

data class MyGroupBodyDto(
    val group: StudyGroupDto? = null,
    val members: List<GroupMemberDto> = emptyList(),
    val myRole: String? = null
)
