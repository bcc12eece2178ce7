package com.example.ui.features.studyplan

import androidx.compose.ui.graphics.Color

// Colours shared by the daily plan's cards and dialogs and the focus timer.
val planPurple = Color(0xFF7C3AED)
val planNavy = Color(0xFF1E293B)
val planRed = Color(0xFFDC2626)
