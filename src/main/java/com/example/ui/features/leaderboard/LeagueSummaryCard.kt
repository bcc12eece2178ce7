/*
 * Builds the league summary cards for the leaderboard screen with Jetpack Compose.
 * PeriodicLeagueSummaryCard and LeagueSummaryCard share one header layout: a CleanUserAvatar, the
 * league name over a small badge, and a league badge image. Below it the periodic card shows a
 * CountdownBanner, LeagueStats and a ZoneNoticeBanner, while the other card shows LeagueStats with
 * points-to-next and a LeagueProgress bar. formatCountdownTimer turns remaining seconds into a
 * localized string. The periodic card and its banners pick dark or light colors from
 * LocalShetabColors, but LeagueSummaryCard uses fixed light colors for its surface and season
 * badge.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.Icon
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.domain.model.LeagueZone
import com.example.ui.components.UserAvatar
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

@Composable
fun formatCountdownTimer(seconds: Long): String {
    // Zero and negative inputs both show the calculating message instead of a time, so an expired
    // or unknown period never shows a negative count.
    if (seconds <= 0) return stringResource(R.string.league_countdown_calculating)
    // Splits the total into whole days, hours left over within the day, and minutes left over
    // within the hour. For example, 90061 s gives days = 1, hours = 3661 / 3600 = 1 and mins = 61
    // / 60 = 1. Taking seconds % 3600 works for minutes because 86400 is a multiple of 3600.
    val days = seconds / 86400
    val hours = (seconds % 86400) / 3600
    val mins = (seconds % 3600) / 60

    // Shows only the two largest units, so minutes are dropped once a day remains: 90061 s reads
    // as 1 day 1 hour. Under one hour the minutes are clamped to at least 1, so 30 s shows 1
    // minute rather than 0. Each number is passed through toPersianString before it goes into the
    // format string.
    return when {
        days > 0 -> stringResource(
            R.string.league_countdown_days_hours,
            days.toInt().toPersianString(),
            hours.toInt().toPersianString()
        )
        hours > 0 -> stringResource(
            R.string.league_countdown_hours_mins,
            hours.toInt().toPersianString(),
            mins.toInt().toPersianString()
        )
        else -> stringResource(
            R.string.league_countdown_mins,
            maxOf(1, mins.toInt()).toPersianString()
        )
    }
}

/**
 * Periodic-league card fed entirely from one PeriodicLeagueSummaryData. The same zone value drives
 * both the stats row and the notice banner, so the two always agree.
 */
@Composable
fun PeriodicLeagueSummaryCard(
    data: PeriodicLeagueSummaryData,
    modifier: Modifier = Modifier
) {
    // Uses the shared league card colors and a 12 dp corner, slightly rounder than the 10 dp of
    // LeagueSummaryCard.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = leagueCardBg,
        border = BorderStroke(1.dp, leagueCardBorder),
        shadowElevation = 1.dp
    ) {
        // Children are stacked in a fixed order with 12 dp gaps: header, countdown, stats, then
        // zone notice.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // 1. Top Header Row
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Avatar, league name and cycle info
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // No resource id is passed, so CleanUserAvatar always takes its UserAvatar
                    // branch here. A null userAvatar is turned into an empty string because that
                    // parameter is a non-null String.
                    CleanUserAvatar(
                        avatarResId = null,
                        avatarUrl = data.userAvatar ?: "",
                        name = data.userName
                    )
                    Column(
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // The league name here comes from leagueNameFa and is also used as the
                        // badge image's content description below.
                        Text(
                            text = data.leagueNameFa,
                            color = leagueDarkNavy,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.ExtraBold,
                            fontFamily = iranSansFontFamily
                        )
                        // Cycle & Cohort Badge
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = if (LocalShetabColors.current.isDark) Color(0xFF262840) else Color.White,
                            border = BorderStroke(1.dp, leagueCardBorder)
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(4.dp)
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.CalendarMonth,
                                    contentDescription = null,
                                    modifier = Modifier.size(12.dp),
                                    tint = leaguePrimaryPurple
                                )
                                // Both cycle and cohort numbers go through toPersianString before
                                // being put into the format string.
                                Text(
                                    text = stringResource(R.string.league_cycle_cohort_format, data.cycleNumber.toPersianString(), data.cohortNumber.toPersianString()),
                                    color = leagueSecondaryText,
                                    fontSize = 10.5.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = iranSansFontFamily
                                )
                            }
                        }
                    }
                }
                // The same small badge drawable is drawn for every league. Only its content
                // description changes with the data.
                Image(
                    painter = painterResource(id = R.drawable.ic_league_badge_small),
                    contentDescription = data.leagueNameFa,
                    modifier = Modifier.size(42.dp)
                )
            }

            // 2. Countdown Timer Banner
            CountdownBanner(seconds = data.remainingSeconds)

            // 3. Rank, Points, Zone stats
            LeagueStats(
                rank = data.rank,
                score = data.points,
                zone = data.zone
            )

            // 4. Zone Notice Banner
            ZoneNoticeBanner(zone = data.zone)
        }
    }
}

/**
 * Holds no timer state of its own. The text changes only when the caller recomposes it with a new
 * seconds value.
 */
@Composable
private fun CountdownBanner(seconds: Long) {
    // Uses the same dark/light background choice as the cycle badge, so the two surfaces match in
    // either theme.
    Surface(
        shape = RoundedCornerShape(8.dp),
        color = if (LocalShetabColors.current.isDark) Color(0xFF262840) else Color.White,
        border = BorderStroke(1.dp, leagueCardBorder)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Icon(
                imageVector = Icons.Outlined.Timer,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = leaguePrimaryPurple
            )
            Text(
                text = stringResource(R.string.league_time_remaining_label),
                color = leagueSecondaryText,
                fontSize = 11.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = iranSansFontFamily
            )
            Text(
                text = formatCountdownTimer(seconds),
                color = leaguePrimaryPurple,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
        }
    }
}

@Composable
private fun ZoneNoticeBanner(zone: LeagueZone) {
    // Read once so that all three colors of the chosen zone come from the same theme flag.
    val isDark = LocalShetabColors.current.isDark
    // Destructures the four Tuple4 components in order as message, background, border and text
    // color. The when has no else branch, so it must cover every LeagueZone value, and any new
    // zone needs a branch here before this compiles.
    val (text, bg, border, textCol) = when (zone) {
        // PROMOTION and TOP share the green styling and the promotion message.
        LeagueZone.PROMOTION, LeagueZone.TOP -> Tuple4(
            stringResource(R.string.league_zone_promotion_banner),
            if (isDark) Color(0xFF132B24) else Color(0xFFECFDF5),
            if (isDark) Color(0xFF1B4D3E) else Color(0xFFA7F3D0),
            if (isDark) Color(0xFF34D399) else Color(0xFF065F46)
        )
        // DEMOTION and BOTTOM share the red styling and the demotion message.
        LeagueZone.DEMOTION, LeagueZone.BOTTOM -> Tuple4(
            stringResource(R.string.league_zone_demotion_banner),
            if (isDark) Color(0xFF3B1E24) else Color(0xFFFEF2F2),
            if (isDark) Color(0xFF5A2A2A) else Color(0xFFFECACA),
            if (isDark) Color(0xFFF87171) else Color(0xFF991B1B)
        )
        // SAFE gets the blue styling, with a darker blue text in light mode and a lighter blue in
        // dark mode.
        LeagueZone.SAFE -> Tuple4(
            stringResource(R.string.league_zone_safe_banner),
            if (isDark) Color(0xFF1E284A) else Color(0xFFF0F4FF),
            if (isDark) Color(0xFF2A3B66) else Color(0xFFD6E4FF),
            if (isDark) Color(0xFF60A5FA) else Color(0xFF1E3A8A)
        )
    }

    Surface(
        shape = RoundedCornerShape(8.dp),
        color = bg,
        border = BorderStroke(1.dp, border)
    ) {
        // The padding is on the Text itself and it fills the width, so the tinted surface spans
        // the full card width whatever the message length.
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 6.dp),
            color = textCol,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = iranSansFontFamily
        )
    }
}

/**
 * Season-based card fed from CurrentUserLeagueInfo. It has no countdown or zone banner, and it
 * passes pointsToNext to LeagueStats instead of a zone.
 */
@Composable
fun LeagueSummaryCard(
    info: CurrentUserLeagueInfo,
    modifier: Modifier = Modifier
) {
    // Background is a fixed light color and does not consult LocalShetabColors, unlike
    // PeriodicLeagueSummaryCard.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = Color(0xFFF9F8FD),
        border = BorderStroke(1.dp, leagueCardBorder),
        shadowElevation = 1.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // 1. Top Header Row
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Avatar, league name and season badge
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Passes avatarResId through, so a local resource, when present, takes
                    // priority over avatarUrl.
                    CleanUserAvatar(info.avatarResId, info.avatarUrl, info.name)
                    Column(
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Text(
                            text = info.leagueName,
                            color = leagueDarkNavy,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.ExtraBold,
                            fontFamily = iranSansFontFamily
                        )
                        // Season Badge
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = Color.White,
                            border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                        ) {
                            // The season badge uses a fixed white fill and a fixed grey border in
                            // place of the themed colors of the cycle badge.
                            Row(
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(4.dp)
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.CalendarMonth,
                                    contentDescription = null,
                                    modifier = Modifier.size(12.dp),
                                    tint = leaguePrimaryPurple
                                )
                                // seasonName is shown as given, with no number formatting applied.
                                Text(
                                    text = info.seasonName,
                                    color = Color(0xFF475569),
                                    fontSize = 10.5.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = iranSansFontFamily
                                )
                            }
                        }
                    }
                }
                Image(
                    painter = painterResource(id = R.drawable.ic_league_badge_small),
                    contentDescription = info.leagueName,
                    modifier = Modifier.size(42.dp)
                )
            }

            // 2. Statistics section
            LeagueStats(
                rank = info.rank,
                score = info.score,
                pointsToNext = info.scoreToNextRank
            )

            // 3. Tier progress
            LeagueProgress(
                current = info.currentPointsInTier,
                total = info.requiredPointsForNextTier
            )
        }
    }
}

/**
 * This wraps UserAvatar with fixed card styling: 50 dp size, 18 sp initials, white background and
 * a 2 dp border. The user's name serves as the content description. A local resource id, when
 * given, is shown instead as a circular 50 dp image.
 */
@Composable
private fun CleanUserAvatar(
    avatarResId: Int?,
    avatarUrl: String,
    name: String,
    modifier: Modifier = Modifier
) {
    // A non-null resource id wins even when avatarUrl is also set; the URL is then ignored.
    if (avatarResId != null) {
        Image(
            painter = painterResource(id = avatarResId),
            contentDescription = name,
            modifier = modifier.size(50.dp).clip(CircleShape)
        )
        // The early return keeps the UserAvatar below from also being drawn.
        return
    }
    // The caller's modifier is passed through unchanged, and the 50 dp size goes in as a parameter
    // so UserAvatar applies it itself.
    UserAvatar(
        name = name,
        url = avatarUrl,
        modifier = modifier,
        size = 50.dp,
        textSize = 18.sp,
        borderWidth = 2.dp,
        contentDescription = name
    )
}
