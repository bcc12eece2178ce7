/*
 * Composables for the notifications screen: a header bar, a three-way filter tab strip and the
 * card for a single notification. None of them holds screen state: the caller passes in the
 * selected filter, the counts and the item, and user actions go back out through lambdas. Each
 * component reads its colors from the current `LocalShetabColors` value and branches on
 * `palette.isDark` for shadows and tints. `NotificationFilterTabs` builds its three tabs through
 * the private `FilterTabItem`, and only that helper keeps state of its own (an interaction source
 * and a color animation).
 */
package com.example.ui.features.notifications

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.IranSansFontFamily

/**
 * Lays out back button, title and bell across the width with SpaceBetween, so the title sits
 * centred only while both 40dp buttons keep equal size. The bell uses `onNotificationsClick`,
 * which defaults to an empty lambda: unless a caller supplies one, the bell still takes taps but
 * does nothing.
 */
@Composable
fun NotificationTopBar(
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    onNotificationsClick: () -> Unit = {}
) {
    
        val palette = com.example.ui.theme.LocalShetabColors.current
    // The shadow is 0.5dp in light mode and 0dp in dark mode, so in dark mode only the `cardBg`
    // color separates the bar from the content below.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = palette.cardBg,
        tonalElevation = 0.dp,
        shadowElevation = if (palette.isDark) 0.dp else 0.5.dp
    ) {    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Back Button
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(palette.borderLight)
        ) {
            // The auto-mirrored arrow flips under right-to-left layout direction, so it always
            // points toward the layout's start edge.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.notifications_back),
                modifier = Modifier.size(20.dp),
                tint = palette.mainText
            )
        }

        // Center Title
        Text(
            text = stringResource(R.string.notifications_title),
            color = palette.mainText,
            fontSize = 17.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = IranSansFontFamily
        )

        // Notifications bell button
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(if (palette.isDark) Color(0xFF2E2452) else Color(0xFFEEF2FF))
                .clickable(onClick = onNotificationsClick),
            contentAlignment = Alignment.Center
        ) {
            // The tint is a fixed color in both themes. Only the circle's background behind it
            // switches on `isDark`.
            Icon(
                imageVector = Icons.Filled.Notifications,
                contentDescription = stringResource(R.string.notifications_bell),
                modifier = Modifier.size(20.dp),
                tint = Color(0xFF6366F1)
            )
        }
    }        }
}

/**
 * Stateless tab strip. Each tab is marked selected by comparing `selectedFilter` with its enum
 * value, and it reports its own value through `onFilterSelected`, even when it is already
 * selected. The counts are shown exactly as passed, with no check that `readCount` plus
 * `unreadCount` equals `allCount`.
 */
@Composable
fun NotificationFilterTabs(
    selectedFilter: NotificationFilterType,
    allCount: Int,
    readCount: Int,
    unreadCount: Int,
    onFilterSelected: (NotificationFilterType) -> Unit,
    modifier: Modifier = Modifier
) {
    
        val palette = com.example.ui.theme.LocalShetabColors.current
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp)),
        color = palette.borderLight,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {        Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The weights are 1 : 1.1 : 1.1, so the All tab gets 1/3.2 of the free width. For example,
        // a 320dp strip minus 8dp of padding and two 4dp gaps leaves 304dp: All gets 95dp and Read
        // and Unread get 104.5dp each.
        FilterTabItem(
            label = stringResource(R.string.notifications_filter_all),
            count = allCount,
            selected = selectedFilter == NotificationFilterType.ALL,
            onClick = { onFilterSelected(NotificationFilterType.ALL) },
            modifier = Modifier.weight(1f)
        )
        FilterTabItem(
            label = stringResource(R.string.notifications_filter_read),
            count = readCount,
            selected = selectedFilter == NotificationFilterType.READ,
            onClick = { onFilterSelected(NotificationFilterType.READ) },
            modifier = Modifier.weight(1.1f)
        )
        FilterTabItem(
            label = stringResource(R.string.notifications_filter_unread),
            count = unreadCount,
            selected = selectedFilter == NotificationFilterType.UNREAD,
            onClick = { onFilterSelected(NotificationFilterType.UNREAD) },
            modifier = Modifier.weight(1.1f)
        )
    }        }
}

/**
 * One pill-shaped tab. On selection the text and badge color animates, while the background,
 * shadow and font weight switch at once.
 */
@Composable
private fun FilterTabItem(
    label: String,
    count: Int,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered, so the same source survives recompositions. Paired with `indication = null`
    // below, it lets taps register with no ripple drawn.
    val interactionSource = remember { MutableInteractionSource() }
    val selectedBg = Color(0xFF5B4DFF)
    
        val palette = com.example.ui.theme.LocalShetabColors.current
    // The color animates toward the new target each time `selected` flips. Both the label and the
    // count text read this one animated value, so they change together.
    val contentColor by animateColorAsState(
        targetValue = if (selected) Color.White else palette.secondaryText,
        label = "filterText"
    )

    // Modifier order matters here. The clip comes first so that the shadow and background follow
    // the 16dp rounded shape. The padding comes after `clickable`, so the padded area is part of
    // the touch target. The shadow is added only for the selected tab, through `then`.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .then(
                if (selected) Modifier.shadow(2.dp, RoundedCornerShape(16.dp)) else Modifier
            )
            .background(if (selected) selectedBg else Color.Transparent)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .padding(horizontal = 6.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = label,
                color = contentColor,
                fontSize = 12.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                fontFamily = IranSansFontFamily,
                maxLines = 1
            )
            // The 6dp gap keeps the label apart from the badge. With `maxLines = 1` on the label,
            // a tight tab width clips the label rather than wrapping it.
            Spacer(Modifier.width(6.dp))
            // Count Capsule Badge
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(
                        if (selected) Color.White.copy(alpha = 0.25f) else Color(0xFFCBD5E1).copy(alpha = 0.6f)
                    )
                    .padding(horizontal = 6.dp, vertical = 1.dp),
                contentAlignment = Alignment.Center
            ) {
                // The count is shown through `toPersianNumber`. The badge behind it is translucent
                // white on the selected tab and translucent grey otherwise.
                Text(
                    text = count.toPersianNumber(),
                    color = contentColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranSansFontFamily
                )
            }
        }
    }
}

/**
 * The whole card is one click target. The clip is applied before `clickable`, so the press
 * feedback stays inside the 18dp rounded corners. The visuals come from `item.category` (`icon`,
 * `iconTint`, `bgTint`) and from `item.isRead`.
 */
@Composable
fun NotificationCardItem(
    item: NotificationUiModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    
        val palette = com.example.ui.theme.LocalShetabColors.current
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .clickable(onClick = onClick),
        color = palette.cardBg,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, palette.borderLight)
    ) {
        // The icon box (46dp) and both spacers have fixed widths, and the trailing column wraps
        // its content. The text column is weighted 1f and takes whatever is left, so a long title
        // or description gets truncated instead of pushing the time off the card.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Rounded Colored Category Icon Action Square
            Box(
                modifier = Modifier
                    .size(46.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (palette.isDark) item.category.iconTint.copy(alpha = 0.18f) else item.category.bgTint),
                contentAlignment = Alignment.Center
            ) {
                // The content description is null, so the icon is treated as decorative and the
                // title text carries the meaning. In dark mode the box behind it uses the icon
                // tint at 18% alpha instead of the category's `bgTint`.
                Icon(
                    imageVector = item.category.icon,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = item.category.iconTint
                )
            }

            Spacer(Modifier.width(12.dp))

            // Center Column containing Title and Description
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Title is limited to one line
                Text(
                    text = item.title,
                    color = palette.mainText,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranSansFontFamily,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The description can run to two lines before it is ellipsized. Its 16sp line
                // height sets the card's maximum text height.
                Text(
                    text = item.description,
                    color = palette.secondaryText,
                    fontSize = 11.sp,
                    lineHeight = 16.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    fontFamily = IranSansFontFamily
                )
            }

            Spacer(Modifier.width(8.dp))

            // Time and chevron
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.End
            ) {
                // Top line time with dot indicator if unread
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // The dot is drawn only for unread items. Because the row uses `spacedBy`, a
                    // read item has neither the dot nor its 4dp gap, and the time moves flush to
                    // the row's start.
                    if (!item.isRead) {
                        Box(
                            modifier = Modifier
                                .size(7.dp)
                                .clip(CircleShape)
                                .background(Color(0xFF5B4DFF))
                        )
                    }
                    // `timeAgo` is shown exactly as supplied. No time formatting happens in this
                    // component.
                    Text(
                        text = item.timeAgo,
                        color = palette.secondaryText,
                        fontSize = 10.sp,
                        fontFamily = IranSansFontFamily
                    )
                }

                // `ChevronLeft` is not auto-mirrored, unlike the top bar's back arrow, so it
                // points left in both layout directions. It is decorative, and the tap is handled
                // by the card's `clickable`.
                Icon(
                    imageVector = Icons.Filled.ChevronLeft,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color(0xFFCBD5E1)
                )
            }
        }        }
}
