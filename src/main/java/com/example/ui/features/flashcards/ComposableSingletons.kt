/*
 * Holds a set of prebuilt Compose UI fragments as lambda values on one Kotlin object: button
 * contents, field labels, placeholders and icons. Each fragment is created once, when the object
 * is first accessed, and the same instance is handed to every caller. Fragments typed RowScope.()
 * -> Unit match the content slot of Material3 buttons, and the plain () -> Unit ones fit label,
 * placeholder and icon slots. None takes parameters or reads shared state, so all text, sizes and
 * colors are fixed here. Most text uses IranSansFontFamily, while a few fragments fall back to the
 * ambient text style.
 */
package com.example.ui.features.flashcards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.IranSansFontFamily

// Shared composable lambdas used by the flashcards components.
@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
object `ComposableSingletons$FlashcardsComponentsKt` {
    /**
     * Icon and text are emitted straight into the caller's RowScope, so their vertical alignment
     * comes from that Row. The icon has no size modifier and so takes the Material3 Icon default
     * size. Its contentDescription is null because the text beside it already carries the meaning
     * for accessibility services.
     */
    internal val smartReviewButtonLabel: @Composable (RowScope.() -> Unit) = @Composable {
        Icon(
            Icons.Default.School,
            contentDescription = null,
            tint = Color.White
        )
        // The 8 dp Spacer gives the icon and the label their gap inside the caller's row, since
        // neither child carries padding of its own.
        Spacer(Modifier.width(8.dp))
        // No fontFamily is set, so the font comes from the ambient text style rather than
        // IranSansFontFamily, unlike most fragments in this object.
        Text(
            text = "شروع مرور هوشمند امروز",
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }

    internal val newCardButtonLabel: @Composable (RowScope.() -> Unit) = @Composable {
        // A nested Row spaces its two children 4 dp apart and centers them vertically, whatever
        // arrangement the enclosing button row uses.
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The Icon has no tint, so it takes the content color the surrounding button provides,
            // and so does the Text below.
            Icon(
                Icons.Filled.Add,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Text(
                text = "کارت جدید",
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranSansFontFamily
            )
        }
    }

    internal val newCardCancelButtonLabel: @Composable (RowScope.() -> Unit) = @Composable {
        // The color literal is ARGB with a 0xFF alpha byte, so it is fully opaque. No fontWeight
        // is given, so this label renders at normal weight.
        Text(
            text = "انصراف",
            color = Color(0xFF64748B),
            fontSize = 13.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val cancelButtonLabel: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "انصراف",
            color = Color(0xFF64748B),
            fontSize = 13.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val saveNewCardButtonLabel: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "ثبت کارت",
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = IranSansFontFamily
        )
    }

    internal val questionBadgeLabel: @Composable (() -> Unit) = @Composable {
        // The padding lies inside the Text's own bounds, so a background the parent draws behind
        // it leaves a 6 dp horizontal and 3 dp vertical margin around the glyphs.
        Text(
            text = "حل تست",
            modifier = Modifier.padding(
                horizontal = 6.dp,
                vertical = 3.dp
            ),
            color = Color(0xFF2563EB),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = IranSansFontFamily
        )
    }

    internal val reviewDeckButtonLabel: @Composable (RowScope.() -> Unit) = @Composable {
        // The inner Row centers its children horizontally, so they stay grouped in the middle when
        // the button is wider than its content.
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Text comes before the Icon, so with a right-to-left layout direction the text sits
            // at the right and the play icon to its left. Under left-to-right the order flips.
            Text(
                text = "شروع مرور",
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranSansFontFamily
            )
            Spacer(Modifier.width(6.dp))
            Icon(
                Icons.Filled.PlayArrow,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
        }
    }

    internal val editCardIcon: @Composable (() -> Unit) = @Composable {
        // The icon stands alone with no text next to it, so it carries its own contentDescription
        // for screen readers. The description is omitted in the fragments that pair an icon with
        // text.
        Icon(
            Icons.Outlined.Edit,
            contentDescription = "ویرایش",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFF64748B)
        )
    }

    internal val chapterPlaceholder: @Composable (() -> Unit) = @Composable {
        // Placeholders get the same 12 sp size as the field labels and differ only in text.
        Text(
            text = "مثال: فصل ۱: ساختار اتم",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val deleteCardIcon: @Composable (() -> Unit) = @Composable {
        Icon(
            Icons.Outlined.Delete,
            contentDescription = "حذف",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFFEF4444)
        )
    }

    internal val newCardTagLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "دسته\u200cبندی یا برچسب شخصی (اختیاری)",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val newCardBackLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "پشت کارت (پاسخ یا راه حل)",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    /**
     * The caller's button supplies this label's color, since only size and weight are fixed here.
     */
    internal val checkAnswerButtonLabel: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "بررسی پاسخ",
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }

    internal val saveChangesButtonLabel: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "ذخیره تغییرات",
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = IranSansFontFamily
        )
    }

    internal val newCardFrontLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "روی کارت (پرسش یا نکته)",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val notesPlaceholder: @Composable (() -> Unit) = @Composable {
        Text(
            text = "نکته برای یادآوری سریع\u200cتر",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val newCardTopicLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "مبحث (اختیاری)",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val newCardBookLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "درس یا کتاب",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val newCardChapterLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "فصل (اختیاری)",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val addIcon: @Composable (() -> Unit) = @Composable {
        // A centered Box sizes to its content. When the parent imposes a larger minimum size, such
        // as a round action button, the 22 dp icon stays in the middle.
        Box(contentAlignment = Alignment.Center) {
            Icon(
                Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = Color.White
            )
        }
    }

    internal val retakeButtonLabel: @Composable (RowScope.() -> Unit) = @Composable {
        // At 12 dp for the icon and 10 sp for the text, this is a compact label. The 4 dp Spacer
        // below keeps the two apart in the caller's row.
        Icon(
            Icons.Default.School,
            contentDescription = null,
            modifier = Modifier.size(12.dp)
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = "حل مجدد تست",
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }

    internal val editDialogIcon: @Composable (() -> Unit) = @Composable {
        // The structure matches addIcon, with a centered Box around a white icon, but at 20 dp.
        Box(contentAlignment = Alignment.Center) {
            Icon(
                Icons.Default.Edit,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color.White
            )
        }
    }

    internal val editCardBackLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "پشت کارت (پاسخ یا توضیح)",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val editCardFrontLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "روی کارت (پرسش یا مفهوم)",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val questionCardBackLabel: @Composable (() -> Unit) = @Composable {
        // The text tells the user the field accepts LaTeX. Any rendering of LaTeX happens
        // elsewhere, and this fragment only draws the label.
        Text(
            text = "توضیحات و پاسخ کامل کارت (پشتیبانی از LaTeX)",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val newCardNotesLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "یادداشت یا نکته طلایی (اختیاری)",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val editCardTopicLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "مبحث (اختیاری)",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val editCardNotesLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "یادداشت شخصی (اختیاری)",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val specialReviewButtonLabel: @Composable (RowScope.() -> Unit) = @Composable {
        // This is the smaller 11 sp size of the two review labels, with its font taken from the
        // ambient style.
        Text(
            text = "مرور ویژه",
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }

    internal val bookPlaceholder: @Composable (() -> Unit) = @Composable {
        Text(
            text = "مثال: شیمی، زیست\u200cشناسی، فیزیک",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val topicPlaceholder: @Composable (() -> Unit) = @Composable {
        Text(
            text = "مثال: آرایش الکترونی",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val editCardTagLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "دسته\u200cبندی یا تگ شخصی (اختیاری)",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val questionCardFrontLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "متن سوال یا پرسش (پشتیبانی از فرمول\u200cهای LaTeX)",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val fadedDeleteCardIcon: @Composable (() -> Unit) = @Composable {
        // The icon uses Color.Red at 0.7 alpha, so it draws at 70 percent opacity and looks softer
        // than the solid red deleteCardIcon. It is also 1 dp smaller, at 15 dp against 16 dp.
        Icon(
            Icons.Outlined.Delete,
            contentDescription = "حذف کارت",
            modifier = Modifier.size(15.dp),
            tint = Color.Red.copy(alpha = 0.7f)
        )
    }

    internal val editCardChapterLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "فصل (اختیاری)",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val tagPlaceholder: @Composable (() -> Unit) = @Composable {
        Text(
            text = "مثال: فرمول\u200cهای طلایی، تست\u200cهای مهم",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }

    internal val addFirstCardButtonLabel: @Composable (RowScope.() -> Unit) = @Composable {
        // This is the only button label here with neither a fontWeight nor a fontFamily. Weight
        // and font both come from the ambient text style, and only the 11 sp size is fixed.
        Text(
            text = "ثبت اولین کارت دستی",
            fontSize = 11.sp
        )
    }

    internal val editCardBookLabel: @Composable (() -> Unit) = @Composable {
        Text(
            text = "کتاب / درس",
            fontSize = 12.sp,
            fontFamily = IranSansFontFamily
        )
    }
}
