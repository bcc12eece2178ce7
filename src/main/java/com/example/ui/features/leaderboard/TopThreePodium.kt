/*
 * Renders the leaderboard's top three as a podium card over a confetti background, with first
 * place in a wider centre column between third and second. The cohort overload keeps the first
 * three list entries and converts each into a LeagueMember with a rank-based badge type and a tap
 * handler. Both overloads then hand the same slots, colours and sizes to the private PodiumColumn.
 * PodiumColumn stacks a medal badge, an avatar and a name-and-score card, and uses zIndex so the
 * upper parts draw over the card.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.domain.model.CohortMember
import com.example.ui.components.UserAvatar
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Index 0 of the list is treated as first place and nothing here sorts it. Entries past the third
 * are ignored, and missing places still render as placeholder columns.
 */
@Composable
fun TopThreePodium(
    top3Members: List<LeagueMember>,
    modifier: Modifier = Modifier
) {
    val isDark = LocalShetabColors.current.isDark

    // Identify podium members:
    // Place 2 on left, Place 1 in middle, Place 3 on right.
    val first = top3Members.getOrNull(0)
    // getOrNull gives null instead of throwing on a short list; with two members, third stays null
    // and its column shows a dash and a zero score.
    val second = top3Members.getOrNull(1)
    val third = top3Members.getOrNull(2)

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = leagueCardBg,
        border = BorderStroke(1.dp, leagueCardBorder),
        shadowElevation = 0.5.dp,
        tonalElevation = 0.dp
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Draw confetti canvas as background layer
            ConfettiCanvas(modifier = Modifier.fillMaxSize())

            // Children are emitted as third, first, second. In right-to-left layout direction, Row
            // puts the first child at the right edge, which matches the sides named below. Bottom
            // alignment lines up the card bottoms so the taller gold column rises above the
            // others. Weights 1, 1.15 and 1 split the width over 3.15 parts: about 36.5% for the
            // centre and 31.7% for each side.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Bottom
            ) {
                // 1. 3rd Place (Bronze) on Right
                PodiumColumn(
                    member = third,
                    rank = 3,
                    cardColor = if (isDark) Color(0xFF2E241E) else Color(0xFFFFF5EB), // Coral/Peach tint
                    borderColor = if (isDark) Color(0xFF5A3E2A) else Color(0xFFFED7AA),
                    avatarSize = 54.dp,
                    height = 76.dp,
                    modifier = Modifier.weight(1f)
                )

                // 2. 1st Place (Gold) in Center
                PodiumColumn(
                    member = first,
                    rank = 1,
                    cardColor = if (isDark) Color(0xFF2E2A1E) else Color(0xFFFEFCE8), // Gold/Cream tint
                    borderColor = if (isDark) Color(0xFF5A502A) else Color(0xFFFEF08A),
                    avatarSize = 68.dp,
                    height = 92.dp, // Taller box
                    modifier = Modifier.weight(1.15f)
                )

                // 3. 2nd Place (Silver) on Left
                PodiumColumn(
                    member = second,
                    rank = 2,
                    cardColor = if (isDark) Color(0xFF202336) else Color(0xFFF1F5F9), // Silver/Sky tint
                    borderColor = if (isDark) Color(0xFF333A56) else Color(0xFFE2E8F0),
                    avatarSize = 54.dp,
                    height = 76.dp,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * Builds one place from top to bottom: badge, avatar and a fixed-height card. The offsets move the
 * badge and avatar down without changing the space they reserve, so each overlaps the part below
 * it. A null member still draws the whole column with placeholder text.
 */
@Composable
private fun PodiumColumn(
    member: LeagueMember?,
    rank: Int,
    cardColor: Color,
    borderColor: Color,
    avatarSize: Dp,
    height: Dp,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes before the 4dp padding, so a weight or clickable it carries also
    // covers the padded area.
    Column(
        modifier = modifier.padding(horizontal = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Podium Medal Badge placed on top edge
        val badgeSize = if (rank == 1) 32.dp else 26.dp
        // A Column draws later children on top, so without zIndex 3 the avatar would cover the
        // badge that is shifted onto it.
        PodiumMedalBadge(
            rank = rank,
            size = badgeSize,
            modifier = Modifier.offset(y = 8.dp).zIndex(3f)
        )

        // Avatar circle overlapping (slight downward offset)
        Box(
            modifier = Modifier.offset(y = 16.dp).zIndex(2f),
            contentAlignment = Alignment.Center
        ) {
            // The avatar is drawn 16dp down into the card, and its zIndex 2 keeps it above the
            // card's zIndex 1.
            UserAvatar(
                name = member?.name ?: "",
                url = member?.avatarUrl,
                size = avatarSize,
                textSize = if (rank == 1) 22.sp else 18.sp,
                borderWidth = 2.dp,
                contentDescription = member?.name
            )
        }

        // Podium Card Box
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .zIndex(1f),
            shape = RoundedCornerShape(12.dp),
            color = cardColor,
            border = BorderStroke(1.dp, borderColor)
        ) {
            // The 22dp top padding is more than the 16dp the avatar reaches into the card, which
            // keeps the name and score clear of the overlap.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 6.dp, top = 22.dp, end = 6.dp, bottom = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // maxLines 1 with an ellipsis keeps a long name from overflowing the fixed-height
                // card.
                Text(
                    text = member?.name ?: "—",
                    color = leagueDarkNavy,
                    fontSize = if (rank == 1) 11.5.sp else 10.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                
                // An empty slot falls back to 0 before formatting, so the placeholder still shows
                // a number.
                Text(
                    text = (member?.score ?: 0).toPersianString(),
                    color = leaguePrimaryPurple,
                    fontSize = if (rank == 1) 12.sp else 11.sp,
                    fontWeight = FontWeight.Black,
                    fontFamily = iranSansFontFamily,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Taps are reported with the original CohortMember. In dark mode this overload uses slate card
 * tones and translucent place tints instead of the other overload's colours.
 */
@Composable
fun TopThreePodium(
    cohortMembers: List<CohortMember>,
    currentUserId: String? = null,
    modifier: Modifier = Modifier,
    onMemberClick: (CohortMember) -> Unit = {}
) {
    // Keyed on cohortMembers, so the three-entry slice is recomputed only when that argument
    // changes.
    val topThree = remember(cohortMembers) { cohortMembers.take(3) }
    val first = topThree.getOrNull(0)
    val second = topThree.getOrNull(1)
    val third = topThree.getOrNull(2)
    
    val isDark = LocalShetabColors.current.isDark

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = if (isDark) Color(0xFF1E293B) else Color.White,
        border = BorderStroke(1.dp, if (isDark) Color(0xFF334155) else leagueCardBorder),
        shadowElevation = 0.5.dp,
        tonalElevation = 0.dp
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Draw confetti canvas as background layer
            ConfettiCanvas(modifier = Modifier.fillMaxSize())

            // Same child order and weights as the other overload, so the same right-to-left
            // placement applies.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Bottom
            ) {
                // 1. 3rd Place (Bronze) on Right
                PodiumColumn(
                    member = third?.let {
                        // The avatar URL falls back from profileImageUrl to avatar and then to an
                        // empty string. isCurrentUser compares currentUserId with this member's
                        // userId.
                        LeagueMember(3, it.fullName, it.points, it.profileImageUrl ?: it.avatar ?: "", isCurrentUser = (currentUserId == it.userId), badgeType = LeagueBadgeType.BRONZE_SHIELD)
                    },
                    rank = 3,
                    cardColor = if (isDark) Color(0xFF78350F).copy(alpha=0.25f) else Color(0xFFFFF5EB), // Coral/Peach tint
                    borderColor = if (isDark) Color(0xFF92400E).copy(alpha=0.5f) else Color(0xFFFED7AA),
                    avatarSize = 54.dp,
                    height = 76.dp,
                    modifier = Modifier.weight(1f).then(if (third != null) Modifier.clickable { onMemberClick(third) } else Modifier)
                )
                
                // 2. 1st Place (Gold) in Center
                PodiumColumn(
                    member = first?.let {
                        // clickable is attached only when the slot has a member, so an empty
                        // placeholder column ignores taps.
                        LeagueMember(1, it.fullName, it.points, it.profileImageUrl ?: it.avatar ?: "", isCurrentUser = (currentUserId == it.userId), badgeType = LeagueBadgeType.GOLD_SHIELD)
                    },
                    rank = 1,
                    cardColor = if (isDark) Color(0xFF713F12).copy(alpha=0.35f) else Color(0xFFFEFCE8), // Gold/Cream tint
                    borderColor = if (isDark) Color(0xFFCA8A04).copy(alpha=0.5f) else Color(0xFFFEF08A),
                    avatarSize = 68.dp,
                    height = 92.dp, // Taller box
                    modifier = Modifier.weight(1.15f).then(if (first != null) Modifier.clickable { onMemberClick(first) } else Modifier)
                )
                
                // 3. 2nd Place (Silver) on Left
                PodiumColumn(
                    member = second?.let {
                        // The silver place's dark border is opaque, unlike the half-transparent
                        // dark borders of the other two places.
                        LeagueMember(2, it.fullName, it.points, it.profileImageUrl ?: it.avatar ?: "", isCurrentUser = (currentUserId == it.userId), badgeType = LeagueBadgeType.SILVER_SHIELD)
                    },
                    rank = 2,
                    cardColor = if (isDark) Color(0xFF334155).copy(alpha=0.4f) else Color(0xFFF1F5F9), // Silver/Sky tint
                    borderColor = if (isDark) Color(0xFF475569) else Color(0xFFE2E8F0),
                    avatarSize = 54.dp,
                    height = 76.dp,
                    modifier = Modifier.weight(1f).then(if (second != null) Modifier.clickable { onMemberClick(second) } else Modifier)
                )
            }
        }
    }
}
