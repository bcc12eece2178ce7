/*
 * Supplies ready-made composable lambdas for the smart-planning screens: one drawn illustration,
 * icons, button labels, text-field placeholders and a fitness banner. Callers pass these values
 * into slot parameters. Each field is a val on a singleton object, so it is created once when the
 * object is first used and every read returns that same lambda instance. Lambdas typed
 * `RowScope.() -> Unit` fit row-scoped slots such as button content. The others fit plain `() ->
 * Unit` slots such as icon, placeholder or menu-item text slots. None of them takes arguments;
 * their text, tint and size are fixed here.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

object ComposableSingletonsSmartPlanningRedesignComponents {

    /**
     * Draws a two-slab isometric stack with a sparkle entirely on a Canvas, so it needs no vector
     * resource. The surrounding Box centers the 38.dp canvas when the slot's minimum size is
     * larger than that.
     */
    internal val stackedLayersIcon: @Composable () -> Unit = {
                Box(contentAlignment = Alignment.Center) {
                    // Two stacked isometric slabs with a four-point sparkle in the top corner
                    Canvas(modifier = Modifier.size(38.dp)) {
                        // These are pixel dimensions of the canvas. Because the modifier makes it
                        // square, w equals h, and every vertex below is a fraction of that one
                        // side.
                        val w = size.width
                        val h = size.height

                        // Top face of the lower slab, a rhombus running clockwise from the left
                        // corner. On a 38-unit canvas its corners fall at (6.84, 22.04), (19.76,
                        // 27.36), (31.16, 22.04) and (18.24, 16.72).
                        val lowerTop = Path().apply {
                            moveTo(w * 0.18f, h * 0.58f)
                            lineTo(w * 0.52f, h * 0.72f)
                            lineTo(w * 0.82f, h * 0.58f)
                            lineTo(w * 0.48f, h * 0.44f)
                            close()
                        }
                        drawPath(lowerTop, color = Color(0xFF818CF8))

                        // The left side face shares the top face's front-left edge and drops it by
                        // 0.10h, from 0.58h to 0.68h on the left and from 0.72h to 0.82h at the
                        // front corner.
                        val lowerLeft = Path().apply {
                            moveTo(w * 0.18f, h * 0.58f)
                            lineTo(w * 0.52f, h * 0.72f)
                            lineTo(w * 0.52f, h * 0.82f)
                            lineTo(w * 0.18f, h * 0.68f)
                            close()
                        }
                        drawPath(lowerLeft, color = Color(0xFF6366F1))

                        // The right side face mirrors the left one across the front vertex at
                        // 0.52w, so the two side faces meet along the vertical edge from 0.72h to
                        // 0.82h.
                        val lowerRight = Path().apply {
                            moveTo(w * 0.52f, h * 0.72f)
                            lineTo(w * 0.82f, h * 0.58f)
                            lineTo(w * 0.82f, h * 0.68f)
                            lineTo(w * 0.52f, h * 0.82f)
                            close()
                        }
                        drawPath(lowerRight, color = Color(0xFFE0E7FF))

                        // The upper slab sits 0.16h higher and about 0.03w further left than the
                        // lower one. It is drawn after all three lower faces, so it paints over
                        // them. Its front corner reaches 0.56h, which lies inside the lower top
                        // face's span of 0.44h to 0.72h, so the lower slab shows only around and
                        // below it.
                        val upperTop = Path().apply {
                            moveTo(w * 0.15f, h * 0.42f)
                            lineTo(w * 0.5f, h * 0.56f)
                            lineTo(w * 0.8f, h * 0.42f)
                            lineTo(w * 0.45f, h * 0.28f)
                            close()
                        }
                        drawPath(upperTop, color = Color(0xFF4F46E5))

                        // This face is drawn after upperTop and hangs 0.06h below its front-left
                        // edge, to 0.62h at the middle vertex.
                        val upperLeft = Path().apply {
                            moveTo(w * 0.15f, h * 0.42f)
                            lineTo(w * 0.5f, h * 0.56f)
                            lineTo(w * 0.5f, h * 0.62f)
                            lineTo(w * 0.15f, h * 0.48f)
                            close()
                        }
                        drawPath(upperLeft, color = Color(0xFF4338CA))

                        // Drawn last in the upper slab. It completes the 0.06h-thick side band on
                        // the right, from 0.42h at 0.8w down to 0.62h at the front vertex.
                        val upperRight = Path().apply {
                            moveTo(w * 0.5f, h * 0.56f)
                            lineTo(w * 0.8f, h * 0.42f)
                            lineTo(w * 0.8f, h * 0.48f)
                            lineTo(w * 0.5f, h * 0.62f)
                            close()
                        }
                        drawPath(upperRight, color = Color(0xFFFFFFFF))

                        // The sparkle is centered near the top-right, at 0.76w and 0.2h, above the
                        // slabs' highest point at 0.28h. On 38 units that center is (28.88, 7.6).
                        val cx = w * 0.76f
                        val cy = h * 0.2f
                        // Both radii scale with w but are also used vertically. This keeps the
                        // star symmetric only because the canvas is square. On 38 units, outer is
                        // 5.7, so the tips reach from 1.9 to 13.3 vertically, and inner is 1.52.
                        val outer = w * 0.15f
                        val inner = w * 0.04f
                        // Eight vertices alternate between the far tips on the axes and near
                        // notches on the diagonals. Going clockwise from the top, they form a
                        // four-pointed star whose concave waist is set by inner.
                        val sparkle = Path().apply {
                            moveTo(cx, cy - outer)
                            lineTo(cx + inner, cy - inner)
                            lineTo(cx + outer, cy)
                            lineTo(cx + inner, cy + inner)
                            lineTo(cx, cy + outer)
                            lineTo(cx - inner, cy + inner)
                            lineTo(cx - outer, cy)
                            lineTo(cx - inner, cy - inner)
                            close()
                        }
                        // The sparkle is painted last, so it stays on top wherever it meets the
                        // slabs.
                        drawPath(sparkle, color = Color(0xFFFBBF24))
                    }
                }
    }

    /**
     * The icon is auto-mirrored, so it flips horizontally when the layout direction is
     * right-to-left. The 24.dp size is set explicitly, and the Box centers it if the slot is
     * larger.
     */
    internal val backArrowIcon: @Composable () -> Unit = {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = "بازگشت",
                        tint = Color(0xFF252A50),
                        modifier = Modifier.size(24.dp)
                    )
                }
    }

    /**
     * The tint comes from the shared danger color, keeping it consistent with the other delete
     * visuals in this object. It is smaller than the back arrow at 18.dp, for a compact row
     * action.
     */
    internal val deleteChapterIcon: @Composable () -> Unit = {
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = "حذف فصل",
                        tint = SmartPlanningColors.danger,
                        modifier = Modifier.size(18.dp)
                    )
    }

    /**
     * This uses the same fixed dark tint as the back arrow, not a theme color, so it will not
     * follow theme changes.
     */
    internal val moreActionsIcon: @Composable () -> Unit = {
                    Icon(
                        imageVector = Icons.Default.MoreVert,
                        contentDescription = "عملیات بیشتر",
                        tint = Color(0xFF252A50),
                        modifier = Modifier.size(18.dp)
                    )
    }

    /**
     * Menu-item text for deleting. It uses the danger color and 12.sp so it matches the menu icon
     * below.
     */
    internal val deleteChapterMenuText: @Composable () -> Unit = {
                                Text(
                                    text = "حذف این فصل",
                                    color = SmartPlanningColors.danger,
                                    fontFamily = iranSansFontFamily,
                                    fontSize = 12.sp
                                )
    }

    /**
     * The content description is null, so accessibility services skip this icon. The neighbouring
     * text supplies the item's meaning instead.
     */
    internal val deleteChapterMenuIcon: @Composable () -> Unit = {
                                    Icon(
                                        imageVector = Icons.Default.Delete,
                                        contentDescription = null,
                                        tint = SmartPlanningColors.danger,
                                        modifier = Modifier.size(16.dp)
                                    )
    }

    /**
     * At 14.dp this is the smallest close icon here. It uses a muted fixed tint, unlike the
     * theme-colored close icons further down.
     */
    internal val removeTopicIcon: @Composable () -> Unit = {
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = "حذف مبحث",
                                    tint = Color(0xFF94A3B8),
                                    modifier = Modifier.size(14.dp)
                                )
    }

    /**
     * The glyph is only 11.dp. The Box centers it inside whatever larger touch target the caller
     * gives, so the stepper's size is set by the caller.
     */
    internal val decreaseTimeIcon: @Composable () -> Unit = {
                                        Box(contentAlignment = Alignment.Center) {
                                            Icon(
                                                imageVector = Icons.Default.Remove,
                                                contentDescription = "کاهش زمان",
                                                tint = Color(0xFF475569),
                                                modifier = Modifier.size(11.dp)
                                            )
                                        }
    }

    /**
     * Same layout as the decrease icon, so the two stepper buttons stay visually identical apart
     * from the glyph.
     */
    internal val increaseTimeIcon: @Composable () -> Unit = {
                                        Box(contentAlignment = Alignment.Center) {
                                            Icon(
                                                imageVector = Icons.Default.Add,
                                                contentDescription = "افزایش زمان",
                                                tint = Color(0xFF475569),
                                                modifier = Modifier.size(11.dp)
                                            )
                                        }
    }

    /**
     * No size modifier is given, so Icon uses its default size. The tint is taken from the shared
     * secondary text color.
     */
    internal val timeEditorCloseIcon: @Composable () -> Unit = {
                    Icon(Icons.Default.Close, contentDescription = "بستن", tint = SmartPlanningColors.textSecondary)
    }

    /**
     * No color is set, so the text takes the color of the surrounding text style or content color.
     * That lets the text field dim its placeholder itself.
     */
    internal val customChapterNamePlaceholder: @Composable () -> Unit = {
                Text("نام فصل دلخواه", fontFamily = iranSansFontFamily, fontSize = 13.sp)
    }

    /**
     * The RowScope receiver makes this lambda fit a button content slot directly. The label itself
     * uses nothing from that scope.
     */
    internal val timeEditorCancelButtonLabel: @Composable RowScope.() -> Unit = {
                Text(
                    "انصراف",
                    color = SmartPlanningColors.textSecondary,
                    fontFamily = iranSansFontFamily
                )
    }

    /**
     * Bold white text for a filled primary button. It is paired with the secondary-colored cancel
     * label above.
     */
    internal val confirmAndSaveButtonLabel: @Composable RowScope.() -> Unit = {
                Text(
                    "تأیید و ذخیره",
                    color = Color.White,
                    fontFamily = iranSansFontFamily,
                    fontWeight = FontWeight.Bold
                )
    }

    /**
     * This is the same as the time editor's cancel label. It is kept as its own field, so the
     * add-chapter dialog can change it without affecting the time editor.
     */
    internal val addChapterCancelButtonLabel: @Composable RowScope.() -> Unit = {
                Text(
                    "انصراف",
                    color = SmartPlanningColors.textSecondary,
                    fontFamily = iranSansFontFamily
                )
    }

    /**
     * Full-size add-chapter label. Compare the smaller 11.sp variant further down.
     */
    internal val addChapterButtonLabel: @Composable RowScope.() -> Unit = {
                Text(
                    "افزودن فصل",
                    color = Color.White,
                    fontFamily = iranSansFontFamily,
                    fontWeight = FontWeight.Bold
                )
    }

    /**
     * A white bold label, so it needs a colored container behind it to stay readable.
     */
    internal val deleteButtonLabel: @Composable RowScope.() -> Unit = {
                Text(
                    "حذف",
                    color = Color.White,
                    fontFamily = iranSansFontFamily,
                    fontWeight = FontWeight.Bold
                )
    }

    /**
     * A full-width row with a check badge, the message, and a decorative sparkle icon.
     * SpaceBetween spreads the items, but the weighted text takes up any free space anyway.
     */
    internal val compatibilityBannerContent: @Composable () -> Unit = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A 26.dp circle filled with the success color. The 16.dp check inside leaves
                    // a 5.dp ring on every side.
                    Box(
                        modifier = Modifier
                            .size(26.dp)
                            .clip(CircleShape)
                            .background(SmartPlanningColors.success),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = null,
                            tint = Color.White,
                            modifier = Modifier.size(16.dp)
                        )
                    }
                    // A fixed gap between the badge and the text. It also counts toward the fixed
                    // width that the weighted text gives up.
                    Spacer(modifier = Modifier.width(10.dp))
                    // The weight makes the message fill what remains after the fixed items. On a
                    // 360.dp row that is 360 − 32 padding − 26 − 10 − 6 − 18 = 268.dp, and the
                    // text wraps within it using a 17.sp line height.
                    Text(
                        text = "مباحث انتخابی شما با سقف ساعات مطالعه هفتگی، متناسب است.",
                        modifier = Modifier.weight(1f),
                        fontSize = 11.5.sp,
                        fontFamily = iranSansFontFamily,
                        textAlign = TextAlign.Start,
                        color = SmartPlanningColors.successText,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 17.sp
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // The content description is null, so this sparkle is decorative and is not
                    // read aloud.
                    Icon(
                        imageVector = Icons.Default.AutoAwesome,
                        contentDescription = null,
                        tint = SmartPlanningColors.success,
                        modifier = Modifier.size(18.dp)
                    )
                }
    }

    /**
     * An 11.sp cancel label with a fixed slate tint, for compact dialogs.
     */
    internal val smallCancelButtonLabel: @Composable RowScope.() -> Unit = {
                Text(
                    "انصراف",
                    color = Color(0xFF64748B),
                    fontFamily = iranSansFontFamily,
                    fontSize = 11.sp
                )
    }

    /**
     * Same text as addChapterButtonLabel, but at 11.sp so it matches the small cancel label beside
     * it.
     */
    internal val smallAddChapterButtonLabel: @Composable RowScope.() -> Unit = {
                Text(
                    "افزودن فصل",
                    color = Color.White,
                    fontFamily = iranSansFontFamily,
                    fontWeight = FontWeight.Bold,
                    fontSize = 11.sp
                )
    }

    /**
     * A fixed-tint 16.dp close icon, sized to match the small dialog controls.
     */
    internal val smallCloseIcon: @Composable () -> Unit = {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "بستن",
                    tint = Color(0xFF64748B),
                    modifier = Modifier.size(16.dp)
                )
    }

    /**
     * A plus badge followed by the label, with a 5.dp gap and 7.dp of horizontal padding. It is
     * built for a text-button slot without a RowScope receiver.
     */
    internal val addChapterTextButtonContent: @Composable () -> Unit = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                modifier = Modifier.padding(horizontal = 7.dp)
            ) {
                // An 18.dp circle holding a 12.dp plus icon, which leaves 3.dp on each side.
                Box(
                    modifier = Modifier
                        .size(18.dp)
                        .clip(CircleShape)
                        .background(SmartPlanningColors.primary),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Default.Add,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(12.dp)
                    )
                }
                // With softWrap off and maxLines set to 1, the label stays on a single line even
                // in narrow rows.
                Text(
                    "افزودن فصل",
                    color = Color(0xFF5752E7),
                    fontFamily = iranSansFontFamily,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    softWrap = false,
                    maxLines = 1
                )
            }
    }

    /**
     * Uses the default icon size and the secondary text tint, the same as the time editor's close
     * icon.
     */
    internal val catalogCloseIcon: @Composable () -> Unit = {
                    Icon(Icons.Default.Close, contentDescription = "بستن", tint = SmartPlanningColors.textSecondary)
    }

    /**
     * Renders the same icon as catalogCloseIcon. Each call site has its own field, so they can be
     * changed independently.
     */
    internal val closeIcon: @Composable () -> Unit = {
                    Icon(Icons.Default.Close, contentDescription = "بستن", tint = SmartPlanningColors.textSecondary)
    }

    /**
     * Plain-character labels at 20.sp bold. They have no font family or color, so they inherit
     * these from the surrounding button.
     */
    internal val minusButtonLabel: @Composable RowScope.() -> Unit = {
                        Text("-", fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Matches the minus label, so the two stepper buttons are the same size.
     */
    internal val plusButtonLabel: @Composable RowScope.() -> Unit = {
                        Text("+", fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * A 12.sp bold white label for a combined save-and-add action, so it needs a filled button
     * behind it.
     */
    internal val saveAndAddBookButtonLabel: @Composable RowScope.() -> Unit = {
                        Text(
                            text = "ثبت و افزودن کتاب",
                            color = Color.White,
                            fontFamily = iranSansFontFamily,
                            fontWeight = FontWeight.Bold,
                            fontSize = 12.sp
                        )
    }

    /**
     * Uses the same styling as addChapterButtonLabel, with default text size.
     */
    internal val addBookButtonLabel: @Composable RowScope.() -> Unit = {
                Text(
                    "افزودن کتاب",
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
    }

    /**
     * Uses 11.5.sp, between the small 11.sp labels and the default size, unlike the other cancel
     * labels.
     */
    internal val addBookCancelButtonLabel: @Composable RowScope.() -> Unit = {
                        Text(
                            text = "انصراف",
                            color = SmartPlanningColors.textSecondary,
                            fontFamily = iranSansFontFamily,
                            fontSize = 11.5.sp
                        )
    }

    /**
     * The color is left unset for the same reason as customChapterNamePlaceholder: the text field
     * supplies it.
     */
    internal val customBookNamePlaceholder: @Composable () -> Unit = {
                Text("نام کتاب دلخواه", fontFamily = iranSansFontFamily, fontSize = 13.sp)
    }

    /**
     * Same appearance as smallCloseIcon, kept separate for the add-book dialog.
     */
    internal val addBookCloseIcon: @Composable () -> Unit = {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "بستن",
                        tint = Color(0xFF64748B),
                        modifier = Modifier.size(16.dp)
                    )
    }

    /**
     * A nested Row inside the button's RowScope. It keeps the arrow and text together with a 4.dp
     * gap and centered vertically.
     */
    internal val previousStepButtonLabel: @Composable RowScope.() -> Unit = {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Auto-mirrored like the back arrow, so its direction follows the
                            // layout direction. The content description is null because the text
                            // beside it names the action.
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                contentDescription = null,
                                tint = Color(0xFF5F687F),
                                modifier = Modifier.size(16.dp)
                            )
                            // Uses the same fixed tint as the arrow, so the whole label reads as
                            // one secondary action.
                            Text(
                                text = "مرحله قبل",
                                color = Color(0xFF5F687F),
                                fontFamily = iranSansFontFamily,
                                fontWeight = FontWeight.Medium,
                                fontSize = 12.sp
                            )
                        }
    }

    /**
     * Same styling as the other default-size cancel labels. It is kept as a separate slot for the
     * catalog dialog.
     */
    internal val catalogCancelButtonLabel: @Composable RowScope.() -> Unit = {
                Text(
                    "انصراف",
                    color = SmartPlanningColors.textSecondary,
                    fontFamily = iranSansFontFamily
                )
    }

    /**
     * A general cancel label styled the same as the dialog-specific ones above.
     */
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
                Text(
                    "انصراف",
                    color = SmartPlanningColors.textSecondary,
                    fontFamily = iranSansFontFamily
                )
    }
}
