package com.example.ui.features.studyplan.ai

import androidx.compose.ui.graphics.Color

/**
 * Values are ARGB, and the leading FF keeps every color fully opaque.
 */
object SmartPlanningColors {

    val Primary = Color(0xFF5B5BF4)
    val PrimaryDark = Color(0xFF4E46E5)
    val PrimaryLight = Color(0xFFEEF0FF)
    val PrimaryContainer = Color(0xFFF1F2FE)
    val Background = Color(0xFFF8FAFE)
    val Surface = Color(0xFFFFFFFF)
    val SurfaceSecondary = Color(0xFFF7F9FD)
    val TextPrimary = Color(0xFF171A47)
    val TextSecondary = Color(0xFF737C99)
    val TextTertiary = Color(0xFF9CA4BC)
    val Border = Color(0xFFE5E9F2)
    val BorderStrong = Color(0xFFD4DAE8)

    val Success = Color(0xFF169B55)
    val SuccessBackground = Color(0xFFEEFBF5)
    val SuccessBorder = Color(0xFFA7EDC7)
    val SuccessText = Color(0xFF168649)

    /**
     * Each task category pairs a strong foreground color with a matching pale background tint.
     */
    val Study = Color(0xFF159B63)
    val StudyBackground = Color(0xFFEEFAF4)
    
    val Practice = Color(0xFFF39417)
    val PracticeBackground = Color(0xFFFFF7EB)
    
    val ExamReview = Color(0xFF6157E8)
    val ExamReviewBackground = Color(0xFFF1F0FF)

    val Danger = Color(0xFFFF2638)
    val DangerBackground = Color(0xFFFFF1F3)
}
