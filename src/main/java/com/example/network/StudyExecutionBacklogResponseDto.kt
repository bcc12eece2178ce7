/*
 * Response envelope whose optional body carries the study execution backlog.
 */
package com.example.network

data class StudyExecutionBacklogResponseDto(
    val body: StudyExecutionBacklogBodyDto? = null,
)
