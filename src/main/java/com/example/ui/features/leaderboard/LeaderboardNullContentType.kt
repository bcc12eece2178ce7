package com.example.ui.features.leaderboard

// Default content type for list items: none.
object LeaderboardNullContentType : (Any?) -> Nothing? {
    /**
     * Every item gets null, so no item is told apart by type.
     */
    override fun invoke(arg0: Any?): Nothing? = null
}
