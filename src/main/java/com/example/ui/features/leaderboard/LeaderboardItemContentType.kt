/*
 * Turns a per-item content-type function into an index-based one: it looks up the item at the
 * given position and returns that item's content type.
 */
package com.example.ui.features.leaderboard

class LeaderboardItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(arg0: Int): Any? {
        val contentType = this.contentType
        val item = this.items[arg0]
        return contentType.invoke(item)
    }
}
