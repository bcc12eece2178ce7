/*
 * Renders one lazy-list row by taking the group at the given index and showing its search card,
 * wired to join by id.
 */
package com.example.ui.features.mygroup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.network.StudyGroupDto

class GroupItemContent(
    private val items: List<StudyGroupDto>,
    private val onJoinGroupClick: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val group = items[index]
        // The click lambda is remembered per callback and group, so recomposition rebuilds it only
        // when either changes.
        GroupSearchResultCard(
            group = group,
            onJoinClick = remember(onJoinGroupClick, group) { { onJoinGroupClick(group.id) } }
        )
    }
}
