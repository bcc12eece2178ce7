/*
 * Draws the league screen's top bar as one row: a circular back button at the start, the localized
 * title in the middle and a circular gift button at the end. Taps go straight to the caller's
 * onBackClick and onGiftClick lambdas, and the composable holds no state of its own.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.iranSansFontFamily

/**
 * The caller's modifier is applied first, and fillMaxWidth and the padding are chained after it.
 */
@Composable
fun LeagueHeader(
    onBackClick: () -> Unit,
    onGiftClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // SpaceBetween pushes the two fixed 48 dp buttons to the row's ends, and the weighted middle
    // box fills the gap between them.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // دکمه بازگشت
        Surface(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .clickable { onBackClick() },
            shape = CircleShape,
            color = leagueCardBg,
            border = BorderStroke(1.dp, leagueCardBorder),
            shadowElevation = 1.dp
        ) {
        }
        // weight(1f) gives the box all width left after both buttons and the side padding, so on a
        // 360 dp screen it gets 360 - 40 - 96 = 224 dp.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // textAlign keeps a title that wraps onto several lines centered as well, not just the
            // box's content alignment.
            Text(
                text = stringResource(R.string.league_screen_title),
                color = leagueDarkNavy,
                fontSize = 20.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Center
            )
        }
        // دکمه هدیه
        Surface(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .clickable { onGiftClick() },
            shape = CircleShape,
            color = leagueCardBg,
            border = BorderStroke(1.dp, leagueCardBorder),
            shadowElevation = 1.dp
        ) {
        }
    }
}
