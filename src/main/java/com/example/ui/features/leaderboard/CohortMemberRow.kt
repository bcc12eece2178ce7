/*
 * Draws one leaderboard row for a cohort member: zone icon, rank, avatar, name with optional
 * badges, and points, placed left to right inside one rounded, clickable surface. CohortMemberRow
 * reads the theme colors from LocalShetabColors, asks getZoneTheme for the zone's background,
 * border and icon, then passes member fields to small private composables. isCurrentUser reaches
 * every piece and turns on accent colors, an avatar ring, a badge and, in every zone but TOP, a
 * different background. StudyHoursBadge separately turns a duration, treated as seconds, into a
 * short hours-and-minutes label.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingDown
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.domain.model.CohortMember
import com.example.domain.model.LeagueZone
import com.example.ui.components.UserAvatar
import com.example.ui.theme.IranSansFontFamily
import com.example.ui.theme.LocalShetabColors

/**
 * Tapping anywhere on the row calls onClick with the member. onClick defaults to onFeedbackClick,
 * which Kotlin allows because it is declared earlier, so callers that pass only onFeedbackClick
 * still get a working tap.
 */
@Composable
fun CohortMemberRow(
    member: CohortMember,
    isCurrentUser: Boolean,
    onFeedbackClick: (CohortMember) -> Unit,
    modifier: Modifier = Modifier,
    onClick: (CohortMember) -> Unit = onFeedbackClick
) {
    val colors = LocalShetabColors.current
    // The theme depends on all three inputs, so a change to zone, current-user status or dark mode
    // gives a different background and border.
    val theme = getZoneTheme(member.zone, isCurrentUser, colors.isDark)

    // clip comes before clickable so the press ripple stays inside the 12dp rounded corners
    // instead of filling the full rectangle.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable { onClick(member) },
        shape = RoundedCornerShape(12.dp),
        color = theme.bgColor,
        border = theme.border
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ZoneIconBox always takes 18dp, even with no icon, so rank and avatar columns line up
            // across rows of different zones.
            ZoneIconBox(theme.zoneIcon, theme.zoneIconTint)

            Spacer(modifier = Modifier.width(6.dp))

            // Rank position
            Text(
                text = member.rank.toPersianString(),
                color = if (isCurrentUser) colors.accentMain else colors.primaryText,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranSansFontFamily,
                textAlign = TextAlign.Center,
                softWrap = false,
                maxLines = 1,
                modifier = Modifier.width(24.dp)
            )

            // The rank Text above has a fixed 24dp width and no wrapping, so ranks stay in one
            // aligned column and a wider number is cut off rather than pushing the row.
            Spacer(modifier = Modifier.width(6.dp))

            // profileImageUrl wins when it is non-null; otherwise the avatar field is used, and if
            // both are null, null goes to UserAvatar along with the full name.
            CohortAvatar(member.profileImageUrl ?: member.avatar, isCurrentUser, member.fullName)

            Spacer(modifier = Modifier.width(8.dp))

            // weight(1f) lets the name block take all leftover width, which pushes ScoreView to
            // the row's far end.
            CohortName(
                fullName = member.fullName,
                isCurrentUser = isCurrentUser,
                isStudying = member.isStudying,
                modifier = Modifier.weight(1f)
            )

            Spacer(modifier = Modifier.width(8.dp))

            ScoreView(
                points = member.points,
                isCurrentUser = isCurrentUser
            )
        }
    }
}

/**
 * The extra parameter is not read by this body.
 */
@Composable
private fun StudyHoursBadge(studyDuration: Long, extra: Long = 0L) {
    val colors = LocalShetabColors.current
    // Integer division splits the duration: 5430 gives hours 1 and mins (5430 % 3600) / 60 = 30;
    // 7200 gives hours 2 and mins 0.
    val hours = studyDuration / 3600L
    val mins = (studyDuration % 3600L) / 60L
    // Branch order matters: 5430 matches the first case and shows hours:minutes; 7200 shows hours
    // with a suffix; 600 shows minutes with a suffix; anything under 60, zero or negative falls
    // through to the fixed zero label.
    val label = when {
        // padStart only acts when the converted minute text is a single character, adding the same
        // zero digit the fallback label uses, so it reads as two digits.
        hours > 0L && mins > 0L -> "${hours.toPersianString()}:${mins.toPersianString().padStart(2, '۰')}"
        hours > 0L -> "${hours.toPersianString()} س"
        mins > 0L -> "${mins.toPersianString()} د"
        else -> "۰ د"
    }

    // Each badge color is picked from a dark or light pair using colors.isDark, so the badge
    // follows the app theme and not the system setting.
    val badgeBg = if (colors.isDark) Color(0xFF1E293B) else Color(0xFFF1F5F9)
    val badgeBorder = if (colors.isDark) Color(0xFF334155) else Color(0xFFE2E8F0)
    val badgeText = if (colors.isDark) Color(0xFFCBD5E1) else Color(0xFF475569)

    Row(
        modifier = Modifier
            .background(badgeBg, RoundedCornerShape(6.dp))
            .border(0.5.dp, badgeBorder, RoundedCornerShape(6.dp))
            .padding(horizontal = 6.dp, vertical = 2.5.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Outlined.Schedule,
            contentDescription = "ساعت مطالعه",
            modifier = Modifier.size(11.dp),
            tint = if (colors.isDark) Color(0xFF94A3B8) else Color(0xFF64748B)
        )
        Text(
            text = label,
            color = badgeText,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = IranSansFontFamily,
            softWrap = false,
            maxLines = 1
        )
    }
}

/**
 * With a null icon the box is drawn empty; the tint is only used when an icon exists.
 */
@Composable
private fun ZoneIconBox(zoneIcon: ImageVector?, zoneIconTint: Color) {
    Box(
        modifier = Modifier.size(18.dp),
        contentAlignment = Alignment.Center
    ) {
        if (zoneIcon != null) {
            Icon(
                imageVector = zoneIcon,
                contentDescription = null,
                tint = zoneIconTint,
                modifier = Modifier.size(16.dp)
            )
        }
    }
}

/**
 * Every member gets the same UserAvatar call; others get a 0dp transparent border, so only the
 * current user shows a 1.5dp accent ring.
 */
@Composable
private fun CohortAvatar(avatar: String?, isCurrentUser: Boolean, fullName: String) {
    val colors = LocalShetabColors.current
    val avatarBorderColor = if (isCurrentUser) colors.accentMain else Color.Transparent
    val avatarBorderWidth = if (isCurrentUser) 1.5.dp else 0.dp

    UserAvatar(
        name = fullName,
        url = avatar,
        size = 38.dp,
        textSize = 14.sp,
        borderColor = avatarBorderColor,
        borderWidth = avatarBorderWidth,
        contentDescription = fullName
    )
}

/**
 * The caller's modifier carries the weight from the parent row; the badges after the name are
 * added only when their flags are true.
 */
@Composable
private fun CohortName(fullName: String, isCurrentUser: Boolean, isStudying: Boolean = false, modifier: Modifier = Modifier) {
    val colors = LocalShetabColors.current
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f, fill = false) lets the name shrink and end in an ellipsis when space is
        // short, while the badges keep their full width; with room to spare it does not stretch.
        Text(
            text = fullName,
            color = colors.primaryText,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = IranSansFontFamily,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.weight(1f, fill = false)
        )

        // The studying badge is a small dot plus a fixed label, with its own green-based colors
        // for dark and light themes.
        if (isStudying) {
            val dotColor = Color(0xFF16A34A)
            val badgeBg = if (colors.isDark) Color(0xFF064E3B).copy(alpha = 0.5f) else Color(0xFFDCFCE7)
            val textColor = if (colors.isDark) Color(0xFF6EE7B7) else Color(0xFF15803D)

            Surface(
                shape = RoundedCornerShape(6.dp),
                color = badgeBg,
                border = BorderStroke(0.5.dp, if (colors.isDark) Color(0xFF059669).copy(alpha = 0.6f) else Color(0xFF86EFAC))
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.5.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(5.dp)
                            .background(dotColor, CircleShape)
                    )
                    Spacer(modifier = Modifier.width(3.dp))
                    Text(
                        text = "در حال مطالعه",
                        color = textColor,
                        fontSize = 8.5.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = IranSansFontFamily,
                        softWrap = false,
                        maxLines = 1
                    )
                }
            }
        }

        // The current-user badge text comes from a string resource, unlike the studying badge's
        // inline label.
        if (isCurrentUser) {
            Surface(
                shape = RoundedCornerShape(6.dp),
                color = if (colors.isDark) colors.accentMain.copy(alpha = 0.25f) else Color(0xFFEDE9FE)
            ) {
                Text(
                    text = stringResource(R.string.league_you_badge),
                    color = colors.accentMain,
                    fontSize = 9.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranSansFontFamily,
                    softWrap = false,
                    maxLines = 1,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp)
                )
            }
        }
    }
}

/**
 * Points use ExtraBold in the accent color for the current user, then a smaller secondary-color
 * suffix from resources.
 */
@Composable
private fun ScoreView(points: Int, isCurrentUser: Boolean) {
    val colors = LocalShetabColors.current
    val pointsTextColor = if (isCurrentUser) colors.accentMain else colors.primaryText
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = points.toPersianString(),
            color = pointsTextColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = IranSansFontFamily,
            softWrap = false,
            maxLines = 1
        )
        Text(
            text = stringResource(R.string.league_stat_score_suffix),
            color = colors.secondaryText,
            fontSize = 10.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = IranSansFontFamily,
            softWrap = false,
            maxLines = 1
        )
    }
}

/**
 * The when is used as an expression with no else branch, so it must cover every LeagueZone value;
 * a new zone needs its own branch here.
 */
private fun getZoneTheme(zone: LeagueZone, isCurrentUser: Boolean, isDark: Boolean): ZoneTheme {
    return when (zone) {
        // TOP ignores isCurrentUser, so the current user's row in this zone has the same
        // background as everyone else's.
        LeagueZone.TOP -> ZoneTheme(
            bgColor = if (isDark) Color(0xFF2E2A1E) else Color(0xFFFEFCE8),
            border = BorderStroke(1.dp, if (isDark) Color(0xFF5A502A) else Color(0xFFFEF08A)),
            zoneIcon = Icons.Outlined.EmojiEvents,
            zoneIconTint = Color(0xFFF59E0B)
        )
        LeagueZone.PROMOTION -> ZoneTheme(
            bgColor = if (isDark) {
                if (isCurrentUser) Color(0xFF132B24) else Color(0xFF192224)
            } else {
                if (isCurrentUser) Color(0xFFECFDF5) else Color(0xFFF7FDF9)
            },
            border = BorderStroke(1.dp, if (isDark) Color(0xFF1B4D3E) else Color(0xFFA7F3D0)),
            zoneIcon = Icons.AutoMirrored.Filled.TrendingUp,
            zoneIconTint = Color(0xFF10B981)
        )
        LeagueZone.DEMOTION -> ZoneTheme(
            bgColor = if (isDark) {
                if (isCurrentUser) Color(0xFF3B1E24) else Color(0xFF2E1920)
            } else {
                if (isCurrentUser) Color(0xFFFEF2F2) else Color(0xFFFFF7F7)
            },
            border = BorderStroke(1.dp, if (isDark) Color(0xFF5A2A2A) else Color(0xFFFECACA)),
            zoneIcon = Icons.AutoMirrored.Filled.TrendingDown,
            zoneIconTint = Color(0xFFEF4444)
        )
        // BOTTOM and SAFE share backgrounds and border width; they differ only in the light-mode
        // border color and in BOTTOM having a down-trend icon.
        LeagueZone.BOTTOM -> ZoneTheme(
            bgColor = if (isDark) {
                if (isCurrentUser) Color(0xFF262840) else Color(0xFF1E293B)
            } else {
                if (isCurrentUser) Color(0xFFF3F0FF) else Color.White
            },
            border = BorderStroke(0.8.dp, if (isDark) Color(0xFF334155) else Color(0xFFE2E8F0)),
            zoneIcon = Icons.AutoMirrored.Filled.TrendingDown,
            zoneIconTint = Color(0xFF94A3B8)
        )
        // SAFE has a null icon and a transparent tint, so ZoneIconBox leaves its space blank.
        LeagueZone.SAFE -> ZoneTheme(
            bgColor = if (isDark) {
                if (isCurrentUser) Color(0xFF262840) else Color(0xFF1E293B)
            } else {
                if (isCurrentUser) Color(0xFFF3F0FF) else Color.White
            },
            border = BorderStroke(0.8.dp, if (isDark) Color(0xFF334155) else Color(0xFFF1EFF9)),
            zoneIcon = null,
            zoneIconTint = Color.Transparent
        )
    }
}
