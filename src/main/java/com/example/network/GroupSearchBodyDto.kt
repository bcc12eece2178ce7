/*
 * Group search results together with a total count.
 */
package com.example.network

data class GroupSearchBodyDto(
    val data: List<StudyGroupDto> = emptyList(),
    val total: Int = 0
)
