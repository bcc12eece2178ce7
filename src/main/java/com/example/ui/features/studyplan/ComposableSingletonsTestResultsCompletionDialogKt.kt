/*
 * Provides two composable lambdas used as button content in TestResultsCompletionDialog: a cancel
 * button that shows only text, and a submit button with an icon and a label. Both labels come from
 * string resources, so they follow the app's locale. Both use the IranSans font.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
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
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Singleton composable lambdas for [TestResultsCompletionDialog].
 * Each lambda is the content of one of the dialog's buttons.
 */
object ComposableSingletonsTestResultsCompletionDialogKt {

    /**
     * The cancel text colour is chosen from LocalShetabColors.current.isDark. A dark theme gives
     * 0xFFA78BFA; otherwise it is TestDialogPurple. Because the value is read from a
     * CompositionLocal, the colour updates on recomposition after the theme changes.
     */
    internal val cancelButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.study_task_cancel_action),
                color = if (LocalShetabColors.current.isDark) Color(0xFFA78BFA) else TestDialogPurple,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
        }

    /**
     * The submit content places its icon and text 6 dp apart using Arrangement.spacedBy, so it
     * needs no Spacer.
     */
    internal val submitButtonContent: @Composable RowScope.() -> Unit =
        {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The decorative 17 dp icon has a null description and is tinted white in every
                // theme.
                Icon(
                    imageVector = Icons.Default.AutoAwesome,
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                    tint = Color.White
                )
                // The label is also fixed at white with no check of isDark, unlike the cancel
                // text.
                Text(
                    text = stringResource(R.string.study_task_submit_and_complete),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
            }
        }
}
