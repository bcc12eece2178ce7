/*
 * Hosts the personal growth screen directly with `createComposeRule`, which brings its own
 * activity, because no route reaches it. One test waits for the loaded list and switches category;
 * the other starts with a session token the backend refuses, then signs in and taps retry to
 * reload.
 */
package com.example.league

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import com.example.RunningApp
import com.example.network.ApiClient
import com.example.ui.features.personalgrowth.PersonalGrowthScreen
import com.example.ui.theme.MyApplicationTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The personal growth list (no route opens it) against the backend stand-in's personal development library. */
@RunWith(RobolectricTestRunner::class)
class PersonalGrowthTest {
    @get:Rule(order = 0)
    val app = RunningApp()

    @get:Rule(order = 1)
    val compose = createComposeRule()

    @Test
    fun listsTheContentsAndFiltersThemByCategory() {
        // Content is set after RunningApp's rule has run, so the screen's requests go to the stub
        // backend.
        compose.setContent { MyApplicationTheme { PersonalGrowthScreen(rememberNavController()) } }
        val pomodoro = "تکنیک پومودورو برای تمرکز بیشتر"
        compose.waitUntil(10_000) { compose.onAllNodesWithText(pomodoro).fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithText("آرامش و انگیزه").performClick()
        // The category filter hides the pomodoro item, which belongs elsewhere.
        compose.onNodeWithText(pomodoro).assertDoesNotExist()
        compose.onNodeWithText("چطور استرس امتحان را کنترل کنیم").assertExists()
    }

    @Test
    fun aFailedLoadSaysSoAndLoadsAgainOnATap() {
        // A session the stand-in does not know: the contents request is refused.
        ApiClient.tokenManager!!.saveSession("unknown-session", null, null, null)
        compose.setContent { MyApplicationTheme { PersonalGrowthScreen(rememberNavController()) } }
        val retry = "خطا در بارگذاری. تلاش مجدد"
        compose.waitUntil(10_000) { compose.onAllNodesWithText(retry).fetchSemanticsNodes().isNotEmpty() }

        // Signing in replaces the refused session, so the next request succeeds.
        app.signIn("09121112233", "سارا رضایی")
        // Retry loads again only on this tap; nothing reloads on its own after signing in.
        compose.onNodeWithText(retry).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("تکنیک پومودورو برای تمرکز بیشتر").fetchSemanticsNodes().isNotEmpty() }
        // Once the list has loaded, the error text is gone.
        compose.onNodeWithText(retry).assertDoesNotExist()
    }
}
