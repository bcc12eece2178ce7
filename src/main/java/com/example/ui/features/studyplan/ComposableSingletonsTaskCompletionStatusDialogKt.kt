/*
 * Holds two composable lambdas that serve as the row content of buttons in
 * TaskCompletionStatusDialog. Each one centres an 18 dp icon, a 6 dp gap and a bold IranSans label
 * in its own Row. Because they are fields of an object, each lambda instance is built once, on
 * first access, and then reused. The labels are literal strings written as Unicode escapes, not
 * string resources.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

/**
 * Singleton composable lambdas for [TaskCompletionStatusDialog].
 * Each lambda is the row content of one of the dialog's buttons.
 */
object ComposableSingletonsTaskCompletionStatusDialogKt {

    /**
     * Content for the pause button. The RowScope receiver goes unused; instead a nested Row
     * supplies its own vertical centring and horizontal centring.
     */
    internal val pauseButtonContent: @Composable RowScope.() -> Unit =
        {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // The null contentDescription marks the icon as decorative, so accessibility
                // services read only the label beside it.
                Icon(
                    imageVector = Icons.Default.Pause,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                // A fixed 6 dp spacer keeps the icon and the label apart.
                Spacer(Modifier.width(6.dp))
                // Label set at 13 sp.
                Text(
                    text = "\u062b\u0628\u062a \u0628\u0647 \u0639\u0646\u0648\u0627\u0646 \u0646\u0627\u0642\u0635 (\u0628\u0627 \u0632\u0645\u0627\u0646 \u0641\u0639\u0644\u06cc)",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
            }
        }

    /**
     * Content for the check button. It repeats the pause layout but shows the Check icon.
     */
    internal val checkButtonContent: @Composable RowScope.() -> Unit =
        {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                Spacer(Modifier.width(6.dp))
                // This label is set at 13.5 sp, against 13 sp on the pause label.
                Text(
                    text = "\u062b\u0628\u062a \u0628\u0647 \u0639\u0646\u0648\u0627\u0646 \u06a9\u0627\u0645\u0644",
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
            }
        }
}
