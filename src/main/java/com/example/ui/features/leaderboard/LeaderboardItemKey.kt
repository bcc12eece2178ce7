/*
 * Turns a per-item key function into an index-based one: it looks up the item at the given
 * position and returns that item's key.
 */
package com.example.ui.features.leaderboard

class LeaderboardItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(arg0: Int): Any {
        val key = this.key
        val item = this.items[arg0]
        return key.invoke(item)
    }
}
