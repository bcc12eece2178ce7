/*
 * Holds a slider's title, current minutes, value range and tick marks.
 */
package com.example.ui.features.studyplan

data class DurationSliderConfig(
    val title: String,
    val minutes: Int,
    val minVal: Float,
    val maxVal: Float,
    val tickValues: List<Int>
)
