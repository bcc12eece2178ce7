/*
 * Holds minutes per activity type; totalMinutes is recomputed on each read as their plain sum.
 */
package com.example.domain.model

data class ActivityBreakdownDomainModel(
    val initialLearningMinutes: Int = 0,
    val practiceMinutes: Int = 0,
    val reviewMinutes: Int = 0,
    val examMinutes: Int = 0
) {
    val totalMinutes: Int
        get() = initialLearningMinutes + practiceMinutes + reviewMinutes + examMinutes
}
