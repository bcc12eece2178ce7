/*
 * Results sent when finishing a manual task; each count is optional.
 */
package com.example.network

data class CompleteManualStudyTaskDto(
    val actualTestCount: Int? = null,
    val correctTestCount: Int? = null,
    val incorrectTestCount: Int? = null,
    val timerSeconds: Int? = null
)
