/*
 * Shows a right-to-left modal bottom sheet with one member's study profile: a header with avatar
 * and badges, two grids of four cards for study time and test counts, and a set of feedback chips.
 * The public composable uses dossier, isLoading and subtitle to pick one of three bodies, then
 * passes dossier fields to private section composables that only lay out the strings and flags
 * they receive. Study seconds become hour and minute text through formatDossierStudySeconds,
 * counts go through the toPersianString extensions, and the league color comes from parseHexColor
 * with a theme fallback. Picking a feedback chip calls onSendFeedback with the option code and
 * then onDismiss, in that order.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.FactCheck
import androidx.compose.material.icons.outlined.MilitaryTech
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.domain.model.MemberDossier
import com.example.domain.model.MemberDossierFeedbackOption
import com.example.ui.components.UserAvatar
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.IranSansFontFamily
import com.example.ui.theme.LocalShetabColors

/**
 * The caller owns all state: this composable never changes isLoading, subtitle or isFeedbackSent
 * itself and only reports events through onDismiss and onSendFeedback. The sheet is dismissed
 * through onDismissRequest (drag or outside tap), through the close button, or after a feedback
 * chip is picked.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
fun MemberDossierBottomSheet(
    dossier: MemberDossier?,
    isLoading: Boolean,
    subtitle: String? = null,
    isFeedbackSent: Boolean = false,
    onDismiss: () -> Unit,
    onSendFeedback: (String) -> Unit
) {
    // Nothing is shown only when all three inputs are empty; any one of them being set opens the
    // sheet. This return skips rememberModalBottomSheetState, so the sheet state leaves
    // composition and is created fresh the next time an input becomes set.
    if (dossier == null && !isLoading && subtitle == null) return

    val colors = LocalShetabColors.current
    // skipPartiallyExpanded = true opens the sheet straight to full height, with no half-open
    // stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Forces right-to-left layout for everything inside the sheet whatever the device locale, so
    // Start alignment and Row order in the child composables begin from the right edge.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // The dark container color here is reused as the border of the studying dot in
        // DossierHeaderSection, so that ring matches the sheet background; change both together.
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            sheetState = sheetState,
            containerColor = if (colors.isDark) Color(0xFF0F172A) else Color.White,
            dragHandle = {
                Box(
                    modifier = Modifier
                        .padding(top = 10.dp, bottom = 4.dp)
                        .size(38.dp, 4.dp)
                        .background(
                            color = if (colors.isDark) Color(0xFF334155) else Color(0xFFCBD5E1),
                            shape = CircleShape
                        )
                )
            }
        ) {
            // The padding and navigationBarsPadding come before verticalScroll, so the side and
            // bottom gaps and the system bar inset sit outside the scrolling content instead of
            // scrolling with it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 24.dp)
                    .navigationBarsPadding()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // عنوان و دکمه بستن
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With the right-to-left direction, SpaceBetween places this title on the
                    // right and the close button on the left.
                    Text(
                        text = "شناسنامه آموزشی",
                        color = colors.secondaryText,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = IranSansFontFamily
                    )

                    // Calls the same onDismiss that the sheet uses for drag and outside taps, so
                    // every close path reaches the caller the same way.
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier.size(32.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Close,
                            contentDescription = "بستن",
                            modifier = Modifier.size(20.dp),
                            tint = colors.secondaryText
                        )
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))

                // The three bodies exclude one another: a dossier shows the full profile, with an
                // optional small spinner and subtitle; no dossier with isLoading shows a large
                // spinner; otherwise the subtitle alone is shown. When dossier is null, isLoading
                // takes priority over subtitle.
                if (dossier != null) {
                    // ۱) هدر هدر و آواتار
                    DossierHeaderSection(dossier)

                    Spacer(modifier = Modifier.height(20.dp))

                    // While a dossier is already shown, isLoading only adds a small spinner under
                    // the header, and the existing numbers stay on screen below it.
                    if (isLoading) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(60.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(28.dp),
                                color = colors.accentMain,
                                strokeWidth = 2.5.dp
                            )
                        }
                    }

                    // With a dossier the subtitle is drawn here. With a subtitle but no dossier,
                    // it is drawn in the last branch below.
                    if (subtitle != null) {
                        // The subtitle uses a fixed color instead of a theme color, so it looks
                        // the same in dark and light modes.
                        Text(
                            text = subtitle,
                            color = Color(0xFFEF4444),
                            fontSize = 12.sp,
                            fontFamily = IranSansFontFamily,
                            modifier = Modifier.padding(vertical = 8.dp)
                        )
                    }

                    // ۲) ساعت مطالعه
                    val todayTimerSec = if (dossier.todayTimerStudySeconds > 0) "با تایمر: ${formatDossierStudySeconds(dossier.todayTimerStudySeconds)}" else null
                    // Timer sub-lines exist only for today and the last seven days, and only when
                    // their timer seconds are above zero; a null value makes DossierStatCard hide
                    // the line. The month and all-time cards never get one, because their timer
                    // arguments stay at the default null.
                    val weekTimerSec = if (dossier.weekTimerStudySeconds > 0) "با تایمر: ${formatDossierStudySeconds(dossier.weekTimerStudySeconds)}" else null

                    // Each total goes through formatDossierStudySeconds, so a zero total still
                    // shows the zero-minute text instead of an empty card.
                    DossierGridSection(
                        title = "ساعت مطالعه",
                        icon = Icons.Outlined.Schedule,
                        color = Color(0xFF3B82F6),
                        today = formatDossierStudySeconds(dossier.todayStudySeconds),
                        week = formatDossierStudySeconds(dossier.weekStudySeconds),
                        month = formatDossierStudySeconds(dossier.monthStudySeconds),
                        allTime = formatDossierStudySeconds(dossier.allTimeStudySeconds),
                        todayTimer = todayTimerSec,
                        weekTimer = weekTimerSec
                    )

                    Spacer(modifier = Modifier.height(18.dp))

                    // ۳) تست‌ها
                    DossierGridSection(
                        title = "تعداد تست‌ها",
                        icon = Icons.Outlined.FactCheck,
                        color = Color(0xFF10B981),
                        today = "${dossier.todayTestCount.toPersianString()} تست",
                        week = "${dossier.weekTestCount.toPersianString()} تست",
                        month = "${dossier.monthTestCount.toPersianString()} تست",
                        allTime = "${dossier.allTimeTestCount.toPersianString()} تست"
                    )

                    // Once isFeedbackSent is true the feedback chips are not drawn. The spacer
                    // sits inside this branch, so no empty gap is left at the bottom.
                    if (!isFeedbackSent) {
                        Spacer(modifier = Modifier.height(22.dp))

                        // ۴) آفرین و انرژی مثبت
                        DossierFeedbackSection(dossier.feedbackOptions) { code ->
                            onSendFeedback(code)
                            // onSendFeedback runs before onDismiss, so the caller receives the
                            // chosen code even if its dismiss handler clears the dossier state.
                            onDismiss()
                        }
                    }
                } else if (isLoading) {
                    // The large spinner appears only while no dossier has arrived yet; its fixed
                    // 200dp height keeps the sheet from opening almost empty.
                    Box(
                        modifier = Modifier.fillMaxWidth().height(200.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(color = colors.accentMain, strokeWidth = 3.dp)
                    }
                } else if (subtitle != null) {
                    // Same style as the subtitle in the dossier branch; here it is the only
                    // content under the title row.
                    Text(
                        text = subtitle,
                        color = Color(0xFFEF4444),
                        fontSize = 12.sp,
                        fontFamily = IranSansFontFamily,
                        modifier = Modifier.padding(vertical = 8.dp)
                    )
                }
            }
        }
    }
}

/**
 * Stacks the avatar with an optional studying dot, the name, and a row of up to three badges
 * (league, title, studying). All values come straight from the dossier.
 */
@Composable
private fun DossierHeaderSection(dossier: MemberDossier) {
    val colors = LocalShetabColors.current
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // BottomEnd follows the layout direction, so under the forced right-to-left direction the
        // studying dot sits at the avatar's bottom-left corner.
        Box(contentAlignment = Alignment.BottomEnd) {
            // profileImageUrl is used when present; the elvis operator falls back to avatar only
            // when it is null, not when it is an empty string.
            UserAvatar(
                name = dossier.fullName,
                url = dossier.profileImageUrl ?: dossier.avatar,
                size = 72.dp,
                textSize = 24.sp,
                borderWidth = 2.dp,
                contentDescription = dossier.fullName
            )

            // نشانگر مطالعه
            if (dossier.isStudying) {
                // The 2dp border in the sheet background color draws a gap ring that separates the
                // dot from the avatar edge.
                Box(
                    modifier = Modifier
                        .size(16.dp)
                        .background(Color(0xFF10B981), CircleShape)
                        .border(2.dp, if (colors.isDark) Color(0xFF0F172A) else Color.White, CircleShape)
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Long names are cut to one line with an ellipsis, so the header height stays fixed.
        Text(
            text = dossier.fullName,
            color = colors.primaryText,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = IranSansFontFamily,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

        Spacer(modifier = Modifier.height(8.dp))

        // باکس تگ‌های لیگ، تشویق و مطالعه
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // لیگ
            dossier.leagueNameFa?.let { leagueName ->
                val lColor = parseHexColor(dossier.leagueColorHex) ?: colors.accentMain
                // Shown only when leagueNameFa is not null. Its color comes from leagueColorHex
                // through parseHexColor and falls back to accentMain when the hex is missing or
                // cannot be parsed; the background reuses that color at 20% alpha in dark mode and
                // 12% in light mode.
                DossierPillBadge(
                    text = leagueName,
                    icon = Icons.Outlined.EmojiEvents,
                    backgroundColor = lColor.copy(alpha = if (colors.isDark) 0.2f else 0.12f),
                    contentColor = lColor
                )
            }

            // تشویقی
            dossier.titleNameFa?.let { titleName ->
                DossierPillBadge(
                    text = titleName,
                    icon = Icons.Outlined.MilitaryTech,
                    backgroundColor = if (colors.isDark) Color(0xFF78350F).copy(alpha = 0.35f) else Color(0xFFFEF3C7),
                    contentColor = if (colors.isDark) Color(0xFFFDE68A) else Color(0xFFB45309)
                )
            }

            // وضعیت مطالعه
            if (dossier.isStudying) {
                // Driven by the same isStudying flag as the avatar dot. The null icon makes
                // DossierPillBadge draw only the text.
                DossierPillBadge(
                    text = "در حال مطالعه",
                    icon = null,
                    backgroundColor = if (colors.isDark) Color(0xFF064E3B).copy(alpha = 0.45f) else Color(0xFFD1FAE5),
                    contentColor = if (colors.isDark) Color(0xFF6EE7B7) else Color(0xFF047857)
                )
            }
        }
    }
}

/**
 * Draws a rounded pill with an optional leading icon; contentColor tints both the icon and the
 * text, so one color sets the whole foreground.
 */
@Composable
private fun DossierPillBadge(
    text: String,
    icon: ImageVector?,
    backgroundColor: Color,
    contentColor: Color
) {
    // background comes before padding, so the colored pill also covers the padded area around the
    // text.
    Row(
        modifier = Modifier
            .background(backgroundColor, RoundedCornerShape(12.dp))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = contentColor
            )
        }
        Text(
            text = text,
            color = contentColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = IranSansFontFamily
        )
    }
}

/**
 * Draws a titled section followed by a 2×2 grid: today and the last seven days in the first row,
 * the last thirty days and all time in the second. Values arrive preformatted, so the same layout
 * serves both durations and counts. Every timer argument defaults to null, and the caller passes
 * only the first two.
 */
@Composable
private fun DossierGridSection(
    title: String,
    icon: ImageVector,
    color: Color,
    today: String,
    week: String,
    month: String,
    allTime: String,
    todayTimer: String? = null,
    weekTimer: String? = null,
    monthTimer: String? = null,
    allTimer: String? = null
) {
    val colors = LocalShetabColors.current
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        // عنوان بخش
        Row(
            modifier = Modifier.padding(bottom = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon takes the section color, and the title keeps the theme text color, so only
            // the icon tells the sections apart.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = color
            )
            Text(
                text = title,
                color = colors.primaryText,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranSansFontFamily
            )
        }

        // کارت‌های ۴ گانه به صورت گرید
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // کارت ۱: امروز
            DossierStatCard(
                title = "امروز",
                value = today,
                subValue = todayTimer,
                modifier = Modifier.weight(1f)
            )
            // کارت ۲: ۷ روز گذشته
            DossierStatCard(
                title = "۷ روز گذشته",
                value = week,
                subValue = weekTimer,
                modifier = Modifier.weight(1f)
            )
        }

        // The gap between the two card rows matches the 10dp horizontal spacing, so the grid
        // spacing is even in both directions.
        Spacer(modifier = Modifier.height(10.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // کارت ۳: ۳۰ روز گذشته
            DossierStatCard(
                title = "۳۰ روز گذشته",
                value = month,
                subValue = monthTimer,
                modifier = Modifier.weight(1f)
            )
            // کارت ۴: کل دوره
            DossierStatCard(
                title = "کل دوره",
                value = allTime,
                subValue = allTimer,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * Shows a small label, a bold value and an optional accent-colored sub-line inside a bordered
 * surface. The caller's modifier goes to the Surface, so the weight(1f) set by DossierGridSection
 * splits each row's width equally after the 10dp gap.
 */
@Composable
private fun DossierStatCard(
    title: String,
    value: String,
    subValue: String? = null,
    modifier: Modifier = Modifier
) {
    val colors = LocalShetabColors.current
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        color = if (colors.isDark) Color(0xFF1E293B) else Color(0xFFF8FAFC),
        border = BorderStroke(1.dp, if (colors.isDark) Color(0xFF334155) else Color(0xFFE2E8F0))
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = colors.secondaryText,
                fontSize = 11.sp,
                fontFamily = IranSansFontFamily
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = value,
                color = colors.primaryText,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranSansFontFamily
            )
            // isNullOrBlank hides null and blank sub-values along with their spacer. Rows align
            // cards to the top, so a card with a sub-line can be taller than the card beside it.
            if (!subValue.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = subValue,
                    color = if (colors.isDark) Color(0xFFA78BFA) else Color(0xFF7C3AED),
                    fontSize = 10.sp,
                    fontFamily = IranSansFontFamily
                )
            }
        }
    }
}

/**
 * Lays out tappable feedback chips under a heading and reports the code of the tapped chip through
 * onSelect, with no state of its own.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DossierFeedbackSection(
    list: List<MemberDossierFeedbackOption>,
    onSelect: (String) -> Unit
) {
    val colors = LocalShetabColors.current
    // The five built-in options are used only when the list is empty; a non-empty list replaces
    // them all. The first argument of each option is the code passed to onSelect, and labelFa is
    // only the visible text.
    val options = if (list.isNotEmpty()) list else listOf(
        MemberDossierFeedbackOption("GREAT_EFFORT", "تلاشت خیلی خوب بود 👏"),
        MemberDossierFeedbackOption("STUDIES_PROFESSIONALLY", "حرفه‌ای درس می‌خونی 🔥"),
        MemberDossierFeedbackOption("ADMIRABLE_CONSISTENCY", "پیوستگی‌ات تحسین‌برانگیزه 🌟"),
        MemberDossierFeedbackOption("KEEP_GOING", "ادامه بده! تو می‌تونی 💪"),
        MemberDossierFeedbackOption("CHAMPION", "قهرمان! آفرین بهت 🏆")
    )

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "ارسال بازخورد و انرژی مثبت 👏",
            modifier = Modifier.padding(bottom = 10.dp),
            color = colors.primaryText,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = IranSansFontFamily
        )

        // FlowRow wraps chips onto new lines with 8dp gaps in both directions; under the
        // right-to-left direction each line fills from the right.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // clickable is attached to the Surface, so the whole chip, including its padding and
            // border, is the tap target.
            options.forEach { option ->
                Surface(
                    modifier = Modifier.clickable { onSelect(option.code) },
                    shape = RoundedCornerShape(10.dp),
                    color = if (colors.isDark) Color(0xFF1E293B) else Color.White,
                    border = BorderStroke(1.dp, if (colors.isDark) Color(0xFF334155) else Color(0xFFE2E8F0))
                ) {
                    Text(
                        text = option.labelFa,
                        color = colors.primaryText,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = IranSansFontFamily,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp)
                    )
                }
            }
        }
    }
}

/**
 * Integer division drops leftover seconds, and the branches skip zero parts. 5400 gives hours 1
 * and mins 30, so both parts show; 7200 gives hours 2 and mins 0, so only hours show; 125 gives 0
 * hours and 2 mins; 59 gives 0 and 0, so the else text shows. Negative input, such as -4000 (hours
 * -1, mins -6), also reaches the else branch.
 */
fun formatDossierStudySeconds(seconds: Long): String {
    val hours = seconds / 3600
    val mins = (seconds % 3600) / 60
    return when {
        hours > 0 && mins > 0 -> "${hours.toPersianString()} ساعت و ${mins.toPersianString()} دقیقه"
        hours > 0 -> "${hours.toPersianString()} ساعت"
        mins > 0 -> "${mins.toPersianString()} دقیقه"
        else -> "۰ دقیقه"
    }
}

/**
 * Both overloads delegate to toPersianNumber, so Int counts and Long seconds can be formatted
 * through the same name.
 */
fun Long.toPersianString(): String = this.toPersianNumber()

fun Int.toPersianString(): String = this.toPersianNumber()

/**
 * Returns null for null or blank input and for any text that does not parse as hex, and the caller
 * then falls back to accentMain. One leading '#' is removed first, so "#12AB34" and "12AB34" give
 * the same result.
 */
private fun parseHexColor(hex: String?): Color? {
    if (hex.isNullOrBlank()) return null
    return try {
        val cleanHex = hex.removePrefix("#")
        // A lone "#" becomes an empty string here, and toLong throws, which the catch below turns
        // into null.
        val colorLong = cleanHex.toLong(16)
        // شش رقمی بدون آلفا: آلفای کامل اضافه می‌شود
        if (cleanHex.length == 6) Color(colorLong or 0xFF000000) else Color(colorLong)
    } catch (e: Exception) {
        // Parse errors (NumberFormatException) become null rather than reaching the composable, so
        // a bad color string only changes the badge to the fallback color.
        null
    }
}
