/*
 * Draws one row of a league table from a LeagueMember: rank, avatar, name with an optional
 * current-user tag, a badge, and the score. LeagueTableRow reads the member once and picks colors
 * from isCurrentUser. It then passes each field to a small private composable, so the current-user
 * flag reaches the avatar border, the tag, and the rank and score colors. RowBadge combines rank
 * and badgeType to choose an icon. None of the helpers keeps state, so every recomposition redraws
 * from the member passed in.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.components.UserAvatar
import com.example.ui.theme.iranSansFontFamily

/**
 * The whole row is one clickable surface, so onClick fires for a tap anywhere on it. The caller's
 * modifier comes first in the chain, ahead of the row's own width, clip and click modifiers.
 */
@Composable
fun LeagueTableRow(
    member: LeagueMember,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val isCurrentUser = member.isCurrentUser
    // Only the current user's row gets a fill. Other rows stay transparent, so the parent's
    // background shows through.
    val backgroundColor = if (isCurrentUser) Color(0xFFF3F0FF) else Color.Transparent
    val rankColor = if (isCurrentUser) LeaguePrimaryPurple else LeagueDarkNavy
    // The score color follows the same rule as the rank color. They are separate values, so either
    // can be changed on its own.
    val scoreColor = if (isCurrentUser) LeaguePrimaryPurple else LeagueDarkNavy

    // Clipping before clickable keeps the touch ripple inside the 10dp rounded corners, matching
    // the shape that Surface uses for its fill.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = backgroundColor
    ) {
        // The rank text has a fixed 26dp width and the badge sits in a fixed box, so avatars and
        // scores line up across rows whether the rank has one digit or three.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Rank Number
            Text(
                text = member.rank.toPersianString(),
                modifier = Modifier.width(26.dp),
                color = rankColor,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.width(8.dp))

            // Avatar
            UserAvatar(
                avatarResId = member.avatarResId,
                avatarUrl = member.avatarUrl,
                isCurrentUser = isCurrentUser,
                name = member.name
            )
            Spacer(Modifier.width(10.dp))

            // Name and Current User Tag
            UserNameAndTag(
                name = member.name,
                isCurrentUser = isCurrentUser
            )

            // This weighted spacer is the only weighted child, so it takes all leftover width and
            // pushes the badge and score to the end of the row.
            Spacer(Modifier.weight(1f))

            // Badge (Shield or Diamond)
            RowBadge(
                rank = member.rank,
                type = member.badgeType
            )
            Spacer(Modifier.width(10.dp))

            // Score
            RowScore(
                score = member.score,
                color = scoreColor
            )
        }
    }
}

/**
 * Uses a bundled drawable when avatarResId is set and otherwise falls back to the shared avatar
 * component. Both paths draw at 38dp, so rows keep the same height.
 */
@Composable
private fun UserAvatar(
    avatarResId: Int?,
    avatarUrl: String?,
    isCurrentUser: Boolean,
    name: String
) {
    if (avatarResId != null) {
        Image(
            painter = painterResource(id = avatarResId),
            contentDescription = name,
            modifier = Modifier.size(38.dp).clip(CircleShape)
        )
        // Returning here stops the drawable path from also drawing the fallback avatar underneath.
        return
    }
    // The parameter names here (url, size, textSize) don't match this private helper, so the call
    // goes to the imported component rather than back into itself. Only this path draws the
    // current-user border; a drawable avatar gets none.
    UserAvatar(
        name = name,
        url = avatarUrl,
        size = 38.dp,
        textSize = 14.sp,
        borderColor = if (isCurrentUser) LeaguePrimaryPurple else Color.Transparent,
        borderWidth = if (isCurrentUser) 1.5.dp else 0.dp,
        contentDescription = name
    )
}

@Composable
private fun UserNameAndTag(name: String, isCurrentUser: Boolean) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // One line with an ellipsis keeps a long name from wrapping and making this row taller
        // than the others.
        Text(
            text = name,
            color = LeagueDarkNavy,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The tag appears only for the current user, so every other row shows just the name.
        if (isCurrentUser) {
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFEDE9FE)
            ) {
                Text(
                    text = stringResource(R.string.league_tag_current_user),
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp),
                    color = LeaguePrimaryPurple,
                    fontSize = 8.5.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = iranSansFontFamily
                )
            }
        }
    }
}

@Composable
private fun RowBadge(rank: Int, type: LeagueBadgeType) {
    // The 24dp box centers the 20dp shields and the 18dp diamond, so changing icons never shifts
    // the score beside it.
    Box(
        modifier = Modifier.size(24.dp),
        contentAlignment = Alignment.Center
    ) {
        // Rank 0 or a negative rank also counts as outside 1..3, so there the badge type decides.
        // For example, rank 7 with BRONZE_SHIELD fails the first two branches and matches the
        // third, giving a bronze shield.
        when {
            // Rank is checked before badge type, so ranks 1 to 3 always get gold, silver and
            // bronze shields whatever badgeType holds. Only for other ranks does the type decide,
            // and if it matches no shield the row shows the diamond. A rank-2 member with
            // GOLD_SHIELD still gets silver, because the type is only read outside ranks 1 to 3.
            rank == 1 || (rank !in 1..3 && type == LeagueBadgeType.GOLD_SHIELD) -> {
                ShieldBadgeIcon(color = Color(0xFFF59E0B), size = 20.dp)
            }
            rank == 2 || (rank !in 1..3 && type == LeagueBadgeType.SILVER_SHIELD) -> {
                ShieldBadgeIcon(color = Color(0xFF94A3B8), size = 20.dp)
            }
            rank == 3 || (rank !in 1..3 && type == LeagueBadgeType.BRONZE_SHIELD) -> {
                ShieldBadgeIcon(color = Color(0xFFD97706), size = 20.dp)
            }
            else -> {
                DiamondVectorIcon(size = 18.dp, color = LeaguePrimaryPurple)
            }
        }
    }
}

@Composable
private fun RowScore(score: Int, color: Color) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The score goes through toPersianString the same way the rank does, and the suffix string
        // after it uses a smaller size in the secondary text color.
        Text(
            text = score.toPersianString(),
            color = color,
            fontSize = 11.5.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = iranSansFontFamily
        )
        Text(
            text = stringResource(R.string.league_stat_score_suffix),
            color = LeagueSecondaryText,
            fontSize = 10.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = iranSansFontFamily
        )
    }
}
