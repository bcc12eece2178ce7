/*
 * Injects itself through a lazily built ActivityComponentManager, reads the saved theme mode, and
 * sets up the Compose navigation graph with all routes. Two effects follow the graph. One starts
 * the auth-event, notification-navigation and network-sync collectors once per nav controller. The
 * other handles a notification open and a focus-timer resume, and runs again whenever onNewIntent
 * bumps intentVersion. The same component manager serves both injection in onCreate and the
 * view-model factory.
 */
package com.example

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.network.ApiClient
import com.example.notifications.authEventNavigation
import com.example.notifications.focusTimerResume
import com.example.notifications.networkSync
import com.example.notifications.notificationNavigation
import com.example.notifications.notificationOpen
import com.example.ui.features.assistant.SmartAssistantScreen
import com.example.ui.features.competition.CompetitionHubScreen
import com.example.ui.features.mygroup.CreateGroupScreen
import com.example.ui.features.mygroup.EditGroupScreen
import com.example.ui.features.onboarding.OnboardingScreen
import com.example.ui.features.personaldev.personalDevDestinations
import com.example.ui.features.premium.PremiumPlansScreen
import com.example.ui.features.update.AppUpdatePrompt
import com.example.ui.main.homeDestinations
import com.example.ui.features.studyplan.ai.AI_WEEKLY_PLAN_ROUTE
import com.example.ui.features.studyplan.ai.AiWeeklyPlanScreen
import com.example.ui.features.studyplan.focusTimerDestinations
import com.example.ui.features.studyplan.studyPlanDestinations
import com.example.ui.features.exams.examDestinations
import com.example.ui.screens.LoginPhoneScreen
import com.example.ui.features.tickets.TicketsScreen
import com.example.ui.features.trouble.PeerTroubleScreen
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.theme.ThemeMode
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.launch

/**
 * The one activity: injected from Hilt's activity component, it hands out Hilt's view-model
 * factory so hiltViewModel() works, and hosts every screen in one navigation graph that starts at
 * the dashboard when a session is saved, else at the login.
 */
class MainActivity : ComponentActivity(), GeneratedComponentManagerHolder {
    /**
     * Built on first use, so one manager backs generatedComponent both for injection in onCreate
     * and for any later caller.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }

    /** Bumped by onNewIntent, so a notification tapped while the activity is open is routed too. */
    private var intentVersion by mutableIntStateOf(0)

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Wraps ComponentActivity's own factory through Hilt's DefaultViewModelFactories; the wrapped
     * factory stays the fallback for view models Hilt does not provide.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        (generatedComponent() as MainActivity_GeneratedInjector).injectMainActivity(this)
        super.onCreate(savedInstanceState)
        // Read once here, so a changed theme preference shows only when the activity is created
        // again.
        val themeMode = ThemeMode.fromString(
            getSharedPreferences("shetab_onboarding_prefs", Context.MODE_PRIVATE).getString("theme_mode", null)
        )
        setContent {
            val darkTheme = when (themeMode) {
                ThemeMode.LIGHT -> false
                ThemeMode.DARK -> true
                ThemeMode.SYSTEM -> isSystemInDarkTheme()
            }
            MyApplicationTheme(darkTheme = darkTheme) {
                val navController = rememberNavController()
                // Remembered, so the start route is fixed for this composition: logging in or out
                // later does not change it. A null token manager counts as logged out and starts
                // at login_phone.
                val startDestination = remember {
                    if (ApiClient.getTokenManager(this)?.isLoggedIn() == true) "dashboard" else "login_phone"
                }
                NavHost(navController = navController, startDestination = startDestination) {
                    composable("login_phone") { LoginPhoneScreen(navController) }
                    homeDestinations(navController)
                    studyPlanDestinations(navController)
                    focusTimerDestinations(navController)
                    composable(AI_WEEKLY_PLAN_ROUTE) { AiWeeklyPlanScreen(onBack = { navController.popBackStack() }) }
                    composable("smart_assistant") { SmartAssistantScreen(navController) }
                    personalDevDestinations(navController)
                    composable("premium_plans") { PremiumPlansScreen(navController) }
                    composable("tickets") { TicketsScreen(navController) }
                    // tab is an optional Int argument: the route competition opens tab 0, and
                    // competition?tab=2 opens tab 2.
                    composable("competition?tab={tab}", listOf(navArgument("tab") { type = NavType.IntType; defaultValue = 0 })) {
                        CompetitionHubScreen(navController, it.arguments?.getInt("tab") ?: 0)
                    }
                    composable("peer_trouble") { PeerTroubleScreen(navController) }
                    composable("create_group") { CreateGroupScreen(navController) }
                    composable("edit_group") { EditGroupScreen(navController) }
                    examDestinations(navController)
                    composable("onboarding") {
                        // popUpTo(0) with inclusive clears the whole back stack, so Back from the
                        // dashboard does not return to onboarding.
                        OnboardingScreen(onFinish = {
                            navController.navigate("dashboard") { popUpTo(0) { inclusive = true } }
                        })
                    }
                }
                AppUpdatePrompt()
                // Keyed only on navController, so the three collectors start once and are
                // cancelled when this leaves composition. Each runs in its own child coroutine, so
                // a collector that suspends indefinitely does not hold back the others.
                LaunchedEffect(navController) {
                    launch { authEventNavigation(this@MainActivity, navController) }
                    launch { notificationNavigation(navController) }
                    launch { networkSync(this@MainActivity) }
                }
                // Runs at first composition for the launch intent and again each time
                // intentVersion changes; notificationOpen is called before focusTimerResume.
                LaunchedEffect(navController, intentVersion) {
                    notificationOpen(this@MainActivity, navController)
                    focusTimerResume(this@MainActivity, navController)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent comes before the bump, so when the effect reruns, the activity's intent is
        // already the new one.
        setIntent(intent)
        intentVersion++
    }
}
