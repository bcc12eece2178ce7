/*
 * Draws one leaderboard user from a list as a full-width card with 20dp padding on each side. The
 * card's border marks whether the user is the current one. The user and the caller's shared
 * selection holder go to LeaderboardUserCardContent.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.ShetabColorPalette

// Leaderboard row; the current user's card gets a stronger accent border.
@Composable
fun LazyItemScope.LeaderboardUserItem(
    items: List<LeaderboardUser>,
    index: Int,
    colors: ShetabColorPalette,
    selectedUserForDetails: MutableState<LeaderboardUser?>
) {
    // The index must be within items, or List.get throws.
    val user = items[index]
    Box(
        modifier = Modifier.padding(horizontal = 20.dp)
    ) {
        // The border is the accent colour at 30% opacity when isMe is true, and otherwise the
        // primary text colour at 6%, so other rows get only a faint outline.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = colors.cardBg),
            border = BorderStroke(1.dp, if (user.isMe) colors.accentMain.copy(alpha = 0.3f) else colors.primaryText.copy(alpha = 0.06f)),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            // The selection holder is passed on without being read here, so any change made to it
            // inside reaches the caller that owns it.
            LeaderboardUserCardContent(user, selectedUserForDetails)
        }
    }
}
