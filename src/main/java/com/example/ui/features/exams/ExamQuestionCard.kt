/*
 * Stateless Compose building blocks for an exam question card: a bold upload label, restart and
 * close icons, small icon-plus-text rows for resend and copy, and an in-progress answer row with a
 * spinner. None of them takes parameters or holds state, so click handling, spacing and visibility
 * come from the callers that place them. They share the iranSansFontFamily typeface, and the
 * neutral elements use the slate tint 0xFF64748B. The RowScope and LazyItemScope receivers are
 * never used inside the bodies; they only limit where each function can be called.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.RestartAlt
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.iranSansFontFamily

/**
 * Because of the RowScope receiver, this can only be called inside a Row content lambda. It sets
 * no color or size, so the text takes the theme's defaults.
 */
@Composable
internal fun RowScope.uploadImageLabel() {
    Text(
        text = "آپلود تصویر راه حل",
        fontWeight = FontWeight.Bold,
        fontFamily = iranSansFontFamily,
    )
}

@Composable
internal fun restartIcon() {
    // At 17dp, this icon is one step smaller than the 18dp close icons, with the same tint.
    Icon(
        imageVector = Icons.Outlined.RestartAlt,
        contentDescription = "شروع مجدد گفتگو",
        modifier = Modifier.size(17.dp),
        tint = Color(0xFF64748B),
    )
}

@Composable
internal fun closeIcon() {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "بستن",
        modifier = Modifier.size(18.dp),
        tint = Color(0xFF64748B),
    )
}

@Composable
internal fun resendRow() {
    // The 7dp horizontal padding is one dp wider than copyRow's 6dp, while the vertical padding
    // and the 4dp gap match.
    Row(
        modifier =
            Modifier.padding(
                horizontal = 7.dp,
                vertical = 2.5.dp,
            ),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and text share the red 0xFFDC2626, so the pair reads as a single action, set
        // apart from the gray copy action.
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "ارسال مجدد",
            modifier = Modifier.size(12.dp),
            tint = Color(0xFFDC2626),
        )
        Text(
            text = "ارسال مجدد",
            color = Color(0xFFDC2626),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
        )
    }
}

@Composable
internal fun copyRow() {
    Row(
        modifier =
            Modifier.padding(
                horizontal = 6.dp,
                vertical = 2.5.dp,
            ),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Outlined.ContentCopy,
            contentDescription = "کپی",
            modifier = Modifier.size(12.dp),
            tint = Color(0xFF64748B),
        )
        Text(
            text = "کپی",
            color = Color(0xFF64748B),
            fontSize = 10.sp,
            fontFamily = iranSansFontFamily,
        )
    }
}

@Composable
internal fun LazyItemScope.answeringItem() {
    // Arrangement.End follows layout direction, so in a right-to-left layout the row packs to the
    // left edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "در حال پاسخ دادن... ✍️",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = Color(0xFF64748B),
            fontSize = 11.5.sp,
            fontFamily = iranSansFontFamily,
        )
        // No progress value is passed, so the spinner is indeterminate and animates until the row
        // leaves composition.
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = Color(0xFF8B5CF6),
            strokeWidth = 2.dp,
        )
    }
}

@Composable
internal fun closeIconAlt() {
    // The same icon, size, tint and description as closeIcon.
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "بستن",
        modifier = Modifier.size(18.dp),
        tint = Color(0xFF64748B),
    )
}
