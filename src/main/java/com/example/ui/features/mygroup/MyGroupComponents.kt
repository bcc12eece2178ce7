/*
 * Shared colours and building blocks for the my-group screens. The text-colour getters read the
 * theme from LocalShetabColors and switch to its dark palette. The constants stay fixed in both
 * themes. GroupAvatar resolves an image address through ApiClient and draws an icon when nothing
 * resolves. The cards and rows turn group, battle, member and badge data into text, passing
 * numbers through toPersianDigits first. Every composable here is stateless and reports taps
 * through the lambdas it is given. roleTitle maps the role strings to label resources.
 */
package com.example.ui.features.mygroup

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.R
import com.example.network.ApiClient
import com.example.network.GroupBadgeDto
import com.example.network.StudyGroupDto
import com.example.ui.screens.toPersianDigits
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

// The my-group screens' colours; the getters follow the dark palette where text sits on cards.
internal val groupPrimaryPurple = Color(0xFF7C3AED)
internal val GroupAccentPurple = Color(0xFF6D28D9)
internal val groupBorderPurple = Color(0xFFDDD6FE)
internal val groupCardBorder = Color(0xFFE2E8F0)
internal val groupTextNavy = Color(0xFF1E1B4B)
internal val groupTextDark = Color(0xFF0F172A)
internal val groupTextMuted = Color(0xFF64748B)
/**
 * groupTextLight has no dark-mode getter, so text drawn with it keeps the same colour in both
 * themes.
 */
internal val groupTextLight = Color(0xFF94A3B8)

/**
 * The getters read a composition local, so they can only be called from composable code. In dark
 * mode they return the theme's text colour, and otherwise the fixed constant.
 */
@Composable
internal fun getGroupTextNavy(): Color = LocalShetabColors.current.let { if (it.isDark) it.primaryText else groupTextNavy }

@Composable
internal fun getGroupTextDark(): Color = LocalShetabColors.current.let { if (it.isDark) it.primaryText else groupTextDark }

@Composable
internal fun getGroupTextMuted(): Color = LocalShetabColors.current.let { if (it.isDark) it.secondaryText else groupTextMuted }

/**
 * size is in dp, and the fallback icon uses half of it with integer division, so 44 gives a 22 dp
 * icon and 45 also gives 22 dp.
 */
@Composable
private fun GroupAvatar(imageUrl: String?, size: Int) {
    Box(
        modifier = Modifier.size(size.dp).clip(CircleShape).background(Color(0xFFEDE9FE)),
        contentAlignment = Alignment.Center,
    ) {
        // Whatever ApiClient.resolveUrl returns decides the branch: null or blank shows the group
        // icon, and any other value is loaded as an image.
        val resolved = ApiClient.resolveUrl(imageUrl)
        if (resolved.isNullOrBlank()) {
            Icon(Icons.Default.Groups, contentDescription = null, modifier = Modifier.size((size / 2).dp), tint = groupPrimaryPurple)
        } else {
            // The image is loaded asynchronously, and the tinted circle behind it stays visible
            // until it draws.
            AsyncImage(model = resolved, contentDescription = null, modifier = Modifier.size(size.dp))
        }
    }
}

/** A found group with its join action. */
@Composable
fun GroupSearchResultCard(group: StudyGroupDto, onJoinClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = LocalShetabColors.current.cardBg),
        border = BorderStroke(1.dp, groupCardBorder),
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            GroupAvatar(group.profileImageUrl, 44)
            Spacer(Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(group.name, color = getGroupTextNavy(), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The description line appears only when the description is present and not blank,
                // so the card is one line shorter without it.
                group.description?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = getGroupTextMuted(), fontSize = 11.sp, fontFamily = iranSansFontFamily, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                Text(
                    toPersianDigits("${group.memberCount}${group.capacity?.let { "/$it" } ?: ""} ${stringResource(R.string.group_stat_members)} • ${group.totalGroupPoints} ${stringResource(R.string.group_stat_points)}"),
                    color = groupTextLight, fontSize = 10.5.sp, fontFamily = iranSansFontFamily,
                )
            }
            Button(
                onClick = onJoinClick,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = groupPrimaryPurple),
            ) {
                Text("درخواست عضویت", fontSize = 11.sp, fontFamily = iranSansFontFamily)
            }
        }
    }
}

@Composable
private fun GroupStat(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(toPersianDigits(value), color = getGroupTextNavy(), fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
        Text(label, color = getGroupTextMuted(), fontSize = 10.5.sp, fontFamily = iranSansFontFamily)
    }
}

/**
 * The group's card: picture, name and motto, its numbers, and for managers the manage chip and
 * the edit button; every member gets the leave button.
 */
@Composable
fun GroupHeaderCard(
    details: GroupDetailsUiModel,
    canManage: Boolean,
    onManage: () -> Unit,
    onEdit: () -> Unit,
    onLeave: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = LocalShetabColors.current.cardBg),
        border = BorderStroke(1.dp, groupBorderPurple),
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                GroupAvatar(details.profileImageUrl, 56)
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(details.name, color = getGroupTextNavy(), fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                    if (details.motto.isNotBlank()) {
                        Text(details.motto, color = getGroupTextMuted(), fontSize = 11.5.sp, fontFamily = iranSansFontFamily)
                    }
                    // The manage chip is shown only to managers, and tapping anywhere on it calls
                    // onManage.
                    if (canManage) {
                        Surface(
                            modifier = Modifier.padding(top = 4.dp).clickable(onClick = onManage),
                            shape = RoundedCornerShape(8.dp),
                            color = Color(0xFFF3EEFF),
                        ) { manageGroupChip() }
                    }
                }
                // The edit icon is for managers only, while the leave icon is shown to everyone.
                if (canManage) {
                    IconButton(onClick = onEdit) { manageGroupIcon() }
                }
                IconButton(onClick = onLeave) { leaveGroupIcon() }
            }
            Spacer(Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                GroupStat(stringResource(R.string.group_stat_members), details.memberCount.toString())
                GroupStat(stringResource(R.string.group_stat_points), details.totalPoints.toString())
                // A group with no league shows a dash in place of the rank.
                GroupStat(stringResource(R.string.group_stat_rank), details.groupLeague?.toString() ?: "—")
            }
        }
    }
}

/** The user's own place in the group. */
@Composable
fun PersonalStatsRow(stats: PersonalGroupStats) {
    // In dark mode the strip uses the theme's card background; otherwise it uses a fixed light
    // tint.
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(LocalShetabColors.current.let { if (it.isDark) it.cardBg else Color(0xFFF5F3FF) }).padding(10.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        GroupStat(stringResource(R.string.group_my_rank), stats.rank.toString())
        GroupStat(stringResource(R.string.group_my_points), stats.points.toString())
    }
}

/** The running battle: both groups' points and their share of the total. */
@Composable
fun GroupBattleCard(battle: GroupBattleData) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF5F3FF)),
        border = BorderStroke(1.dp, groupBorderPurple),
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            // The battle card uses the fixed constants rather than the getters, and a fixed
            // background, so it looks the same in both themes.
            Text(stringResource(R.string.group_battle_title), color = groupTextNavy, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            Spacer(Modifier.height(8.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(toPersianDigits("${battle.groupName}: ${battle.groupScore}"), color = groupPrimaryPurple, fontSize = 12.5.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                Text(toPersianDigits("${battle.opponentName}: ${battle.opponentScore}"), color = Color(0xFFDC2626), fontSize = 12.5.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            }
            Spacer(Modifier.height(6.dp))
            // groupPercent is on a 0–100 scale and is divided by 100, so 65 fills 0.65 of the bar.
            // The track colour fills the remaining share.
            LinearProgressIndicator(
                progress = { battle.groupPercent / 100f },
                modifier = Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(4.dp)),
                color = groupPrimaryPurple,
                trackColor = Color(0xFFFCA5A5),
            )
            // Both percentages are printed as given; the card does not check that they add up to
            // 100.
            Text(toPersianDigits("${battle.groupPercent}٪ - ${battle.opponentPercent}٪"), color = groupTextMuted, fontSize = 10.5.sp, fontFamily = iranSansFontFamily)
        }
    }
}

/** One ranked member row; the user's own row carries the "you" badge. */
@Composable
fun GroupMemberRow(member: GroupMemberUiModel) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The rank column has a fixed 32 dp width so names line up across rows.
        Text(toPersianDigits(member.rank.toString()), modifier = Modifier.width(32.dp), color = getGroupTextMuted(), fontSize = 12.sp, fontFamily = iranSansFontFamily)
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(member.name, color = getGroupTextNavy(), fontSize = 13.sp, fontWeight = FontWeight.SemiBold, fontFamily = iranSansFontFamily)
                // The badge appears only on the row flagged as the current user.
                if (member.isCurrentUser) {
                    Spacer(Modifier.width(6.dp))
                    Text(stringResource(R.string.group_you_badge), color = Color.White, fontSize = 9.sp, fontFamily = iranSansFontFamily,
                        modifier = Modifier.clip(RoundedCornerShape(6.dp)).background(groupPrimaryPurple).padding(horizontal = 5.dp))
                }
            }
            // The role text comes from roleTitle, so any role it does not recognise is labelled as
            // a member.
            Text(stringResource(roleTitle(member.role)), color = groupTextLight, fontSize = 10.5.sp, fontFamily = iranSansFontFamily)
        }
        Text(toPersianDigits(member.points.toString()), color = groupPrimaryPurple, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
    }
}

/**
 * Matching is exact, so "OWNER" gives the owner label, while "owner", an empty string or any other
 * value gives the member label.
 */
internal fun roleTitle(role: String): Int = when (role) {
    "OWNER" -> R.string.group_role_owner
    "CO_ADMIN" -> R.string.group_role_co_admin
    else -> R.string.group_role_member
}

/** One earned badge. */
@Composable
fun GroupBadgeRow(badge: GroupBadgeDto) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Text(badge.badge.name, color = getGroupTextNavy(), fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
        // A null description adds no line, but a blank one still adds an empty Text.
        badge.badge.description?.let { Text(it, color = getGroupTextMuted(), fontSize = 11.sp, fontFamily = iranSansFontFamily) }
    }
}
