/*
 * Holds fixed composable lambdas for icons, menu labels, button labels, a tap hint and
 * delete-dialog text. Each is built once as a value of the object and handed to Compose slots
 * rather than rebuilt per call. None takes parameters or reads state, so every invocation emits
 * the same tree, and editing a string, size or tint here changes it wherever the value is passed.
 * Lambdas with a RowScope or ColumnScope receiver fit only slots that supply that scope, while the
 * plain ones fit any no-argument composable slot.
 */
package com.example.ui.features.flashcards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.outlined.TouchApp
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

// Static composable lambdas shared by the flashcard review screen.
internal object `ComposableSingletons$FlashcardReviewScreenKt` {

    /**
     * Unlike the edit, add and delete icons, this one sets a contentDescription, so accessibility
     * services announce it. smallCardMenuIcon differs from it only in size, 18.dp instead of
     * 20.dp.
     */
    internal val cardMenuIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.MoreVert,
            contentDescription = "\u0639\u0645\u0644\u06cc\u0627\u062a \u06a9\u0627\u0631\u062a",
            modifier = Modifier.size(20.dp),
            tint = Color(0xFF94A3B8)
        )
    }

    /**
     * The edit and add menu texts share 12.sp, the theme font and one color value. The delete text
     * keeps the size and font but swaps the color.
     */
    internal val editCardMenuText: @Composable () -> Unit = {
        Text(
            "\u0648\u06cc\u0631\u0627\u06cc\u0634 \u06a9\u0627\u0631\u062a",
            color = Color(0xFF0F172A),
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * A null contentDescription makes accessibility services treat this icon as decorative, so its
     * meaning has to come from whatever text it is shown with.
     */
    internal val editCardMenuIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Edit,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color(0xFF7C3AED)
        )
    }

    internal val addCardMenuText: @Composable () -> Unit = {
        Text(
            "\u0627\u0641\u0632\u0648\u062f\u0646 \u06a9\u0627\u0631\u062a \u062c\u062f\u06cc\u062f",
            color = Color(0xFF0F172A),
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily
        )
    }

    internal val addCardMenuIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Add,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color(0xFF10B981)
        )
    }

    /**
     * This text uses the same color value as deleteCardMenuIcon below. Changing one without the
     * other makes the delete entry look mismatched.
     */
    internal val deleteCardMenuText: @Composable () -> Unit = {
        Text(
            "\u062d\u0630\u0641 \u0627\u06cc\u0646 \u06a9\u0627\u0631\u062a",
            color = Color(0xFFEF4444),
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily
        )
    }

    internal val deleteCardMenuIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.DeleteOutline,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color(0xFFEF4444)
        )
    }

    /**
     * At 22.dp this is the largest of the plain icons here. It is announced to nobody because its
     * contentDescription is null.
     */
    internal val bookmarkIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.BookmarkBorder,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = Color(0xFF64748B)
        )
    }

    /**
     * This icon reuses cardMenuIcon's icon, description and tint at a smaller 18.dp size.
     */
    internal val smallCardMenuIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.MoreVert,
            contentDescription = "\u0639\u0645\u0644\u06cc\u0627\u062a \u06a9\u0627\u0631\u062a",
            modifier = Modifier.size(18.dp),
            tint = Color(0xFF94A3B8)
        )
    }

    /**
     * The RowScope receiver means the Icon, Spacer and Text sit side by side in the row slot's
     * layout direction, with the 3.dp Spacer as the only gap. Neither the Icon nor the Text sets a
     * color, so both take the content color from the surrounding composition.
     */
    internal val retakeButtonLabel: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.School,
            contentDescription = null,
            modifier = Modifier.size(12.dp)
        )
        Spacer(Modifier.width(3.dp))
        Text(
            "\u062d\u0644 \u0645\u062c\u062f\u062f \u062a\u0633\u062a",
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * Although typed for a row slot, this label wraps its two texts in a Column. They stack
     * vertically as a single row child, centered horizontally.
     */
    internal val didNotKnowButtonLabel: @Composable RowScope.() -> Unit = {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                "\u062f\u0648\u0628\u0627\u0631\u0647",
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
            // The smaller 9.sp size and white at 0.85 alpha make this second line read as
            // secondary to the bold line above.
            Text(
                "\u062f\u0631 \u0647\u0645\u06cc\u0646 \u062c\u0644\u0633\u0647",
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 9.sp,
                fontFamily = iranSansFontFamily
            )
        }
    }

    /**
     * The ColumnScope receiver is not used for placement. The lambda builds its own full-width
     * Column with 16.dp horizontal and 12.dp vertical padding, which centers the content both
     * ways.
     */
    internal val tapToRevealHint: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                Icons.Outlined.TouchApp,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = Color(0xFF7C3AED)
            )
            // This 4.dp Spacer is the only vertical gap between the icon and the hint text.
            Spacer(Modifier.height(4.dp))
            Text(
                "\u0628\u0631\u0627\u06cc \u062f\u06cc\u062f\u0646 \u067e\u0627\u0633\u062e\u060c \u0631\u0648\u06cc \u06a9\u0627\u0631\u062a \u0628\u0632\u0646\u06cc\u062f",
                color = Color(0xFF6D28D9),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
        }
    }

    /**
     * The white color is fixed here, so it ignores whatever content color the enclosing button
     * provides.
     */
    internal val deleteConfirmButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            "\u062d\u0630\u0641",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }

    internal val deleteCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            "\u0627\u0646\u0635\u0631\u0627\u0641",
            color = Color(0xFF64748B),
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * No color is set, so the title takes the color supplied by the dialog's surrounding
     * composition.
     */
    internal val deleteDialogTitle: @Composable () -> Unit = {
        Text(
            "\u062d\u0630\u0641 \u0641\u0644\u0634\u200c\u06a9\u0627\u0631\u062a",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * The body text sits one step smaller than the title, 13.sp against 16.sp, and carries its own
     * fixed color.
     */
    internal val deleteDialogText: @Composable () -> Unit = {
        Text(
            "\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 \u0641\u0644\u0634\u200c\u06a9\u0627\u0631\u062a \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f \u0627\u06cc\u0646 \u0639\u0645\u0644\u06cc\u0627\u062a \u0642\u0627\u0628\u0644 \u0628\u0627\u0632\u06af\u0634\u062a \u0646\u06cc\u0633\u062a.",
            color = Color(0xFF475569),
            fontSize = 13.sp,
            fontFamily = iranSansFontFamily
        )
    }
}
