/*
 * Collects fixed composable lambdas that the assistant screens pass as slot content: icons with
 * literal content descriptions, placeholder and badge labels, and a sample schedule card. Each is
 * a val on a singleton object, so it is created once and every caller receives the same lambda.
 * None takes parameters. Only inputPlaceholder resolves its text through stringResource; all other
 * text here is literal, so changing it means editing these definitions.
 */
package com.example.ui.features.assistant

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.DateRange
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

object `ComposableSingletons$SmartAssistantComponentsKt` {
    /**
     * The AutoMirrored arrow flips horizontally under a right-to-left layout direction. No
     * modifier is passed, so the icon takes the default icon size.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "بازگشت", tint = Color(0xFF6366F1))
    }

    internal val historyIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.AccessTime, "تاریخچه", modifier = Modifier.size(20.dp), tint = Color(0xFF6366F1))
    }

    /**
     * This is static bold text; nothing in this lambda animates the dots.
     */
    internal val thinkingDots: @Composable () -> Unit = {
        Text("...", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color(0xFF8B5CF6), modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp))
    }

    /**
     * Muted 14 sp hint text read from a string resource, so it follows the app's translations.
     */
    internal val inputPlaceholder: @Composable () -> Unit = {
        Text(
        text = stringResource(id = R.string.assistant_input_placeholder),
        color = Color(0xFF94A3B8),
        fontSize = 14.sp
      )
    }

    /**
     * The three copy icons here share one glyph but differ in size (12, 13, 14 dp) and tint. This
     * one uses white at 75% alpha, so it is visible only against a background darker than white.
     */
    internal val copyIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.ContentCopy, "کپی", modifier = Modifier.size(12.dp), tint = Color.White.copy(alpha = 0.75f))
    }

    /**
     * 13 dp gray variant; its description is a separate literal from the other copy icons.
     */
    internal val copyCodeIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.ContentCopy, "کپی کد", modifier = Modifier.size(13.dp), tint = Color(0xFF94A3B8))
    }

    /**
     * At 14 dp this is the largest copy icon in these files.
     */
    internal val copyAnswerIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.ContentCopy, "کپی پاسخ", modifier = Modifier.size(14.dp), tint = Color(0xFF94A3B8))
    }

    /**
     * Bold white 10 sp label with literal text. Like the top bar badge, it sets no background.
     */
    internal val activeBadgeLabel: @Composable () -> Unit = {
        Text("فعال", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
    }

    /**
     * Static preview card: a header row with a date icon and a day title, then two timeline rows
     * separated by spacers. All content is hardcoded, so it shows the same schedule regardless of
     * any user data.
     */
    internal val sampleScheduleCard: @Composable () -> Unit = {
        Column(
          modifier = Modifier.padding(12.dp),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start
        ) {
          // The row gets a bare Modifier, so it only sizes to its icon and title.
          Row(
              modifier = Modifier
          ,
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.CenterVertically
        
          ) {
            // The positional arguments are icon, content description, modifier and tint. The null
            // description leaves the icon without an accessibility label, and the 8 dp spacer
            // separates it from the title.
            Icon(Icons.Outlined.DateRange, null, Modifier.size(20.dp), Color(0xFF8B5CF6)); Spacer(Modifier.width(8.dp))
            Text("برنامه یکشنبه", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1E293B))
          }
          // The 12 dp gap under the header is wider than the 8 dp gap between the two timeline
          // rows.
          Spacer(Modifier.height(12.dp))
          // Each timeline row receives three literal strings. The time spans are written in
          // Persian digits, so they display exactly as typed with no locale formatting.
          TimelineItemMock("۱۶:۰۰ - ۱۷:۳۰", "فیزیک (فصل ۲)", "۴۵ تست")
          Spacer(Modifier.height(8.dp))
          TimelineItemMock("۱۷:۴۵ - ۱۹:۰۰", "شیمی (استوکیومتری)", "مرور درسنامه")
        }
    }
}
