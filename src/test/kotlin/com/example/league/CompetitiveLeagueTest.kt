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
import com.example.network.CreateStudyTimeEntryRequestDto
import com.example.ui.features.leaderboard.CompetitiveLeagueScreen
import com.example.ui.features.leaderboard.CompetitiveLeagueViewModel
import com.example.ui.theme.MyApplicationTheme
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStub
import stubs.backend.StubUser

/**
 * The league screen against the backend stand-in: three students record study time, and the
 * league ranks them by it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CompetitiveLeagueTest {
    @get:Rule
    val compose = createComposeRule()

    private lateinit var stub: BackendStub
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        stub = BackendStub().start()
        System.setProperty("shetab.api.base.url", stub.baseUrl)
        ApiClient.init(app)
    }

    @After
    fun stop() = stub.stop()

    private fun signIn(user: StubUser) {
        ApiClient.tokenManager!!.saveSession(stub.state.openSession(user), null, null, null)
        ApiClient.tokenManager!!.saveUserData(user.id, user.phone, "STUDENT", user.fullName)
    }

    /** A student who records [minutes] of manual study time ending just now. */
    private fun student(name: String, minutes: Long): StubUser {
        val user = stub.state.createUser("0912" + (1_000_000..9_999_999).random()).apply { fullName = name }
        signIn(user)
        val end = Instant.now().minusSeconds(5)
        val response = runBlocking {
            ApiClient.apiService.createStudyTimeEntry(
                CreateStudyTimeEntryRequestDto(
                    id = UUID.randomUUID().toString(),
                    requestId = UUID.randomUUID().toString(),
                    planItemId = "plan-item-1",
                    startAt = end.minusSeconds(minutes * 60).toString(),
                    endAt = end.toString()
                )
            )
        }
        assertEquals(201, response.code())
        return user
    }

    @Test
    fun ranksStudentsByRecordedStudyTimeAndOpensAMembersActivity() {
        student("مریم", 2)
        val most = student("علی", 3)
        val me = student("سارا", 1)
        signIn(me)

        val model = CompetitiveLeagueViewModel.provideFactory(app).create(CompetitiveLeagueViewModel::class.java)
        compose.setContent { MyApplicationTheme { CompetitiveLeagueScreen(rememberNavController(), model = model) } }
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            model.uiState.value.members.isNotEmpty()
        }

        val state = model.uiState.value
        assertEquals(listOf("علی", "مریم", "سارا"), state.members.map { it.fullName })
        assertEquals(listOf(1, 2, 3), state.members.map { it.rank })
        assertEquals(listOf(180L, 120L, 60L), state.members.map { it.studySeconds })
        assertEquals(me.id, state.currentUserMember?.userId)
        compose.onAllNodesWithText("علی")[0].assertExists()

        // A tap on the leader opens their activity: today's study time from the server.
        compose.onAllNodesWithText("علی")[0].performClick()
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            model.uiState.value.memberDossier?.let { it.userId == most.id && it.todayStudySeconds == 180L } == true
        }
        compose.onNodeWithText("تعداد تست‌ها").assertExists()
    }
}
