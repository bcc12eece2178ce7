/*
 * Holds fixed pieces of group-screen UI (icons, leave-dialog parts, button labels, list-state
 * rows, search decorations, a chip, a divider and a badge) as top-level composable lambdas with no
 * parameters, so each is built once at file load and the same instance is passed into other
 * composables' slots. Lambdas typed with a RowScope receiver match button content slots, and those
 * with a LazyItemScope receiver can be handed straight to a lazy list's item content. Text comes
 * from string resources resolved during composition, except for a few literal strings, and most
 * colours come from shared group colour values or fixed ARGB literals.
 */
package com.example.ui.features.mygroup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R

/**
 * The content description here is a literal string, while the settings and leave icons resolve
 * theirs through stringResource.
 */
internal val myGroupBackIcon = @Composable {
    // With a plain Modifier the Box adds no size of its own, so the 18dp icon inside sets its
    // size.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "بازگشت",
            modifier = Modifier.size(18.dp),
            tint = groupTextNavy
        )
    }
}

/**
 * Uses the same group_manage_title resource as the text of manageGroupChip, so both read the same.
 */
internal val manageGroupIcon = @Composable {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Default.Settings,
            contentDescription = stringResource(R.string.group_manage_title),
            modifier = Modifier.size(18.dp),
            tint = groupPrimaryPurple
        )
    }
}

internal val leaveGroupIcon = @Composable {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.Center
    ) {
        // The tint literal is the same value used by leaveGroupDialogIcon, so both leave icons
        // match.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Logout,
            contentDescription = stringResource(R.string.group_leave_title),
            modifier = Modifier.size(18.dp),
            tint = Color(0xFFDC2626)
        )
    }
}

/**
 * The clip runs before background, so the fill is cut to the circle; the 24dp icon inside the 48dp
 * circle leaves 12dp on each side.
 */
internal val leaveGroupDialogIcon = @Composable {
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .background(Color(0xFFFEE2E2)),
        contentAlignment = Alignment.Center
    ) {
        // The content description is null because the dialog title gives the meaning in text.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Logout,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color(0xFFDC2626)
        )
    }
}

/**
 * fillMaxWidth makes the text span the dialog, so TextAlign.Center centres it across that width
 * and not just within the text's own bounds.
 */
internal val leaveGroupDialogTitle = @Composable {
    Text(
        text = stringResource(R.string.group_leave_title),
        modifier = Modifier.fillMaxWidth(),
        color = groupTextNavy,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = com.example.ui.theme.iranSansFontFamily,
        textAlign = TextAlign.Center
    )
}

/**
 * A 20sp line height on 12.5sp text adds 7.5sp of spacing per line when the message wraps.
 */
internal val leaveGroupDialogMessage = @Composable {
    Text(
        text = stringResource(R.string.group_leave_confirm_message),
        modifier = Modifier.fillMaxWidth(),
        color = groupTextMuted,
        fontSize = 12.5.sp,
        fontFamily = com.example.ui.theme.iranSansFontFamily,
        textAlign = TextAlign.Center,
        lineHeight = 20.sp
    )
}

/**
 * The RowScope receiver gives this the type of a button content slot, so it can be passed in
 * as-is.
 */
internal val leaveGroupButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.group_leave_action),
        color = Color.White,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = com.example.ui.theme.iranSansFontFamily
    )
}

/**
 * Same size as the leave label but medium weight and the shared navy value, not white.
 */
internal val cancelLeaveGroupButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.group_leave_cancel),
        color = groupTextNavy,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = com.example.ui.theme.iranSansFontFamily
    )
}

/**
 * Row height is the 32dp indicator plus 36dp above and below, so 104dp in total.
 */
internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 36.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(32.dp),
            color = groupPrimaryPurple
        )
    }
}

/**
 * 48dp of vertical padding keeps the message clear of the search field above it.
 */
internal val noSearchResultsItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 48.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.group_search_no_results),
            color = Color(0xFF64748B),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = com.example.ui.theme.iranSansFontFamily,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * TextAlign.Start follows layout direction, so in a right-to-left layout the placeholder sits on
 * the right.
 */
internal val groupSearchPlaceholder = @Composable {
    Text(
        text = stringResource(R.string.group_search_placeholder),
        color = Color(0xFF94A3B8),
        fontSize = 12.sp,
        fontFamily = com.example.ui.theme.iranSansFontFamily,
        textAlign = TextAlign.Start
    )
}

/**
 * 16dp, so smaller than the 22dp searchIcon; the description is a literal string.
 */
internal val clearSearchIcon = @Composable {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "پاک کردن",
        modifier = Modifier.size(16.dp),
        tint = groupTextLight
    )
}

internal val searchIcon = @Composable {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = "جستجو",
        modifier = Modifier.size(22.dp),
        tint = Color(0xFF64748B)
    )
}

/**
 * This is a Row placed inside the caller's RowScope, so the text and icon are grouped and centred
 * as one unit.
 */
internal val createGroupButtonContent: @Composable RowScope.() -> Unit = {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.group_create_new),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = com.example.ui.theme.iranSansFontFamily
        )
        // An 8dp gap separates the label from the white circle; in a right-to-left layout the
        // text, as first child, takes the right side.
        Spacer(modifier = Modifier.width(8.dp))
        // A 22dp white circle holding a 15dp icon leaves a 3.5dp ring around it.
        Box(
            modifier = Modifier
                .size(22.dp)
                .clip(CircleShape)
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                tint = groupPrimaryPurple
            )
        }
    }
}

/**
 * Small padding of 7dp horizontal and 2dp vertical wraps an 11dp icon and a 10sp label as a
 * compact chip.
 */
internal val manageGroupChip = @Composable {
    Row(
        modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.Settings,
            contentDescription = null,
            modifier = Modifier.size(11.dp),
            tint = groupPrimaryPurple
        )
        Spacer(modifier = Modifier.width(3.dp))
        Text(
            text = stringResource(R.string.group_manage_title),
            color = groupPrimaryPurple,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = com.example.ui.theme.iranSansFontFamily
        )
    }
}

/**
 * A 1dp line in the card border colour, placed between member rows.
 */
internal val memberDivider = @Composable {
    Divider(thickness = 1.dp, color = groupCardBorder)
}

internal val studyingNowBadge = @Composable {
    Row(
        modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // background with CircleShape paints a round 5dp dot without a separate clip.
        Box(
            modifier = Modifier
                .size(5.dp)
                .background(Color(0xFF16A34A), CircleShape)
        )
        Spacer(modifier = Modifier.width(3.dp))
        // softWrap false with maxLines 1 keeps the 8.5sp label on one line even in a narrow row.
        Text(
            text = "در حال مطالعه",
            color = Color(0xFF15803D),
            fontSize = 8.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = com.example.ui.theme.iranSansFontFamily,
            softWrap = false,
            maxLines = 1
        )
    }
}
