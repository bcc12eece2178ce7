/*
 * Content-type function that returns null for every item it receives.
 */
package com.example.ui.features.studyplan.ai

object AiWeeklyEditChatSheetNullContentType : Function1<Any, Nothing?> {
            override fun invoke(p1: Any): Nothing? = null
        }
