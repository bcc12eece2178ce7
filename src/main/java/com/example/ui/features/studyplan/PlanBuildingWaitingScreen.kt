/*
 * Renders the waiting screen shown while a weekly study plan is built, driven only by the nullable
 * progress state, iteration metadata and pre-planner summary the caller passes in. Each
 * recomposition maps the state to a title and to a fixed four-step pipeline whose statuses and
 * descriptions advance with the state. The summary feeds a day-allocation card, and the iteration
 * data feeds a progress card. Apart from scroll position and an endless pulse animation the screen
 * keeps no state, so it only moves forward when the caller recomposes it with newer values.
 */
package com.example.ui.features.studyplan

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.domain.model.GenerationProgressMetadataDomainModel
import com.example.domain.model.GenerationProgressState
import com.example.domain.model.WeeklyPlanPrePlannerSummary
import com.example.ui.core.toPersianNumber
import com.example.ui.features.studyplan.ai.AiWeeklyPlanTheme
import com.example.ui.theme.iranSansFontFamily

/**
 * Stateless composable in which every data input is nullable and defaults to null, so it can be
 * shown before any progress has arrived; a null state falls into the generic title and the generic
 * pipeline below. onBack is wired to the round button in the header, and modifier is applied to
 * the root column before the system-bar and margin padding.
 */
@Composable
fun PlanBuildingWaitingScreen(
    onBack: () -> Unit,
    onDismiss: () -> Unit = {},
    state: GenerationProgressState? = null,
    model: GenerationProgressMetadataDomainModel? = null,
    summary: WeeklyPlanPrePlannerSummary? = null,
    modifier: Modifier = Modifier
) {
    // Scroll position for the middle section only; the header row sits outside it and stays fixed
    // while the cards scroll.
    val scrollState = rememberScrollState()
    // Endless transition that pulses the central artwork. Each tween runs 1400 ms and Reverse
    // plays it back the other way, so one grow-and-shrink cycle takes 2800 ms. Applied to the 96
    // dp circle, the scale range 0.96 to 1.04 makes it appear between about 92.2 dp and 99.8 dp
    // wide.
    val infiniteTransition = rememberInfiniteTransition(label = "waiting_pulse")
    val pulseScale by infiniteTransition.animateFloat(
        initialValue = 0.96f,
        targetValue = 1.04f,
        animationSpec = infiniteRepeatable(
            animation = tween(1400, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulseScale"
    )

    // Headline for the current phase; null and any state not listed here both fall through to the
    // generic building message.
    val statusTitle = when (state) {
        GenerationProgressState.QUEUED -> "در صف پردازش هوشمند ⏳"
        GenerationProgressState.ENGINE_PROCESSING -> "در حال برنامه‌ریزی و تنظیم روزهای مطالعه و مرور 📚"
        GenerationProgressState.AI_REVIEW -> "بازبینی و ارتقای برنامه با AI 🧠"
        GenerationProgressState.READY -> "برنامه شما با موفقیت آماده شد! 🎉"
        else -> "در حال ساخت برنامه هوشمند... ⏳"
    }

    // Every branch returns the same four step titles in the same order; only the statuses and
    // descriptions change. The status patterns are active-pending-pending-pending for QUEUED and
    // the fallback, completed-active-pending-pending for ENGINE_PROCESSING,
    // completed-completed-active-pending for AI_REVIEW and all completed for READY. At most one
    // step is ever ACTIVE, and READY has none, so no spinner shows once the plan is ready.
    val pipelineSteps = when (state) {
        GenerationProgressState.QUEUED -> listOf(
            PipelineStepItem("ثبت در صف هوشمند", "درخواست شما دریافت شد و در صف موتور پردازش قرار دارد", PipelineStepStatus.ACTIVE),
            PipelineStepItem("برنامه‌ریزی و تفکیک روزهای مطالعه و مرور", "تحلیل هوشمند زمان تا آزمون و تفکیک روزهای مطالعه از روزهای مرور", PipelineStepStatus.PENDING),
            PipelineStepItem("نظارت و بهینه‌سازی AI", "بررسی انطباق، سطح دشواری و تعادل برنامه", PipelineStepStatus.PENDING),
            PipelineStepItem("آماده‌سازی و انتشار", "نهایی‌سازی و ثبت در جدول هفتگی شما", PipelineStepStatus.PENDING)
        )
        // While the engine runs, the second step's description reports the day split as soon as
        // the summary has one. The counts are formatted through toPersianNumber before they are
        // inserted.
        GenerationProgressState.ENGINE_PROCESSING -> {
            // The summary is used only when it exists and at least one count is positive. With
            // studyDayCount 4 and reviewDayCount 0 the counts are shown; with both 0, or a null
            // summary, the generic description is used instead.
            val engineDesc = if (summary != null && (summary.studyDayCount > 0 || summary.reviewDayCount > 0)) {
                "تصمیم هوش مصنوعی: ${summary.studyDayCount.toPersianNumber()} روز مطالعه و ${summary.reviewDayCount.toPersianNumber()} روز مرور"
            } else {
                "در حال تحلیل مباحث و تنظیم روزهای مطالعه و مرور متناسب با زمان تا آزمون"
            }
            // The queue step is already completed here, and the engine step is the active one.
            listOf(
                PipelineStepItem("ثبت در صف هوشمند", "درخواست با موفقیت ثبت شد", PipelineStepStatus.COMPLETED),
                PipelineStepItem("برنامه‌ریزی و تفکیک روزهای مطالعه و مرور", engineDesc, PipelineStepStatus.ACTIVE),
                PipelineStepItem("نظارت و بهینه‌سازی AI", "بررسی انطباق، سطح دشواری و تعادل برنامه", PipelineStepStatus.PENDING),
                PipelineStepItem("آماده‌سازی و انتشار", "نهایی‌سازی و ثبت در جدول هفتگی شما", PipelineStepStatus.PENDING)
            )
        }
        // In AI review the first two steps are completed, and the third step carries the iteration
        // text.
        GenerationProgressState.AI_REVIEW -> {
            // Both values are read through a safe call, so a null model leaves them null and
            // selects the generic description.
            val iter = model?.currentIteration
            val maxIter = model?.maxIterations
            // An iteration label is produced only when both numbers are known and the maximum is
            // positive; iter is inserted as received, without the cap that the progress card
            // applies.
            val aiDesc = if (iter != null && maxIter != null && maxIter > 0) {
                "دور $iter از $maxIter (ارتقای کیفیت و سختی مباحث)"
            } else {
                "هوش مصنوعی در حال تحلیل و متناسب‌سازی برنامه با توان مطالعاتی شماست"
            }
            // Same condition as in the engine phase, but worded as a finished step, because the
            // day split is done by the time AI review runs.
            val engineDesc = if (summary != null && (summary.studyDayCount > 0 || summary.reviewDayCount > 0)) {
                "تنظیم شد (${summary.studyDayCount.toPersianNumber()} روز مطالعه، ${summary.reviewDayCount.toPersianNumber()} روز مرور)"
            } else {
                "روزهای مطالعه و مرور با موفقیت تنظیم و چیده شدند"
            }
            // Only the AI step is ACTIVE here; the final publishing step is still pending.
            listOf(
                PipelineStepItem("ثبت در صف هوشمند", "درخواست با موفقیت ثبت شد", PipelineStepStatus.COMPLETED),
                PipelineStepItem("برنامه‌ریزی و تفکیک روزهای مطالعه و مرور", engineDesc, PipelineStepStatus.COMPLETED),
                PipelineStepItem("نظارت و بهینه‌سازی AI", aiDesc, PipelineStepStatus.ACTIVE),
                PipelineStepItem("آماده‌سازی و انتشار", "نهایی‌سازی و ثبت در جدول هفتگی شما", PipelineStepStatus.PENDING)
            )
        }
        // All four steps are completed with fixed descriptions. The summary and model are not
        // consulted for this branch.
        GenerationProgressState.READY -> listOf(
            PipelineStepItem("ثبت در صف هوشمند", "انجام شد", PipelineStepStatus.COMPLETED),
            PipelineStepItem("برنامه‌ریزی و تفکیک روزهای مطالعه و مرور", "روزهای مطالعه و مرور تفکیک و چیده شدند", PipelineStepStatus.COMPLETED),
            PipelineStepItem("نظارت و بهینه‌سازی AI", "انجام شد", PipelineStepStatus.COMPLETED),
            PipelineStepItem("آماده‌سازی و انتشار", "برنامه با موفقیت نهایی و ذخیره شد", PipelineStepStatus.COMPLETED)
        )
        else -> listOf(
            PipelineStepItem("ثبت در صف هوشمند", "در حال ارتباط با سرور و موتور پردازش...", PipelineStepStatus.ACTIVE),
            PipelineStepItem("برنامه‌ریزی و تفکیک روزهای مطالعه و مرور", "چینش دروس بر اساس ضرایب کنکور و زمان‌های آزاد", PipelineStepStatus.PENDING),
            PipelineStepItem("نظارت و بهینه‌سازی AI", "بررسی انطباق، سطح دشواری و تعادل برنامه", PipelineStepStatus.PENDING),
            PipelineStepItem("آماده‌سازی و انتشار", "نهایی‌سازی و ثبت در جدول هفتگی شما", PipelineStepStatus.PENDING)
        )
    }

    // Root column: fills the screen, then insets for the status bar and the navigation bar, then
    // adds an 18 dp by 12 dp margin, so the content clears the system bars on all devices.
    Column(
        modifier = modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(horizontal = 18.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Back Button Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Round 40 dp tappable surface that calls onBack. Its size matches the trailing spacer
            // so the title can sit centred between them.
            Surface(
                onClick = onBack,
                modifier = Modifier.size(40.dp),
                shape = CircleShape,
                color = Color.White,
                shadowElevation = 1.dp,
                border = BorderStroke(1.dp, AiWeeklyPlanTheme.cardBorderSubtle)
            ) {
            }
            // Fixed screen title. It stays in the middle because the row uses SpaceBetween between
            // two 40 dp elements.
            Text(
                text = "وضعیت ساخت برنامه",
                color = AiWeeklyPlanTheme.textDarkNavy,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
            // Invisible twin of the back button, 40 dp wide, that balances the row; without it
            // SpaceBetween would push the title to the far edge.
            Spacer(modifier = Modifier.size(40.dp))
        }

        // weight(1f) gives this column all the height left under the header. verticalScroll is
        // applied after weight, so the cards scroll inside that fixed area instead of growing the
        // screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(scrollState)
                .padding(horizontal = 4.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Top gap so the pulsing circle does not touch the header when it scales up.
            Spacer(modifier = Modifier.height(10.dp))

            // Custom AI/Planning Circle Vector
            Box(
                modifier = Modifier
                    .size(96.dp)
                    .scale(pulseScale)
                    .clip(CircleShape)
                    .background(Color(0xFFEDE5FB)), // Soft purple surface accent
                contentAlignment = Alignment.Center
            ) {
                // Decorative artwork inside the pulsing 96 dp circle; contentDescription is null,
                // so screen readers skip it, and the headline below carries the meaning.
                Image(
                    painter = painterResource(id = R.drawable.ai_vector),
                    contentDescription = null,
                    modifier = Modifier.size(74.dp)
                )
            }

            // Gap between the artwork and the headline.
            Spacer(modifier = Modifier.height(16.dp))

            // Headline chosen by statusTitle above; it is centred because the titles vary in
            // length between phases.
            Text(
                text = statusTitle,
                color = AiWeeklyPlanTheme.textDarkNavy,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Center
            )

            // Gap before the optional cards, which animate in and out below.
            Spacer(modifier = Modifier.height(14.dp))

            // Iteration progress visualizer
            AnimatedVisibility(visible = state == GenerationProgressState.AI_REVIEW && (model?.maxIterations ?: 0) > 0) {
                // The card is visible only in AI_REVIEW with a positive maxIterations (a null
                // model counts as 0). The fallbacks of 1 keep the division below defined even if
                // model becomes null.
                val iter = model?.currentIteration ?: 1
                val max = model?.maxIterations ?: 1
                // The iteration is capped at the maximum so the bar never overflows. Iteration 5
                // of 3 is shown as 3 of 3 with progress 1.0, and iteration 2 of 4 gives 0.5.
                val cappedIter = iter.coerceAtMost(max)
                val progressFloat = cappedIter.toFloat() / max

                // Light purple card holding the iteration label and the bar; the 12 dp bottom
                // padding separates it from the summary card when both are shown.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp),
                    shape = RoundedCornerShape(14.dp),
                    color = Color(0xFFF5EEFD),
                    border = BorderStroke(1.dp, Color(0xFFD8B4FE))
                ) {
                    // Column with 8 dp between the label row and the bar.
                    Column(
                        modifier = Modifier.padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Label on one side, counter on the other, pushed apart by SpaceBetween.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Fixed caption for the AI progress card.
                            Text(
                                text = "پیشرفت الگوریتم هوش مصنوعی",
                                color = AiWeeklyPlanTheme.primaryPurple,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily
                            )
                            // Shows the capped iteration, so the text always agrees with the bar,
                            // unlike the pipeline description, which shows the raw value.
                            Text(
                                text = "دور $cappedIter از $max",
                                color = AiWeeklyPlanTheme.primaryPurple,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily
                            )
                        }
                        // Share of review iterations completed so far
                        LinearProgressIndicator(
                            progress = { progressFloat },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(6.dp)
                                .clip(RoundedCornerShape(3.dp)),
                            color = AiWeeklyPlanTheme.primaryPurple,
                            trackColor = Color(0xFFE9D5FF)
                        )
                    }
                }
            }

            // Weekly Strategy Allocation Summary
            AnimatedVisibility(visible = summary != null && (summary.studyDayCount > 0 || summary.reviewDayCount > 0)) {
                // Shown on the same condition as engineDesc, a summary with at least one positive
                // count, and independent of state, so it can also appear during QUEUED or READY if
                // the caller passes a summary then.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 14.dp),
                    shape = RoundedCornerShape(16.dp),
                    color = Color(0xFFFBF8FE),
                    shadowElevation = 1.dp,
                    border = BorderStroke(1.dp, Color(0xFFDDD6FE))
                ) {
                    // Card body: header row, the count strip, a sentence restating the counts, and
                    // an optional rationale, spaced 10 dp apart.
                    Column(
                        modifier = Modifier.padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Header row pairing a small icon badge with the card caption.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // 28 dp tinted circle that frames the 16 dp sparkle icon.
                            Box(
                                modifier = Modifier
                                    .size(28.dp)
                                    .clip(CircleShape)
                                    .background(Color(0xFFEDE9FE)),
                                contentAlignment = Alignment.Center
                            ) {
                                // Decorative icon, so it has no content description.
                                Icon(
                                    imageVector = Icons.Default.AutoAwesome,
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp),
                                    tint = AiWeeklyPlanTheme.primaryPurple
                                )
                            }
                            // Caption of the allocation card.
                            Text(
                                text = "تصمیم هوش مصنوعی برای روزهای هفته",
                                color = AiWeeklyPlanTheme.primaryPurple,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily
                            )
                        }

                        // White inner strip holding the day counts, with a thin half-dp border.
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            color = Color.White,
                            border = BorderStroke(0.5.dp, Color(0xFFE9D5FF))
                        ) {
                            // SpaceAround spreads the two or three count columns and their
                            // dividers evenly across the strip.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 14.dp, vertical = 10.dp),
                                horizontalArrangement = Arrangement.SpaceAround,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Study-day column. The elvis falls back to a literal zero digit
                                // when the summary or the count is null.
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text(
                                        text = "${summary?.studyDayCount?.toPersianNumber() ?: "۰"} روز",
                                        color = Color(0xFF059669),
                                        fontSize = 17.sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = iranSansFontFamily
                                    )
                                    // Small gap between the number and its label.
                                    Spacer(modifier = Modifier.height(2.dp))
                                    // Label under the study-day count.
                                    Text(
                                        text = "روز مطالعه و یادگیری",
                                        color = Color(0xFF64748B),
                                        fontSize = 10.5.sp,
                                        fontFamily = iranSansFontFamily
                                    )
                                }
                                // 1 dp by 30 dp vertical divider between the count columns.
                                Box(
                                    modifier = Modifier
                                        .width(1.dp)
                                        .height(30.dp)
                                        .background(Color(0xFFE2E8F0))
                                )
                                // Review-day column, built the same way as the study column with
                                // its own colour.
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text(
                                        text = "${summary?.reviewDayCount?.toPersianNumber() ?: "۰"} روز",
                                        color = AiWeeklyPlanTheme.primaryPurple,
                                        fontSize = 17.sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = iranSansFontFamily
                                    )
                                    // Small gap between the number and its label.
                                    Spacer(modifier = Modifier.height(2.dp))
                                    // Label under the review-day count.
                                    Text(
                                        text = "روز مرور و جمع‌بندی",
                                        color = Color(0xFF64748B),
                                        fontSize = 10.5.sp,
                                        fontFamily = iranSansFontFamily
                                    )
                                }
                                // The third column and its divider are added only for a positive
                                // mixedDayCount. A null summary or a count of 0 leaves the strip
                                // with two columns.
                                if ((summary?.mixedDayCount ?: 0) > 0) {
                                    // Divider placed before the mixed column, drawn only together
                                    // with it.
                                    Box(
                                        modifier = Modifier
                                            .width(1.dp)
                                            .height(30.dp)
                                            .background(Color(0xFFE2E8F0))
                                    )
                                    // Mixed-day column; the safe calls cannot yield null here
                                    // because the guard above has already confirmed a positive
                                    // count.
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        Text(
                                            text = "${summary?.mixedDayCount?.toPersianNumber()} روز",
                                            color = Color(0xFF2563EB),
                                            fontSize = 17.sp,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = iranSansFontFamily
                                        )
                                        // Small gap between the number and its label.
                                        Spacer(modifier = Modifier.height(2.dp))
                                        // Label under the mixed-day count.
                                        Text(
                                            text = "روز ترکیبی",
                                            color = Color(0xFF64748B),
                                            fontSize = 10.5.sp,
                                            fontFamily = iranSansFontFamily
                                        )
                                    }
                                }
                            }
                        }

                        // Sentence restating the study and review counts in prose, built from the
                        // same two summary fields as the strip.
                        Text(
                            text = "تصمیم گرفته شد که ${summary?.studyDayCount?.toPersianNumber()} روز مطالعه و ${summary?.reviewDayCount?.toPersianNumber()} روز مرور کنی.",
                            color = Color(0xFF1E293B),
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = iranSansFontFamily,
                            lineHeight = 20.sp
                        )
                        // The rationale is shown only when present and not blank, so a null or
                        // whitespace-only string adds no empty line.
                        summary?.strategyRationale?.takeIf { it.isNotBlank() }?.let { rationale ->
                            Text(
                                text = rationale,
                                color = Color(0xFF475569),
                                fontSize = 11.sp,
                                fontFamily = iranSansFontFamily,
                                lineHeight = 18.sp
                            )
                        }
                    }
                }
            }

            // Modern Vertical Stepper Tracker
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                shadowElevation = 1.dp,
                border = BorderStroke(1.dp, Color(0xFFE9D5FF))
            ) {
                // Zero spacing between the rows: the vertical distance comes from each connector
                // line and from each text column's bottom padding instead.
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(0.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // One row per pipeline step. index decides whether a connector line is drawn
                    // and supplies the number in pending nodes.
                    pipelineSteps.forEachIndexed { index, step ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Step indicator node & Vertical line
                            Column(
                                modifier = Modifier.width(32.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Node circle indicator
                                when (step.status) {
                                    // Completed step: a filled purple circle with a white check
                                    // mark.
                                    PipelineStepStatus.COMPLETED -> {
                                        Box(
                                            modifier = Modifier
                                                .size(26.dp)
                                                .clip(CircleShape)
                                                .background(AiWeeklyPlanTheme.primaryPurple),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // Decorative check mark; the step's title colour and
                                            // description carry the meaning.
                                            Icon(
                                                imageVector = Icons.Default.Check,
                                                contentDescription = null,
                                                modifier = Modifier.size(15.dp),
                                                tint = Color.White
                                            )
                                        }
                                    }
                                    // Active step: a pale circle with a spinner inside.
                                    PipelineStepStatus.ACTIVE -> {
                                        Box(
                                            modifier = Modifier
                                                .size(26.dp)
                                                .clip(CircleShape)
                                                .background(Color(0xFFEDE5FB)),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // No progress value is passed, so this spinner is
                                            // indeterminate and keeps turning for as long as the
                                            // step stays active.
                                            CircularProgressIndicator(
                                                modifier = Modifier.size(16.dp),
                                                color = AiWeeklyPlanTheme.primaryPurple,
                                                strokeWidth = 2.5.dp
                                            )
                                        }
                                    }
                                    // Pending step: a grey circle showing the step's 1-based
                                    // position.
                                    PipelineStepStatus.PENDING -> {
                                        Box(
                                            modifier = Modifier
                                                .size(26.dp)
                                                .clip(CircleShape)
                                                .background(Color(0xFFF1F5F9)),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // Step number as index + 1 through plain toString, so
                                            // the third step shows 3.
                                            Text(
                                                text = (index + 1).toString(),
                                                color = Color(0xFF94A3B8),
                                                fontSize = 11.sp,
                                                fontWeight = FontWeight.Bold,
                                                fontFamily = iranSansFontFamily
                                            )
                                        }
                                    }
                                }

                                // Connect line to next step
                                if (index < pipelineSteps.size - 1) {
                                    // Connector drawn under every step but the last. It is purple
                                    // at half alpha when the step above is completed, otherwise
                                    // grey; in AI_REVIEW the lines under steps one and two are
                                    // purple and the line under step three is grey.
                                    Box(
                                        modifier = Modifier
                                            .width(2.dp)
                                            .height(34.dp)
                                            .background(
                                                if (step.status == PipelineStepStatus.COMPLETED)
                                                    AiWeeklyPlanTheme.primaryPurple.copy(alpha = 0.5f)
                                                else
                                                    Color(0xFFE2E8F0)
                                            )
                                    )
                                }
                            }

                            // Gap between the node column and the text column. The text column
                            // takes the remaining width and has 16 dp bottom padding, or 4 dp for
                            // the last step, so each text block lines up with its node and
                            // connector.
                            Spacer(modifier = Modifier.width(12.dp))

                            // Step text info
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(bottom = if (index < pipelineSteps.size - 1) 16.dp else 4.dp),
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Step title, coloured by status and bold only when active, so the
                                // current step stands out.
                                Text(
                                    text = step.title,
                                    color = when (step.status) {
                                        // Completed titles use dark slate.
                                        PipelineStepStatus.COMPLETED -> Color(0xFF1E293B)
                                        // The active title uses the theme purple, matching its
                                        // spinner.
                                        PipelineStepStatus.ACTIVE -> AiWeeklyPlanTheme.primaryPurple
                                        // Pending titles are greyed out.
                                        PipelineStepStatus.PENDING -> Color(0xFF94A3B8)
                                    },
                                    fontSize = 13.5.sp,
                                    fontWeight = if (step.status == PipelineStepStatus.ACTIVE) FontWeight.Bold else FontWeight.SemiBold,
                                    fontFamily = iranSansFontFamily
                                )
                                // Small gap between the title and the description.
                                Spacer(modifier = Modifier.height(2.dp))
                                // Step description; for the engine and AI steps it carries the
                                // counts and iteration text built above.
                                Text(
                                    text = step.description,
                                    color = when (step.status) {
                                        // Completed descriptions are muted.
                                        PipelineStepStatus.COMPLETED -> Color(0xFF64748B)
                                        // The active description is the darkest, since it holds
                                        // the live detail.
                                        PipelineStepStatus.ACTIVE -> Color(0xFF475569)
                                        // Pending descriptions are faintest.
                                        PipelineStepStatus.PENDING -> Color(0xFFCBD5E1)
                                    },
                                    fontSize = 11.5.sp,
                                    fontFamily = iranSansFontFamily,
                                    lineHeight = 18.sp
                                )
                            }
                        }
                    }
                }
            }

            // Gap before the footer note.
            Spacer(modifier = Modifier.height(14.dp))

            // Insight Box notifying controls
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = Color(0xFFF8FAFC),
                border = BorderStroke(1.dp, Color(0xFFE2E8F0))
            ) {
                // Note row: the text takes all width except the icon and a 6 dp gap.
                Row(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Static note saying the work carries on in the background and that the result
                    // appears in notifications and on the home screen. weight(1f) lets it wrap
                    // instead of pushing the icon out of the row.
                    Text(
                        text = "این عملیات در پس‌زمینه ادامه پیدا خواهد کرد و شما می‌توانید نتیجه را در اعلان‌ها و صفحه اصلی مشاهده فرمایید.",
                        color = Color(0xFF64748B),
                        fontSize = 10.5.sp,
                        fontFamily = iranSansFontFamily,
                        lineHeight = 18.sp,
                        textAlign = TextAlign.Start,
                        modifier = Modifier.weight(1f)
                    )

                    // Gap between the note text and its icon.
                    Spacer(modifier = Modifier.width(6.dp))

                    // Decorative info icon at the end of the note row.
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = Color(0xFF64748B)
                    )
                }
            }
            // Bottom spacing so the note does not sit flush against the navigation inset when
            // scrolled to the end.
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}
