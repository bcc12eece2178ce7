package com.example.ui.features.studyplan.ai

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

 /**
  * Colors are ARGB longs; a leading 0xFF alpha means fully opaque.
  */
 object AiWeeklyPlanTheme {
     val ScreenBg = Color(0xFFF8F7FD)
     val PrimaryPurple = Color(0xFF6A4CE0)
     val PrimaryPurpleDark = Color(0xFF5536CF)
     val CardBg = Color.White
     val CardBorder = Color(0xFFE8EAF0)
     val CardBorderSubtle = Color(0xFFEFF1F5)
     val TextDarkNavy = Color(0xFF1E293B)
     val TextMutedGray = Color(0xFF74809A)
     val TextLightGray = Color(0xFF94A3B8)
     val BadgeLavenderBg = Color(0xFFF1EDFC)
     val AiInsightBg = Color(0xFFF4F0FD)
     val AiInsightText = Color(0xFF5B3FB8)
     val CompletedGreen = Color(0xFF10B981)
     val EditPillBg = Color(0xFFF3EEFF)
     val EditPillBorder = Color(0xFFDCCEFF)
     val EditHintBg = Color(0xFFFBF9FF)
     val EditHintBorder = Color(0xFFDDD2FF)
     val EditHintText = Color(0xFF6653B8)
     val ChatDockBorder = Color(0xFFE9E4FC)
     /**
      * Alpha 0x40 (64/255, about 25%) keeps the content behind the chat sheet visible.
      */
     val ChatSheetScrim = Color(0x400F172A)
     val ChatUserBubbleBg = Color(0xFFEDE9FE)
     val ChatAssistantBubbleBg = Color(0xFFF8FAFC)
     val ChatChipBorder = Color(0xFFE2E8F0)
     val ChatComposerBorder = Color(0xFFE2E8F0)
     /**
      * All card, pill and dock corners share 8dp; only the chat sheet uses 10dp.
      */
     val DailyCardRadius = Dp(8f)
     val TaskCardRadius = Dp(8f)
     val DayItemRadius = Dp(8f)
     val PillRadius = Dp(8f)
     val ChatDockRadius = Dp(8f)
     val ChatSheetRadius = Dp(10f)
 }
