/*
 * Draws one milestone reward from a list as a 220dp rounded card, then passes the reward to
 * MilestoneRewardContent for the card's inside. The border and background show the reward's state.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.ShetabColorPalette

// Milestone reward card; claimable rewards get an accent border, locked ones a faded background.
@Composable
fun LazyItemScope.LeaderboardRewardItem(
    items: List<MilestoneReward>,
    index: Int,
    colors: ShetabColorPalette
) {
    // The index must be within items, or List.get throws.
    val reward = items[index]
    // The background is chosen in this order: an unlocked reward gets light green even if it is
    // also claimable, a claimable reward gets the full card colour, and any other reward gets the
    // card colour at 85% opacity.
    Card(
        modifier = Modifier
            .width(220.dp)
            .border(
                width = 1.dp,
                color = if (reward.claimable) colors.accentMain else Color.Transparent,
                shape = RoundedCornerShape(16.dp)
            ),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (reward.isUnlocked) Color(0xFFE8F5E9) else if (reward.claimable) colors.cardBg else colors.cardBg.copy(alpha = 0.85f)
        )
    ) {
        MilestoneRewardContent(reward, colors)
    }
}
