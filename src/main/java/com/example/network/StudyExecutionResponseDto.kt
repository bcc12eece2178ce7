/*
 * Response envelope whose body holds one study execution, possibly null.
 */
package com.example.network

data class StudyExecutionResponseDto(
    val body: StudyExecutionBodyDto? = null
)
