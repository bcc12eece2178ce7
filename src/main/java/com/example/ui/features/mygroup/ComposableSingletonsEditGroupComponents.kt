/*
 * Holds fixed composable lambdas used by the group-editing components: a back icon, change-photo
 * button content, labels for the name and description fields, and a draft notice. As vals of one
 * object, each slot gets the same lambda instance on every recomposition. Only the button content
 * and the notice lay out several elements. The other lambdas each emit a single Icon or Text.
 * Colors mix literal hex values with getGroupTextNavy() and groupPrimaryPurple.
 */
package com.example.ui.features.mygroup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.CloudDone
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.iranSansFontFamily

object ComposableSingletonsEditGroupComponentsKt {

    /**
     * Matches the creation screen's back icon except for its tint, which comes from
     * getGroupTextNavy() here.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.study_plan_back),
            modifier = Modifier.size(20.dp),
            tint = getGroupTextNavy()
        )
    }

    /**
     * The RowScope receiver makes this usable as a Row-based button content slot, so the icon, the
     * 6.dp gap and the text sit side by side. The icon's null contentDescription leaves the Text
     * as the only spoken label. The Text sets no color, so it takes the content color supplied by
     * the enclosing slot.
     */
    internal val changePhotoButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Image,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = groupPrimaryPurple
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.group_manage_change_photo),
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * No color is set here, so the label follows whatever content color its host provides, which
     * can differ by state.
     */
    internal val groupNameFieldLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.group_manage_group_name),
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * Styled the same as the name label above. Keep both in step if the size or font changes.
     */
    internal val groupDescriptionFieldLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.group_manage_group_desc),
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * The padding sits on the Row itself, so it adds 12.dp left and right and 8.dp above and below
     * around the centered icon and text.
     */
    internal val draftNotice: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon uses a lighter grey (0xFF9CA3AF) than the text's 0xFF6B7280.
            Icon(
                imageVector = Icons.Outlined.CloudDone,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color(0xFF9CA3AF)
            )
            Spacer(modifier = Modifier.width(6.dp))
            // The fractional 11.5.sp is valid, because sp accepts any Float.
            Text(
                text = stringResource(R.string.group_manage_draft_notice),
                color = Color(0xFF6B7280),
                fontSize = 11.5.sp,
                fontFamily = iranSansFontFamily
            )
        }
    }
}
