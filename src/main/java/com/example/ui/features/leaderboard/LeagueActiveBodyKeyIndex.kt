package com.example.ui.features.leaderboard

import kotlin.jvm.internal.Lambda

// Maps a list index to the key of the item at that index.
class LeagueActiveBodyKeyIndex(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Lambda<Any>(1), Function1<Int, Any> {
    /**
     * An index outside items throws IndexOutOfBoundsException before key runs.
     */
    override operator fun invoke(index: Int): Any = key(items[index])
}
