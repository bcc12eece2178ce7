package com.example.ui.features.leaderboard

import kotlin.jvm.internal.Lambda

// Maps a list index to the content type of the item at that index.
class LeagueActiveBodyContentTypeIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    /**
     * An index outside items throws before contentType is called; null types pass through.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
