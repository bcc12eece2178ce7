/*
 * Holds study, timer and manual seconds plus a test count, each defaulting to zero.
 */
package com.example.network

data class ActivityWindowDto(
    val studySeconds: Long = 0,
    val testCount: Int = 0,
    val timerStudySeconds: Long = 0,
    val manualStudySeconds: Long = 0
)
