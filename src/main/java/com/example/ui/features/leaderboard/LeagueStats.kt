/*
 * Renders a league summary card: a rounded, bordered surface holding one row of three labeled
 * stats separated by thin dividers. The two LeagueStats overloads build the same card and the same
 * first two stats, rank and score, each formatted with toPersianString. They differ only in the
 * third stat. One shows a zone status label in a zone-specific color; the other shows the points
 * needed for the next rank plus a score suffix. Every stat is drawn by StatColumn, and the card
 * background follows the isDark flag of LocalShetabColors.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.domain.model.LeagueZone
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

@Composable
fun LeagueStats(
    rank: Int,
    score: Int,
    zone: LeagueZone,
    modifier: Modifier = Modifier
) {
    // This when is an expression with no else branch, so its branches must cover every LeagueZone
    // value. A new zone will not compile until it gets a branch here. Each branch pairs a
    // localized label with a color, destructured into statusText and statusColor.
    val (statusText, statusColor) = when (zone) {
        LeagueZone.PROMOTION -> stringResource(R.string.league_zone_promotion) to Color(0xFF10B981)
        LeagueZone.DEMOTION -> stringResource(R.string.league_zone_demotion) to Color(0xFFEF4444)
        LeagueZone.SAFE -> stringResource(R.string.league_zone_safe) to Color(0xFF6366F1)
        LeagueZone.TOP -> stringResource(R.string.league_zone_top) to Color(0xFFF59E0B)
        LeagueZone.BOTTOM -> stringResource(R.string.league_zone_bottom) to Color(0xFF94A3B8)
    }

    // fillMaxWidth is chained onto the caller's modifier, so the card always spans the available
    // width whatever the caller passes.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = if (LocalShetabColors.current.isDark) Color(0xFF262840) else Color.White,
        shadowElevation = 0.5.dp,
        border = BorderStroke(1.dp, leagueCardBorder)
    ) {
        // Weights 1, 1 and 1.1 split the width left after the two 1dp dividers and the 8dp side
        // padding. The third stat gets 1.1/3.1, about 35%, leaving room for longer status text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Stat 1: Rank
            StatColumn(
                label = stringResource(R.string.league_stat_your_rank),
                value = rank.toPersianString(),
                valueColor = leaguePrimaryPurple,
                modifier = Modifier.weight(1f)
            )

            // The divider takes no weight, so its fixed 1dp width is reserved before the weighted
            // columns are sized.
            VerticalDivider()

            // Stat 2: Score
            StatColumn(
                label = stringResource(R.string.league_stat_your_score),
                value = score.toPersianString(),
                valueColor = leagueDarkNavy,
                modifier = Modifier.weight(1f)
            )

            VerticalDivider()

            // Stat 3: Zone Status
            StatColumn(
                label = stringResource(R.string.league_stat_status),
                value = statusText,
                valueColor = statusColor,
                modifier = Modifier.weight(1.1f)
            )
        }
    }
}

/**
 * This overload is picked when the third argument is an Int (pointsToNext) rather than a
 * LeagueZone. Its third stat uses leagueDarkNavy instead of a zone color.
 */
@Composable
fun LeagueStats(
    rank: Int,
    score: Int,
    pointsToNext: Int,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = if (LocalShetabColors.current.isDark) Color(0xFF262840) else Color.White,
        shadowElevation = 0.5.dp,
        border = BorderStroke(1.dp, leagueCardBorder)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Stat 1: Rank
            StatColumn(
                label = stringResource(R.string.league_stat_your_rank),
                value = rank.toPersianString(),
                valueColor = leaguePrimaryPurple,
                modifier = Modifier.weight(1f)
            )

            VerticalDivider()

            // Stat 2: Score
            StatColumn(
                label = stringResource(R.string.league_stat_your_score),
                value = score.toPersianString(),
                valueColor = leagueDarkNavy,
                modifier = Modifier.weight(1f)
            )

            VerticalDivider()

            // Stat 3: Points to Next
            StatColumn(
                label = stringResource(R.string.league_stat_to_next_rank),
                value = "${pointsToNext.toPersianString()} ${stringResource(R.string.league_stat_score_suffix)}",
                valueColor = leagueDarkNavy,
                modifier = Modifier.weight(1.1f)
            )
        }
    }
}

/**
 * Stacks a label above a value, centered, with a 4dp gap. The modifier carries the Row weight, so
 * callers control the column width.
 */
@Composable
private fun StatColumn(
    label: String,
    value: String,
    valueColor: Color,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = label,
            color = leagueSecondaryText,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = iranSansFontFamily,
            textAlign = TextAlign.Center
        )
        // The value is larger and heavier than the label (13.5sp ExtraBold versus 10.5sp Medium),
        // so the number stands out. Its color comes from the caller.
        Text(
            text = value,
            color = valueColor,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = iranSansFontFamily,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Draws a 34dp by 1dp line in a fixed color that does not follow the isDark theme. The Box and the
 * inner Surface are given the same size.
 */
@Composable
private fun VerticalDivider() {
    Box(
        modifier = Modifier
            .height(34.dp)
            .width(1.dp)
    ) {
        Surface(
            modifier = Modifier
                .height(34.dp)
                .width(1.dp),
            color = Color(0xFFF1EFF9)
        ) {}
    }
}
