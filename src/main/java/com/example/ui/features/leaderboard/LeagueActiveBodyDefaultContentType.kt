package com.example.ui.features.leaderboard

import kotlin.jvm.internal.Lambda

// Default content type for league list items: every item has no content type.
object LeagueActiveBodyDefaultContentType : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    /**
     * Sharing one null type treats every item as the same kind.
     */
    override operator fun invoke(it: Any?): Nothing? = null
}
