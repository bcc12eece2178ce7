/*
 * Draws the subscription screen from PremiumPlansViewModel's uiState in one lazy list: a status
 * card, the current period's quotas, the plan catalog and the referral code. A rewards-history
 * dialog opens from the top bar. User actions go back to the view model: retry reloads the data
 * with forceRefresh, and opening or retrying the dialog calls loadRewardsHistory. Quota cards take
 * their titles, period labels, icons and colours from featureMetadata. Counts are turned into
 * Persian digits before display.
 */
package com.example.ui.features.premium

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.EditCalendar
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.network.dto.QuotaItemDto
import com.example.network.dto.SubscriptionPlanCatalogItemDto
import com.example.ui.core.toPersianNumber
import com.example.ui.features.studyplan.lifecycle.formatIsoToPersianDisplay
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Gold marks the premium icon and the border of an active subscription.
 */
private val PremiumGold = Color(0xFFF59E0B)
/**
 * Indigo is the accent for spinners, the retry button, prices, the referral code and unknown
 * features.
 */
private val PremiumIndigo = Color(0xFF6366F1)

/** Title, period and look of each feature a quota counts. */
private fun featureMetadata(feature: String, period: String): FeatureMetadata {
    // Period codes are matched case-insensitively and in both forms, so weekly and WEEK get the
    // same label. Any other period is shown as received.
    val periodLabel = when (period.uppercase()) {
        "DAILY", "DAY" -> "روزانه"
        "WEEKLY", "WEEK" -> "هفتگی"
        "MONTHLY", "MONTH" -> "ماهانه"
        else -> period
    }
    // Known feature codes get a Persian title, an icon and a colour. An unknown code keeps its raw
    // name with the generic icon and indigo, so features this mapping does not list still render.
    return when (feature.uppercase()) {
        "AI_CHAT" -> FeatureMetadata("دستیار هوشمند", periodLabel, Icons.Filled.SmartToy, Color(0xFF8B5CF6))
        "PLAN_AI_EDIT" -> FeatureMetadata("ویرایش هوشمند برنامه", periodLabel, Icons.Filled.EditCalendar, Color(0xFF0EA5E9))
        "EXAM" -> FeatureMetadata("آزمون", periodLabel, Icons.Filled.Quiz, Color(0xFF10B981))
        "PERFORMANCE_ANALYSIS" -> FeatureMetadata("تحلیل عملکرد", periodLabel, Icons.Filled.Insights, Color(0xFFEF4444))
        "SMART_PLANNING" -> FeatureMetadata("برنامه‌ریزی هوشمند", periodLabel, Icons.Filled.AutoAwesome, PremiumIndigo)
        else -> FeatureMetadata(feature, periodLabel, Icons.Filled.AutoAwesome, PremiumIndigo)
    }
}

/**
 * The subscription screen: the current subscription (or that there is none), this period's quotas,
 * the plans on offer and the referral code, with the rewards history in a dialog.
 */
@Composable
fun PremiumPlansScreen(
    navController: NavController,
    viewModel: PremiumPlansViewModel = hiltViewModel()
) {
    // Lifecycle-aware collection stops taking updates while the screen is not at least started.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = LocalShetabColors.current
    // Whether the dialog is open lives only in this composition; the history data it shows comes
    // from state.
    var showHistory by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().background(colors.bgMain)) {
        Row(
            Modifier.fillMaxWidth().background(colors.cardBg).statusBarsPadding().padding(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "بازگشت", tint = colors.primaryText)
            }
            Text("اشتراک و سهمیه‌ها", color = colors.primaryText, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily, modifier = Modifier.weight(1f))
            // Opening the dialog also requests the history, so it is reloaded on every open.
            IconButton(onClick = { showHistory = true; viewModel.loadRewardsHistory() }) {
                Icon(Icons.Filled.History, "سوابق اشتراک و پاداش", tint = PremiumIndigo)
            }
        }

        // The full-screen spinner appears only while loading with no plans yet. The early return
        // skips the list, so during that first load the status card and quotas are hidden too.
        // Later refreshes keep the list on screen.
        if (state.isLoading && state.plans.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = PremiumIndigo) }
            return@Column
        }

        // A null status gives an empty quota list, which hides the quota section.
        val quotas = state.status?.quotas.orEmpty()
        val plans = state.plans
        // Rebuilt from the current lists on each recomposition, and invoked below with the item
        // scope and index.
        val quotaItem = QuotaItemsContentLambda(quotas, viewModel)
        val planItem = CatalogItemsContentLambda(plans)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The status card is always the first item. Its retry calls loadData with forceRefresh
            // set to true.
            item(key = "status") { SubscriptionStatusCard(state) { viewModel.loadData(forceRefresh = true) } }
            // Each section, title included, is left out entirely when its list is empty.
            if (quotas.isNotEmpty()) {
                item(key = "quotas_title") { SectionTitle("سهمیه‌های این دوره") }
                // The key joins feature and period with an underscore, so one feature can appear
                // once per period. Two quotas with the same pair would give duplicate keys, which
                // LazyColumn rejects.
                items(
                    count = quotas.size,
                    key = QuotaItemsKeyLambda({ item -> (item as QuotaItemDto).feature + "_" + item.period }, quotas),
                    contentType = QuotaItemsContentTypeLambda(QuotaItemsNullLambda, quotas),
                ) { index -> quotaItem(this, index) }
            }
            if (plans.isNotEmpty()) {
                item(key = "plans_title") { SectionTitle("طرح‌های اشتراک") }
                items(
                    count = plans.size,
                    key = CatalogItemsKeyLambda({ item -> (item as SubscriptionPlanCatalogItemDto).id }, plans),
                    contentType = CatalogItemsContentTypeLambda(CatalogItemsNullLambda, plans),
                ) { index -> planItem(this, index) }
            }
            // The referral card exists only when a code is present. Its counts line also needs
            // referralSummary.
            state.referralCode?.let { code ->
                item(key = "referral") {
                    Column(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(colors.cardBg).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Text("کد معرف شما", color = colors.secondaryText, fontSize = 12.sp, fontFamily = iranSansFontFamily)
                        Text(code, color = PremiumIndigo, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        state.referralSummary?.let {
                            Text(
                                "دعوت‌شده: ${it.invitedCount.toString().toPersianNumber()} · پاداش‌گرفته: ${it.rewardedCount.toString().toPersianNumber()}",
                                color = colors.secondaryText,
                                fontSize = 12.sp,
                                fontFamily = iranSansFontFamily
                            )
                        }
                    }
                }
            }
            item(key = "bottom", content = ComposableSingletonsPremiumPlansScreenKt.bottomSpacer)
        }
    }

    // The dialog reads the same state as the screen, so its loading, error and results update
    // while it is open.
    if (showHistory) {
        SubscriptionRewardsHistoryDialog(
            state = state,
            onRetry = { viewModel.loadRewardsHistory() },
            onDismiss = { showHistory = false }
        )
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, color = LocalShetabColors.current.primaryText, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
}

@Composable
private fun SubscriptionStatusCard(state: PremiumPlansUiState, onRetry: () -> Unit) {
    val colors = LocalShetabColors.current
    val effective = state.status?.effective
    // The border turns gold only when the effective entry has a subscriptionId.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(colors.cardBg)
            .border(1.dp, if (effective?.subscriptionId != null) PremiumGold else colors.borderLight, RoundedCornerShape(20.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.WorkspacePremium, contentDescription = null, tint = PremiumGold, modifier = Modifier.size(24.dp))
            Spacer(Modifier.width(8.dp))
            Text("وضعیت اشتراک", color = colors.primaryText, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
        }
        when {
            // Branches are checked in order. A subscriptionId means an active subscription, shown
            // with its end date when endAt is set. An effective entry without one names its plan
            // as having no active subscription. With no effective entry, a spinner shows only
            // while refreshing; otherwise the card shows just its header.
            effective?.subscriptionId != null -> {
                Text("اشتراک فعال: ${effective.plan.name}", color = colors.primaryText, fontSize = 14.sp, fontFamily = iranSansFontFamily)
                effective.endAt?.let { Text("پایان: ${formatIsoToPersianDisplay(it)}", color = colors.secondaryText, fontSize = 12.sp, fontFamily = iranSansFontFamily) }
            }
            effective != null -> Text("اشتراک فعالی ندارید (${effective.plan.name})", color = colors.secondaryText, fontSize = 14.sp, fontFamily = iranSansFontFamily)
            state.isRefreshing -> CircularProgressIndicator(color = PremiumIndigo, modifier = Modifier.size(24.dp))
            else -> Unit
        }
        // Any message is shown, but in red only when hasError is set; other messages use the
        // secondary colour.
        state.errorMessage?.let { Text(it, color = if (state.hasError) Color(0xFFDC2626) else colors.secondaryText, fontSize = 12.sp, fontFamily = iranSansFontFamily) }
        // Whether the retry button shows depends on hasError, not on errorMessage.
        if (state.hasError) {
            Button(
                onClick = onRetry,
                colors = ButtonDefaults.buttonColors(containerColor = PremiumIndigo),
                content = ComposableSingletonsPremiumPlansScreenKt.retryButtonContent
            )
        }
    }
}

/** One plan of the catalog with its limits. */
@Composable
fun CatalogPlanCard(plan: SubscriptionPlanCatalogItemDto) {
    val colors = LocalShetabColors.current
    val features = plan.features
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(colors.cardBg)
            .border(1.dp, colors.borderLight, RoundedCornerShape(18.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(plan.name, color = colors.primaryText, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily, modifier = Modifier.weight(1f))
            Text("${plan.priceToman.toPersianNumber()} تومان", color = PremiumIndigo, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
        }
        Text("${plan.durationDays.toString().toPersianNumber()} روز", color = colors.secondaryText, fontSize = 12.sp, fontFamily = iranSansFontFamily)
        HorizontalDivider(color = colors.borderLight)
        // Each limit is shown as its raw number, with no special wording for zero.
        PlanLimit("دستیار هوشمند در روز", features.aiChatDailyLimit)
        PlanLimit("ویرایش هوشمند برنامه در روز", features.planAiEditDailyLimit)
        PlanLimit("آزمون در هفته", features.examWeeklyLimit)
        PlanLimit("تحلیل عملکرد در ماه", features.performanceAnalysisMonthlyLimit)
        PlanLimit("برنامه‌ریزی هوشمند در ماه", features.smartPlanningMonthlyLimit)
        // Personal development access is shown as a yes-or-no line, not a count.
        Text(
            if (features.hasPersonalDevelopmentAccess) "✓ دسترسی به محتوای رشد فردی" else "✗ بدون دسترسی به محتوای رشد فردی",
            color = colors.secondaryText,
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily
        )
    }
}

@Composable
private fun PlanLimit(label: String, limit: Int) {
    Row {
        Text(label, color = LocalShetabColors.current.secondaryText, fontSize = 12.sp, fontFamily = iranSansFontFamily, modifier = Modifier.weight(1f))
        Text(limit.toString().toPersianNumber(), color = LocalShetabColors.current.primaryText, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

/** One quota: used of limit this period, what remains and when it resets. */
@Composable
fun QuotaItemCard(quota: QuotaItemDto, timeRemainingText: String) {
    val colors = LocalShetabColors.current
    val meta = featureMetadata(quota.feature, quota.period)
    // The server's remaining count is used when present. Otherwise it is limit minus used minus
    // reserved, floored at zero. For limit 10, used 3 and reserved 2 that gives 5; for used 9 and
    // reserved 3 it gives 0 rather than -2.
    val remaining = quota.remaining ?: (quota.limit - quota.used - quota.reserved).coerceAtLeast(0)
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(colors.cardBg).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(meta.icon, contentDescription = null, tint = meta.accentColor, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
            Text(meta.titleFa, color = colors.primaryText, fontSize = 14.sp, fontWeight = FontWeight.Medium, fontFamily = iranSansFontFamily, modifier = Modifier.weight(1f))
            Text(meta.periodLabel, color = colors.secondaryText, fontSize = 11.sp, fontFamily = iranSansFontFamily)
        }
        // The bar counts reserved units as spent, so 3 used plus 2 reserved of 10 fills half. It
        // is capped at full. A limit of zero or less shows a full bar instead of dividing by zero.
        LinearProgressIndicator(
            progress = { if (quota.limit > 0) ((quota.used + quota.reserved).toFloat() / quota.limit).coerceIn(0f, 1f) else 1f },
            modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
            color = if (quota.allowed) meta.accentColor else Color(0xFFDC2626)
        )
        // The text shows used without reserved, so it can read lower than the bar's fill.
        Text(
            "${quota.used.toString().toPersianNumber()} از ${quota.limit.toString().toPersianNumber()} · باقی‌مانده: ${remaining.toString().toPersianNumber()}",
            color = colors.secondaryText,
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily
        )
        // The reset line is left out when the caller passes a blank time text.
        if (timeRemainingText.isNotBlank()) {
            Text("بازنشانی: $timeRemainingText", color = colors.secondaryText, fontSize = 11.sp, fontFamily = iranSansFontFamily)
        }
    }
}

/** The subscription history, the rewards from question reports and the referral counts. */
@Composable
fun SubscriptionRewardsHistoryDialog(state: PremiumPlansUiState, onRetry: () -> Unit, onDismiss: () -> Unit) {
    val colors = LocalShetabColors.current
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsSubscriptionRewardsHistoryDialogKt.closeButtonLabel) },
        title = { Text("سوابق اشتراک و پاداش", fontFamily = iranSansFontFamily, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Loading takes precedence over an error, and an error over the results, so a
                // retry first shows the spinner.
                when {
                    state.isHistoryLoading -> CircularProgressIndicator(color = PremiumIndigo)
                    state.historyError != null -> {
                        Text(state.historyError, color = Color(0xFFDC2626), fontSize = 12.sp, fontFamily = iranSansFontFamily)
                        TextButton(onClick = onRetry, content = ComposableSingletonsSubscriptionRewardsHistoryDialogKt.retryButtonLabel)
                    }
                    // Reports that granted no reward days do not count as history. A list holding
                    // only such reports shows the empty message.
                    state.subscriptionHistory.isEmpty() && state.questionReports.none { it.rewardDaysGranted > 0 } ->
                        Text("سابقه‌ای ثبت نشده است", color = colors.secondaryText, fontSize = 13.sp, fontFamily = iranSansFontFamily)
                    else -> {
                        state.subscriptionHistory.forEach {
                            // The end-date part is appended only when endDate is set.
                            Text("${it.planName} · ${it.status}${it.endDate?.let { end -> " · تا ${formatIsoToPersianDisplay(end)}" } ?: ""}", color = colors.primaryText, fontSize = 12.sp, fontFamily = iranSansFontFamily)
                        }
                        // Only reports that granted at least one day are listed, after all
                        // subscription entries.
                        state.questionReports.filter { it.rewardDaysGranted > 0 }.forEach {
                            Text("گزارش سؤال: ${it.rewardDaysGranted.toString().toPersianNumber()} روز پاداش", color = colors.primaryText, fontSize = 12.sp, fontFamily = iranSansFontFamily)
                        }
                    }
                }
            }
        }
    )
}
