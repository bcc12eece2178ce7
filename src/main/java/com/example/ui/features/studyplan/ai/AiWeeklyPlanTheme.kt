/*
 * Holds the fixed colors and corner radii for the AI weekly plan screens in one shared object, so
 * components read their styling from a single place instead of repeating the values.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

 object AiWeeklyPlanTheme {
     val screenBg = Color(0xFFF8F7FD)
     val primaryPurple = Color(0xFF6A4CE0)
     val primaryPurpleDark = Color(0xFF5536CF)
     val cardBg = Color.White
     val cardBorder = Color(0xFFE8EAF0)
     val cardBorderSubtle = Color(0xFFEFF1F5)
     val textDarkNavy = Color(0xFF1E293B)
     val textMutedGray = Color(0xFF74809A)
     val textLightGray = Color(0xFF94A3B8)
     val badgeLavenderBg = Color(0xFFF1EDFC)
     val aiInsightBg = Color(0xFFF4F0FD)
     val aiInsightText = Color(0xFF5B3FB8)
     val completedGreen = Color(0xFF10B981)
     val deleteButtonTint = Color(0xFFD90B32)
     val editPillBg = Color(0xFFF3EEFF)
     val editPillBorder = Color(0xFFDCCEFF)
     val editHintBg = Color(0xFFFBF9FF)
     val editHintBorder = Color(0xFFDDD2FF)
     val editHintText = Color(0xFF6653B8)
     val chatDockBorder = Color(0xFFE9E4FC)
     /**
      * The leading 0x40 alpha byte gives about 25 percent opacity, so content behind the sheet
      * stays visible.
      */
     val chatSheetScrim = Color(0x400F172A)
     val chatUserBubbleBg = Color(0xFFEDE9FE)
     val chatAssistantBubbleBg = Color(0xFFF8FAFC)
     val chatChipBorder = Color(0xFFE2E8F0)
     val chatComposerBorder = Color(0xFFE2E8F0)
     /**
      * The cards, day items, pills and chat dock all use an 8 dp radius; only the chat sheet uses
      * 10 dp.
      */
     val dailyCardRadius = Dp(8f)
     val taskCardRadius = Dp(8f)
     val dayItemRadius = Dp(8f)
     val pillRadius = Dp(8f)
     val chatDockRadius = Dp(8f)
     val chatSheetRadius = Dp(10f)
 }
