/*
 * Turns a per-item content-type function into a lookup by index, applying it to items[index].
 */
package com.example.ui.features.studyplan.ai

class AiWeeklyEditChatSheetContentTypeAt(
    val contentType: Function1<Any, Any?>,
    val items: List<Any>
) : Function1<Int, Any?> {
            override fun invoke(index: Int): Any? = contentType.invoke(items[index])
        }
