/*
 * Maps an index to a key by applying key to items[index].
 */
package com.example.ui.features.studyplan.ai

class AiWeeklyEditChatSheetKeyAt(
    val key: Function1<Any, Any>,
    val items: List<Any>
) : Function1<Int, Any> {
            override fun invoke(index: Int): Any = key.invoke(items[index])
        }
