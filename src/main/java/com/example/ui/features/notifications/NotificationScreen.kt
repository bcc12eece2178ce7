/*
 * Shows a right-to-left notifications screen that loads the student's notifications once from the
 * backend and turns each DTO into a UI model with a category and a relative-time label. It lets
 * the user filter the list by read state. Remembered state holds the loaded list (null until the
 * first fetch finishes), a loading flag and the selected filter; the counts and the filtered list
 * are derived from these on every recomposition. Marking items read, one by one on click or all at
 * once from the top bar, changes the local list first and then sends the request in the screen's
 * coroutine scope. A click also maps the item's action route to a navigation destination.
 */
package com.example.ui.features.notifications

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.example.R
import com.example.network.ApiClient
import com.example.network.NetworkResult
import com.example.network.StudentNotificationDto
import com.example.network.safeApiCall
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.launch

@Composable
fun NotificationScreen(
    navController: NavController,
    onBack: () -> Unit = { navController.popBackStack() }
) {
    var selectedFilter by remember { mutableStateOf(NotificationFilterType.ALL) }

    // Null means the first fetch has not finished yet, which is how the spinner is told apart from
    // an empty result; after any response this is a non-null list.
    var realNotifications by remember { mutableStateOf<List<NotificationUiModel>?>(null) }
    var isLoading by remember { mutableStateOf(true) }
    val screenScope = rememberCoroutineScope()

    // Fetch notifications from backend on first composition
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs this once when the screen enters composition. A missing body
        // or data gives an empty list, and both failure kinds also give an empty list, so a failed
        // load shows the empty state rather than an error.
        when (val result = safeApiCall { ApiClient.apiService.getProgressionNotifications() }) {
            is NetworkResult.Success -> {
                realNotifications = result.data.body?.data?.map { it.toUiModel() } ?: emptyList()
                isLoading = false
            }
            is NetworkResult.Error, is NetworkResult.Exception -> {
                realNotifications = emptyList()
                isLoading = false
            }
        }
    }

    val notifications = realNotifications ?: emptyList()

    // Filter counts
    val totalCount = notifications.size
    // Counts come from the full list, not the filtered one, so every tab's badge stays the same
    // whichever tab is selected, and read plus unread always equals the total.
    val readCount = notifications.count { it.isRead }
    val unreadCount = notifications.count { !it.isRead }

    // Keyed on the list and the filter, so it is recomputed when either changes; each mark-read
    // builds a new list instance, which triggers a recompute.
    val filteredNotifications = remember(notifications, selectedFilter) {
        when (selectedFilter) {
            NotificationFilterType.ALL -> notifications
            NotificationFilterType.READ -> notifications.filter { it.isRead }
            NotificationFilterType.UNREAD -> notifications.filter { !it.isRead }
        }
    }

    // The local list is switched to all-read before the request runs, and the request's result is
    // not examined, so the UI keeps showing everything as read whatever the server answers.
    val handleMarkAllRead: () -> Unit = {
        // Optimistically update UI
        realNotifications = notifications.map { it.copy(isRead = true) }
        screenScope.launch {
            safeApiCall { ApiClient.apiService.markAllNotificationsRead() }
        }
    }

    // Marking read only happens for unread items, but navigation below runs on every click, read
    // or not.
    val handleNotificationClick: (NotificationUiModel) -> Unit = { notif ->
        // Mark as read if not already
        if (!notif.isRead) {
            // Only items whose id matches the clicked one are flipped; every other item is kept
            // unchanged.
            realNotifications = notifications.map { n ->
                if (n.id == notif.id) n.copy(isRead = true) else n
            }
            screenScope.launch {
                safeApiCall { ApiClient.apiService.markNotificationRead(notif.id) }
            }
        }

        // Navigate based on action route
        notif.actionRoute?.trim()?.lowercase()?.let { route ->
            if (route.isNotBlank()) {
                // Aliases fold to a single destination: an action route of " League " is trimmed
                // and lowercased to "league", then mapped to "competition". Any unlisted value,
                // such as "profile", is passed through unchanged.
                val mappedRoute = when (route) {
                    "dashboard", "home" -> "dashboard"
                    "tickets", "ticket" -> "tickets"
                    "premium_plans", "subscription", "subscriptions" -> "premium_plans"
                    "exams_screen", "exam", "exams" -> "exams_screen"
                    "study_plan", "schedule" -> "study_plan"
                    "competition", "league", "leagues" -> "competition"
                    else -> route
                }
                // NavController.navigate throws when the route is not in the graph; catching it
                // keeps the click from crashing, and the read mark made above still stands.
                try {
                    navController.navigate(mappedRoute)
                } catch (_: Throwable) {
                    // Ignore navigation errors for undefined/missing routes
                }
            }
        }
    }

    // Every descendant is laid out right to left, matching the Persian strings used on this
    // screen.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        val colors = LocalShetabColors.current
        Scaffold(
            containerColor = colors.bgMain,
            topBar = {
                NotificationTopBar(
                    onBackClick = onBack,
                    onNotificationsClick = handleMarkAllRead
                )
            }
        ) { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
            ) {
                NotificationFilterTabs(
                    selectedFilter = selectedFilter,
                    allCount = totalCount,
                    readCount = readCount,
                    unreadCount = unreadCount,
                    onFilterSelected = { selectedFilter = it },
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
                )

                // The spinner shows only before the first response, because realNotifications
                // stops being null as soon as the fetch completes.
                if (isLoading && realNotifications == null) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = Color(0xFF5B4DFF))
                    }
                } else if (filteredNotifications.isEmpty()) {
                    // Reached after loading whenever the current tab has nothing, for example on
                    // the unread tab right after mark-all-read.
                    NotificationEmptyState(selectedFilter = selectedFilter)
                } else {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Item ids serve as LazyColumn keys, so they must be unique within the
                        // list, since duplicate keys are rejected.
                        items(filteredNotifications, key = { it.id }) { notif ->
                            NotificationCardItem(
                                item = notif,
                                onClick = { handleNotificationClick(notif) }
                            )
                        }
                        // Adds 24dp of space after the last card so it is not flush with the
                        // bottom edge.
                        item(key = "bottom_spacer") {
                            Spacer(Modifier.height(24.dp))
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun NotificationEmptyState(
    selectedFilter: NotificationFilterType,
    modifier: Modifier = Modifier
) {
    // The empty message follows the tab, so each filter explains its own emptiness.
    val message = when (selectedFilter) {
        NotificationFilterType.ALL -> stringResource(R.string.notifications_empty_all)
        NotificationFilterType.READ -> stringResource(R.string.notifications_empty_read)
        NotificationFilterType.UNREAD -> stringResource(R.string.notifications_empty_unread)
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(32.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val colors = LocalShetabColors.current
            // The icon is decorative, so contentDescription is null and accessibility services
            // skip it.
            Icon(
                Icons.Filled.NotificationsNone,
                contentDescription = null,
                modifier = Modifier.size(56.dp),
                tint = colors.secondaryText.copy(alpha = 0.5f)
            )
            Text(
                text = message,
                color = colors.secondaryText,
                fontSize = 13.sp,
                fontFamily = iranSansFontFamily
            )
        }
    }
}

/**
 * The exact type names are checked first on the uppercased value. Only if none match does
 * substring matching run, in order, with the first hit winning. "SUBSCRIPTION_EXPIRY" maps
 * directly, "LEAGUE_CYCLE_RESULT" becomes POINTS, and a type matching nothing falls to
 * WEEKLY_REPORT.
 */
private fun StudentNotificationDto.toUiModel(): NotificationUiModel {
    val upperType = type.uppercase()
    val category = when (upperType) {
        "SUBSCRIPTION_EXPIRY" -> NotificationCategory.SUBSCRIPTION_EXPIRY
        "LEAGUE_CYCLE_RESULT" -> NotificationCategory.POINTS
        "ADMIN_BROADCAST" -> NotificationCategory.ADMIN_BROADCAST
        "SUPPORT_TICKET_REPLY" -> NotificationCategory.SUPPORT_TICKET_REPLY
        "STUDY_GROUP_ALERT" -> NotificationCategory.GROUP_CHALLENGE
        "QUESTION_REPORT_REWARD" -> NotificationCategory.QUESTION_REPORT_REWARD
        "PEER_FEEDBACK" -> NotificationCategory.PEER_FEEDBACK
        else -> when {
            // The order of these checks decides overlaps: "friend_task" becomes FRIEND_REQUEST,
            // and "study_challenge" becomes STUDY_REMINDER because "study" is tested before
            // "challenge".
            type.contains("friend", ignoreCase = true) -> NotificationCategory.FRIEND_REQUEST
            type.contains("task", ignoreCase = true) || type.contains("complete", ignoreCase = true) -> NotificationCategory.TASK_COMPLETED
            type.contains("remind", ignoreCase = true) || type.contains("study", ignoreCase = true) -> NotificationCategory.STUDY_REMINDER
            type.contains("point", ignoreCase = true) || type.contains("score", ignoreCase = true) -> NotificationCategory.POINTS
            type.contains("counsel", ignoreCase = true) || type.contains("message", ignoreCase = true) -> NotificationCategory.COUNSELOR_MESSAGE
            type.contains("update", ignoreCase = true) || type.contains("system", ignoreCase = true) -> NotificationCategory.SYSTEM_UPDATE
            type.contains("challenge", ignoreCase = true) -> NotificationCategory.GROUP_CHALLENGE
            else -> NotificationCategory.WEEKLY_REPORT
        }
    }
    // isRead is derived only from whether readAt is present, and the Persian title and body fields
    // fill the display text.
    return NotificationUiModel(
        id = id,
        title = titleFa,
        description = bodyFa,
        timeAgo = formatRelativeTime(createdAt),
        isRead = readAt != null,
        category = category,
        actionRoute = actionRoute,
        actorProfileImageUrl = actorProfileImageUrl
    )
}

/**
 * Only the first 19 characters are parsed, as UTC at seconds precision, so fractional seconds and
 * any offset or zone suffix are dropped before parsing.
 */
private fun formatRelativeTime(isoString: String): String {
    return try {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // A null parse result returns the fallback label, and a malformed string throws, which the
        // catch below turns into the same fallback.
        val date = inputFormat.parse(isoString.take(19)) ?: return "به تازگی"
        val diff = System.currentTimeMillis() - date.time
        // Integer division truncates each unit: a 90-minute gap gives minutes 90 and hours 1, and
        // a 36-hour gap gives days 1.
        val minutes = (diff / 60_000).toInt()
        val hours = (diff / 3_600_000).toInt()
        val days = (diff / 86_400_000).toInt()
        // The first matching branch wins. A future timestamp gives a negative minutes value, which
        // also lands in the first branch; 90 minutes gives the hours label, 36 hours the yesterday
        // label, and 48 hours the two-days label.
        when {
            minutes < 2 -> "همین الان"
            minutes < 60 -> "$minutes دقیقه پیش"
            hours < 24 -> "$hours ساعت پیش"
            days == 1 -> "دیروز"
            days < 30 -> "$days روز پیش"
            else -> "پیش\u200cتر"
        }
    } catch (e: Exception) {
        "به تازگی"
    }
}
