/*
 * Response wrapper holding one study group in body, or null.
 */
package com.example.network

data class GroupResponseDto(
    val body: StudyGroupDto? = null
)
