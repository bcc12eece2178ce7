package com.example.premium

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.example.data.repository.SubscriptionRepositoryImpl
import com.example.network.ApiClient
import com.example.ui.features.premium.PremiumPlansScreen
import com.example.ui.features.premium.PremiumPlansViewModel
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
 * The subscription screen against the backend stand-in, for a user who has bought nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PremiumPlansTest {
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
    fun showsThePlansAndNoActiveSubscription() {
        val tokens = ApiClient.tokenManager!!
        val model = PremiumPlansViewModel(SubscriptionRepositoryImpl(ApiClient.apiService, tokens), tokens)
        compose.setContent { MyApplicationTheme { PremiumPlansScreen(rememberNavController(), model) } }

        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            model.uiState.value.status != null && model.uiState.value.plans.isNotEmpty()
        }
        compose.onNodeWithText("اشتراک فعالی ندارید", substring = true).assertExists()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("اشتراک یک‌ساله"))
        compose.onNodeWithText("اشتراک یک‌ساله").assertExists()
    }
}
