/*
 * Top-level composable lambdas, each showing fixed text (and one icon) for group management: form
 * field labels, approve and reject request buttons, an inline delete-group warning, the delete
 * button, and the parts of a delete confirmation dialog. Stored as vals, each lambda object is
 * created once and reused wherever a caller passes it as slot content. RowScope receivers fit
 * Button content slots, and the ColumnScope one must go inside a Column. Every Text uses
 * iranSansFontFamily and reads its string through stringResource, so the text follows the locale
 * at composition time.
 */
package com.example.ui.features.mygroup

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.iranSansFontFamily

/**
 * No color or size is set, so the label takes the surrounding text style and content color that
 * the field supplies.
 */
internal val settingsNameFieldLabel: @Composable () -> Unit =
    { Text(text =
        stringResource(R.string.group_manage_name_label),
        fontFamily = iranSansFontFamily
    ) }

internal val settingsDescriptionFieldLabel: @Composable () -> Unit =
    { Text(text =
        stringResource(R.string.group_manage_desc_label),
        fontFamily = iranSansFontFamily
    ) }

/**
 * Fixed white text at 12.sp, so contrast depends on the button colors the caller sets.
 */
internal val approveRequestButtonLabel: @Composable RowScope.() -> Unit =
    { Text(text =
        stringResource(R.string.group_manage_approve_request),
        color = Color.White,
        fontSize = 12.sp,
        fontFamily = iranSansFontFamily
    ) }

/**
 * Same 12.sp size as the approve label, but uses a fixed ARGB color literal instead of white.
 */
internal val rejectRequestButtonLabel: @Composable RowScope.() -> Unit =
    { Text(text =
        stringResource(R.string.group_manage_reject_request),
        color = Color(0xFFEF4444),
        fontSize = 12.sp,
        fontFamily = iranSansFontFamily
    ) }

/**
 * Adds its own padded Column, so the title and message stack inside the caller's column with 16.dp
 * on every side.
 */
internal val deleteGroupWarning: @Composable ColumnScope.() -> Unit =
    {
        Column(
            modifier = Modifier.padding(
                16.dp
            )
        ) {
            // Uses the same string as deleteGroupDialogTitle, so editing it changes both the
            // warning and the dialog.
            Text(
                text =
                    stringResource(R.string.group_manage_delete_group_title),
                color = Color(0xFFDC2626),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
            Spacer(modifier = Modifier.height(6.dp))
            // lineHeight 18.sp over 12.sp text gives a 1.5 ratio for wrapped lines.
            Text(
                text =
                    stringResource(R.string.group_manage_delete_group_confirm_msg),
                color = Color(0xFF7F1D1D),
                fontSize = 12.sp,
                lineHeight = 18.sp,
                fontFamily = iranSansFontFamily
            )
        }
    }

/**
 * Null contentDescription leaves the Text as the only label read by accessibility services, and
 * the 8.dp spacer separates icon from text.
 */
internal val deleteGroupButtonContent: @Composable RowScope.() -> Unit =
    {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = null,
            tint = Color.White,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text =
                stringResource(R.string.group_manage_delete_group_button),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
        )
    }

/**
 * Sets no color, unlike the inline warning title, and is larger at 16.sp versus 14.sp.
 */
internal val deleteGroupDialogTitle: @Composable () -> Unit =
    { Text(text =
        stringResource(R.string.group_manage_delete_group_title),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = iranSansFontFamily
    ) }

internal val deleteGroupDialogMessage: @Composable () -> Unit =
    { Text(text =
        stringResource(R.string.group_manage_delete_group_confirm_msg),
        fontSize = 13.sp,
        fontFamily = iranSansFontFamily
    ) }

internal val confirmDeleteGroupButtonLabel: @Composable RowScope.() -> Unit =
    { Text(text =
        stringResource(R.string.group_manage_delete_group_confirm_btn),
        color = Color.White,
        fontFamily = iranSansFontFamily
    ) }

/**
 * Reads the profile_cancel resource rather than a group_manage one, so editing that string also
 * changes this label.
 */
internal val cancelDeleteGroupButtonLabel: @Composable RowScope.() -> Unit =
    { Text(text =
        stringResource(R.string.profile_cancel),
        fontFamily = iranSansFontFamily
    ) }
