package com.example.league

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.example.network.ApiClient
import com.example.ui.features.personalgrowth.PersonalGrowthScreen
import com.example.ui.theme.MyApplicationTheme
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStub

/**
 * The personal growth list against the backend stand-in's personal development library.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersonalGrowthTest {
    @get:Rule
    val compose = createComposeRule()

    private lateinit var stub: BackendStub

    @Before
    fun signIn() {
        stub = BackendStub().start()
        System.setProperty("shetab.api.base.url", stub.baseUrl)
        ApiClient.init(ApplicationProvider.getApplicationContext<Application>())
        val user = stub.state.createUser("0912" + (1_000_000..9_999_999).random())
        ApiClient.tokenManager!!.saveSession(stub.state.openSession(user), null, null, null)
        ApiClient.tokenManager!!.saveUserData(user.id, user.phone, "STUDENT", null)
    }

    @After
    fun stop() = stub.stop()

    @Test
    fun listsTheContentsAndFiltersThemByCategory() {
        compose.setContent { MyApplicationTheme { PersonalGrowthScreen(rememberNavController()) } }
        val pomodoro = "تکنیک پومودورو برای تمرکز بیشتر"
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.onAllNodesWithText(pomodoro).fetchSemanticsNodes().isNotEmpty()
        }

        compose.onNodeWithText("آرامش و انگیزه").performClick()
        compose.onNodeWithText(pomodoro).assertDoesNotExist()
        compose.onNodeWithText("چطور استرس امتحان را کنترل کنیم").assertExists()
    }
}
