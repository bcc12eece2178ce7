/*
 * Fixed ARGB palette for the smart-planning screens. It groups a primary brand scale, neutral
 * surfaces, text and border shades, and accent and background pairs for success, study, practice,
 * exam review and danger.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.ui.graphics.Color

object SmartPlanningColors {

    /**
     * Every value has 0xFF in its top byte, so all these colors are fully opaque.
     */
    val primary = Color(0xFF5B5BF4)
    val primaryDark = Color(0xFF4E46E5)
    val primaryLight = Color(0xFFEEF0FF)
    val primaryContainer = Color(0xFFF1F2FE)
    val background = Color(0xFFF8FAFE)
    val surface = Color(0xFFFFFFFF)
    val surfaceSecondary = Color(0xFFF7F9FD)
    val textPrimary = Color(0xFF171A47)
    val textSecondary = Color(0xFF737C99)
    val textTertiary = Color(0xFF9CA4BC)
    val border = Color(0xFFE5E9F2)
    val borderStrong = Color(0xFFD4DAE8)

    val success = Color(0xFF169B55)
    val successBackground = Color(0xFFEEFBF5)
    val successBorder = Color(0xFFA7EDC7)
    val successText = Color(0xFF168649)

    /**
     * Each accent color has a pale background partner with the same prefix, such as study and
     * studyBackground.
     */
    val study = Color(0xFF159B63)
    val studyBackground = Color(0xFFEEFAF4)
    
    val practice = Color(0xFFF39417)
    val practiceBackground = Color(0xFFFFF7EB)
    
    val examReview = Color(0xFF6157E8)
    val examReviewBackground = Color(0xFFF1F0FF)

    val danger = Color(0xFFFF2638)
    val dangerBackground = Color(0xFFFFF1F3)
}
