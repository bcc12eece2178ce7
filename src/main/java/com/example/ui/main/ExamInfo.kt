/*
 * Immutable display data for one exam card, including the id used in its navigation route.
 */
package com.example.ui.main

import androidx.compose.ui.graphics.Color

data class ExamInfo(
    val id: String,
    val title: String,
    val tags: List<String>,
    val questions: String,
    val duration: String,
    val topColor: Color
)
