/*
 * Bundles rank, points, study hours and completed tasks; defaults rank 1, others zero.
 */
package com.example.ui.features.mygroup

data class PersonalGroupStats(
    val rank: Int = 1,
    val points: Int = 0,
    val studyHours: Int = 0,
    val completedTasks: Int = 0
)
