/*
 * Builds the app's home destination. It is a right-to-left scaffold whose bottom bar switches
 * between a home tab and a profile tab shown in place; three other tab indexes navigate away to
 * their own routes. The home tab starts one sequential load: cached dashboard first, then the
 * header calls, then a CompletableDeferred marks the check-in done, then the dashboard and the
 * unread count are refreshed. A separate effect, keyed on metric, range and a retry counter, shows
 * cached chart buckets, waits on that deferred, and then fetches fresh buckets and caches them.
 * Banner and feature-card routes go through navigateIfKnown.
 */
package com.example.ui.main

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavController
import com.example.R
import com.example.data.AppDatabase
import com.example.data.ExamHistoryStore
import com.example.data.MockExamData
import com.example.domain.model.HomeBannerAction
import com.example.network.ApiClient
import com.example.network.NetworkResult
import com.example.network.PerformanceBucketDto
import com.example.network.ProgressDashboardBodyDto
import com.example.network.ProgressionDto
import com.example.network.StudentAcademicProfileDto
import com.example.network.UserDto
import com.example.network.safeApiCall
import com.example.ui.components.HomeBannerCarousel
import com.example.ui.features.dashboard.CounselorIntroductionPromoDialog
import com.example.ui.features.dashboard.HomeBannersViewModel
import com.example.ui.features.dashboard.ReportRewardPromoDialog
import com.example.ui.features.dashboard.StoriesSection
import com.example.ui.features.profile.ProfileScreen
import com.example.ui.theme.LocalShetabColors
import kotlinx.coroutines.CompletableDeferred

/**
 * A fixed key for the single cached dashboard row. Chart rows use their own keys, one per metric
 * and range.
 */
private const val DASHBOARD_CACHE_KEY = "home_progress_dashboard"

/**
 * Exam cards cycle through these four colours by position. For example, index 5 gives 5 % 4 = 1,
 * the second colour.
 */
private val examTopColors = listOf(Color(0xFF6366F1), Color(0xFF10B981), Color(0xFFF59E0B), Color(0xFFEC4899))

/**
 * The `dashboard` (and `home`) destination: the home tab and the profile tab under the bottom
 * bar. The study plan, analyzer and exam tabs open their own routes. Screens that pop back here
 * leave the tab to show under "target_tab" in [savedStateHandle].
 */
@Composable
fun HomeDashboardScreen(
    navController: NavController,
    savedStateHandle: SavedStateHandle? = null,
    bannersViewModel: HomeBannersViewModel = hiltViewModel()
) {
    // Holds only in-place tabs, such as 0 or 4, because indexes 1 to 3 navigate away instead of
    // being stored. rememberSaveable keeps the value across configuration changes.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    // Passed to runTabLoading on every tab change. Whenever it is true, the spinner replaces both
    // tabs.
    val isTabLoading = remember { mutableStateOf(false) }

    // Index 1 opens study_plan like a bottom-nav destination: it pops up to dashboard saving
    // state, restores that route's saved state, and avoids a duplicate copy on top. Indexes 2 and
    // 3 simply push their routes. Any other index only changes the content shown here.
    val onTabSelected: (Int) -> Unit = { index ->
        when (index) {
            1 -> navController.navigate("study_plan") {
                popUpTo("dashboard") { saveState = true }
                launchSingleTop = true
                restoreState = true
            }
            2 -> navController.navigate("academic_report")
            3 -> navController.navigate("exams_screen")
            else -> selectedTab = index
        }
    }

    // This is null when no handle is passed, which turns off the target-tab hand-off entirely.
    val targetTab = savedStateHandle?.getStateFlow<Int?>("target_tab", null)?.collectAsState()
    // Keyed on the value, so each new target runs once. Removing the key first sets the flow back
    // to null, and the effect then reruns and does nothing. A screen that sets 4 shows the profile
    // tab, while 1 navigates to the study plan again.
    LaunchedEffect(targetTab?.value) {
        targetTab?.value?.let { tab ->
            savedStateHandle?.remove<Int>("target_tab")
            onTabSelected(tab)
        }
    }
    // Reruns on every tab change, including the first composition with tab 0.
    LaunchedEffect(selectedTab) { runTabLoading(selectedTab, isTabLoading) }

    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        val colors = LocalShetabColors.current
        Scaffold(
            containerColor = colors.bgMain,
            bottomBar = { ShetabBottomNavigation(selectedIndex = selectedTab, onTabSelected = onTabSelected) }
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding)) {
                // Loading takes priority. After it, only index 4 shows the profile, and every
                // other value shows the home tab.
                when {
                    isTabLoading.value -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = colors.accentMain)
                    selectedTab == 4 -> ProfileScreen(navController)
                    else -> HomeTab(navController, bannersViewModel)
                }
            }
        }
    }
}

/**
 * The home tab: header (user, check-in, unread count), progress, banners, stories, the
 * performance chart (cache first, then the network), the feature cards and the recent exams.
 */
@Composable
private fun HomeTab(navController: NavController, bannersViewModel: HomeBannersViewModel) {
    val context = LocalContext.current
    val colors = LocalShetabColors.current
    // remember keeps one DAO and one token manager per composition. The token manager may be null,
    // which the header code handles with safe calls.
    val catalogDao = remember { AppDatabase.getDatabase(context).catalogDao() }
    val tokenManager = remember { ApiClient.getTokenManager(context) }

    val user = remember { mutableStateOf<UserDto?>(null) }
    val academicProfile = remember { mutableStateOf<StudentAcademicProfileDto?>(null) }
    val progression = remember { mutableStateOf<ProgressionDto?>(null) }
    val dashboard = remember { mutableStateOf<ProgressDashboardBodyDto?>(null) }
    var unreadCount by remember { mutableIntStateOf(0) }
    // Lets the chart effect wait until the check-in request has finished. It is completed whatever
    // that request returned.
    val checkInLanded = remember { CompletableDeferred<Unit>() }

    // Runs once when HomeTab enters the composition. The calls run one after another, so a slow
    // call delays the ones after it. Each result is applied only on success, so after a failure
    // the state keeps its cached value or stays null.
    LaunchedEffect(Unit) {
        loadDashboardFromCache(catalogDao, DASHBOARD_CACHE_KEY, dashboard)
        safeApiCall { homeTopHeaderUserProfile() }.successData()?.body?.let { user.value = it }
        safeApiCall { homeTopHeaderAcademicResult() }.successData()?.resolvedProfile?.let {
            academicProfile.value = it
        }
        safeApiCall { homeTopHeaderCheckIn() }.successData()?.body?.let { progression.value = it }
        // Completed after the three header calls and before the dashboard fetch. The chart effect,
        // which starts alongside this one, therefore requests data only after the check-in.
        checkInLanded.complete(Unit)
        // A fresh dashboard replaces the cached one on screen, and is written back to the cache
        // with the current time.
        safeApiCall { fetchProgressDashboard() }.successData()?.body?.let { body ->
            dashboard.value = body
            saveDashboardCache(body, catalogDao, DASHBOARD_CACHE_KEY, System.currentTimeMillis())
        }
        // If this call fails, the unread badge stays at 0.
        safeApiCall { fetchUnreadCount() }.successData()?.body?.let { unreadCount = it.unreadCount }
    }

    // Performance chart: the cached buckets of this metric and range show first, then the
    // network's (once the check-in has landed, so today's value counts it); on a failure the cached
    // ones stay, and the error shows only when none are cached.
    val selectedMetric = remember { mutableStateOf(DashboardMetricType.POINTS) }
    val range = remember { mutableStateOf("WEEK") }
    val chartBuckets = remember { mutableStateOf<List<PerformanceBucketDto>>(emptyList()) }
    val chartLastUpdatedEpochMs = remember { mutableLongStateOf(0L) }
    val chartError = remember { mutableStateOf<String?>(null) }
    val chartLoading = remember { mutableStateOf(true) }
    // -1 means no point is selected. It is reset on every reload, so an old index cannot point
    // past a shorter bucket list.
    val selectedPointIndex = remember { mutableStateOf(-1) }
    // Incrementing this counter reruns the effect with the same metric and range, because the
    // effect restarts only when one of its keys changes.
    var chartReload by remember { mutableIntStateOf(0) }
    // Resolved during composition, because stringResource cannot be called inside the coroutine.
    val chartServerError = stringResource(R.string.home_chart_server_error)
    LaunchedEffect(selectedMetric.value, range.value, chartReload) {
        // Each metric and range pair gets its own cache row, so switching back to a pair shows
        // that pair's cached buckets.
        val chartCacheKey = "home_chart_${selectedMetric.value.apiValue}_${range.value}"
        chartLoading.value = true
        // Cleared before the cache read, so a cache miss leaves the list empty. The failure branch
        // checks exactly that emptiness before showing the error.
        chartBuckets.value = emptyList()
        chartError.value = null
        selectedPointIndex.value = -1
        loadChartFromCache(catalogDao, chartCacheKey, chartBuckets, chartLastUpdatedEpochMs, chartError)
        // Only the first run really waits. Later metric or range changes pass straight through,
        // because the deferred stays completed.
        checkInLanded.await()
        when (val result = safeApiCall { fetchPerformance(range, selectedMetric) }) {
            is NetworkResult.Success -> {
                val now = System.currentTimeMillis()
                // A successful response with a null body becomes an empty list. It still
                // overwrites the cache and clears the error.
                val buckets = result.data.body.orEmpty()
                chartBuckets.value = buckets
                chartLastUpdatedEpochMs.longValue = now
                chartError.value = null
                saveChartCache(buckets, catalogDao, chartCacheKey, now)
            }
            else -> if (chartBuckets.value.isEmpty()) chartError.value = chartServerError
        }
        // Reached after either branch. If a key change cancels this run, the next run sets loading
        // back to true at its start.
        chartLoading.value = false
    }

    val banners by bannersViewModel.banners.collectAsState()
    val bannersLoading by bannersViewModel.isInitialLoading.collectAsState()
    var showCounselorDialog by remember { mutableStateOf(false) }
    var showReportRewardDialog by remember { mutableStateOf(false) }

    // Built once per composition. ExamHistoryStore.init is called before the mock history list is
    // read.
    val exams = remember {
        ExamHistoryStore.init(context)
        // take(10) caps the row at ten cards. A blank topic is left out of the tags, so such an
        // item shows only its examType.
        MockExamData.examsHistoryList.take(10).mapIndexed { i, item ->
            ExamInfo(
                id = item.id,
                title = item.subject,
                tags = listOfNotNull(item.topic.takeIf { it.isNotBlank() }, item.examType),
                questions = "${item.questionCount} سوال",
                duration = "${item.durationMinutes} دقیقه",
                topColor = examTopColors[i % examTopColors.size]
            )
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Fixed keys give each section a stable identity in the lazy list when sections such as
        // exams appear or disappear.
        item(key = "header") {
            // Until the profile call succeeds, the header falls back to the name and image stored
            // by the token manager, or to an empty name.
            HomeHeader(
                name = user.value?.fullName ?: tokenManager?.getUserFullName().orEmpty(),
                profileImageUrl = user.value?.profileImageUrl ?: tokenManager?.getProfileImageUrl(),
                academicProfile = academicProfile.value,
                progression = progression.value,
                unreadCount = unreadCount,
                onNotificationsClick = { navController.navigate("notifications") }
            )
        }
        item(key = "progress") { ProgressSummaryRow(dashboard.value) }
        item(key = "banners") {
            // When the banner list is empty, the promo row shows instead. It opens the same two
            // dialogs that banner actions can open.
            HomeBannerCarousel(
                banners = banners,
                onBannerClick = { banner ->
                    when (val action = banner.action) {
                        is HomeBannerAction.ExternalUrl -> runCatching {
                            // runCatching swallows the exception thrown when no activity can
                            // handle the URL, so a bad banner link does nothing.
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.url)))
                        }
                        is HomeBannerAction.InternalRoute -> navigateIfKnown(navController, action.route)
                        HomeBannerAction.CounselorGiftDialog -> showCounselorDialog = true
                        HomeBannerAction.ReportRewardDialog -> showReportRewardDialog = true
                        HomeBannerAction.None -> Unit
                    }
                },
                modifier = Modifier.padding(horizontal = 16.dp),
                showShimmer = bannersLoading,
                emptyContent = {
                    PromoBannersRow(
                        onCounselorClick = { showCounselorDialog = true },
                        onReportRewardClick = { showReportRewardDialog = true }
                    )
                }
            )
        }
        // equals on a nullable String is null-safe, so isAdmin is false while no user is loaded.
        item(key = "stories") { StoriesSection(isAdmin = user.value?.role.equals("ADMIN", ignoreCase = true)) }
        item(key = "chart") {
            // Receives the metric, range and selected-point state holders themselves, so any
            // change it makes to metric or range restarts the chart effect above.
            PerformanceChartCard(
                selectedMetric = selectedMetric,
                range = range,
                chartBuckets = chartBuckets.value,
                chartLastUpdatedEpochMs = chartLastUpdatedEpochMs.longValue,
                chartError = chartError.value,
                isLoading = chartLoading.value,
                selectedPointIndex = selectedPointIndex,
                onRetry = { chartReload++ }
            )
        }
        item(key = "features") { HomeFeatureGrid { route -> navigateIfKnown(navController, route) } }
        // When the history is empty, the exams section is left out entirely rather than shown
        // empty.
        if (exams.isNotEmpty()) {
            item(key = "exams") { RecentExamsRow(exams, colors, navController) }
        }
        item(key = "bottom_space") { Spacer(Modifier.height(8.dp)) }
    }

    if (showCounselorDialog) CounselorIntroductionPromoDialog(onDismiss = { showCounselorDialog = false })
    if (showReportRewardDialog) ReportRewardPromoDialog(onDismiss = { showReportRewardDialog = false })
}

/**
 * Returns the data of a Success and null for every other result, so callers can chain ?.let and
 * skip failures.
 */
internal fun <T> NetworkResult<T>.successData(): T? = (this as? NetworkResult.Success<T>)?.data

/**
 * Routes of screens that may not be in the graph are tried and, when unknown, left alone.
 */
internal fun navigateIfKnown(navController: NavController, route: String) {
    // navigate throws IllegalArgumentException for a route that matches no destination in the
    // graph. Catching only that type lets other failures still propagate.
    try {
        navController.navigate(route)
    } catch (_: IllegalArgumentException) {
        // not a destination of this graph
    }
}
