package com.example.ui.features.mygroup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.Delete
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

// Aksiyon ikonu (3-nokta).
internal val MoreVertIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.MoreVert,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = groupTextMuted,
    )
}

/**
 * No color is set, so the promote and demote labels both inherit the content color of their
 * container.
 */
internal val DemoteButtonText: @Composable () -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_btn_demote),
        fontSize = 12.sp,
        fontFamily = iranSansFontFamily,
    )
}

internal val PromoteButtonText: @Composable () -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_btn_promote),
        fontSize = 12.sp,
        fontFamily = iranSansFontFamily,
    )
}

internal val DeleteMemberText: @Composable () -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_btn_delete_member),
        color = Color(0xFFEF4444),
        fontSize = 12.sp,
        fontFamily = iranSansFontFamily,
    )
}

internal val DeleteCardContent: @Composable () -> Unit = @Composable {
    Column(
        modifier = Modifier.padding(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The description is null because the title beside it carries the meaning. Icon and
            // title share one red, and the subtitle uses a darker one.
            Icon(
                imageVector = Icons.Outlined.Delete,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color(0xFFDC2626),
            )
            Text(
                stringResource(R.string.group_manage_delete_card_title),
                color = Color(0xFFDC2626),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily,
            )
        }
        Spacer(Modifier.height(4.dp))
        Text(
            stringResource(R.string.group_manage_delete_card_subtitle),
            color = Color(0xFF7F1D1D),
            fontSize = 11.5.sp,
            fontFamily = iranSansFontFamily,
        )
    }
}

/**
 * Typed with a RowScope receiver so it fits a Material3 button content slot. The purple color is
 * set here rather than taken from the button.
 */
internal val CancelButtonLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_btn_cancel),
        color = groupPrimaryPurple,
        fontSize = 13.5.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = iranSansFontFamily,
    )
}

/**
 * Same string as the smaller red delete text, but with no color, so it inherits the surrounding
 * content color.
 */
internal val DeleteMemberBoldText: @Composable () -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_btn_delete_member),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = iranSansFontFamily,
    )
}

// Üye çıkarma onay metni.
internal val ConfirmRemoveMemberText: @Composable () -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_confirm_remove_member),
        fontSize = 12.5.sp,
        fontFamily = iranSansFontFamily,
    )
}

/**
 * The fixed white color overrides the button's content color, so the label stays white whatever
 * container color the button uses.
 */
internal val RemoveConfirmButtonLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_confirm_remove_btn),
        color = Color.White,
        fontSize = 12.sp,
        fontFamily = iranSansFontFamily,
    )
}

/**
 * No color is given, so the text takes the content color of the enclosing button, unlike the
 * purple, bold cancel label above.
 */
internal val CancelButtonPlainLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_btn_cancel),
        fontSize = 12.sp,
        fontFamily = iranSansFontFamily,
    )
}
