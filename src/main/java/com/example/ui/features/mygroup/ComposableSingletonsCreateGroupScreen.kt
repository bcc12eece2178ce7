/*
 * Holds fixed composable lambdas for the group-creation screen: a back-arrow icon, placeholder
 * texts for the name and description inputs, and a cancel label. Each one is a val on a singleton
 * object, so every caller passing it as a slot gets the same lambda instance rather than a new
 * one. Most styling is literal, but the icon tint comes from getGroupTextDark() and the cancel
 * color from GroupAccentPurple.
 */
package com.example.ui.features.mygroup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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

object ComposableSingletonsCreateGroupScreenKt {

    /**
     * The contentDescription reuses the study_plan_back string, so editing that resource also
     * changes what accessibility services announce for this icon.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.study_plan_back),
            modifier = Modifier.size(20.dp),
            tint = getGroupTextDark()
        )
    }

    /**
     * Shares its grey (0xFF94A3B8), 12.sp size and font with the description placeholder below, so
     * change both together to keep the two inputs matching.
     */
    internal val groupNamePlaceholder: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.create_group_name_placeholder),
            color = Color(0xFF94A3B8),
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily
        )
    }

    internal val groupDescriptionPlaceholder: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.create_group_desc_placeholder),
            color = Color(0xFF94A3B8),
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * The RowScope receiver lets this fit a Row-based content slot, such as a Material button's
     * content, where a plain () -> Unit would not type-check.
     */
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.create_group_cancel_button),
            color = GroupAccentPurple,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = iranSansFontFamily
        )
    }
}
