package com.example.league

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.example.RunningApp
import com.example.network.ApiClient
import com.example.network.CreateStudyTimeEntryRequestDto
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The league tab of the competition hub: students ranked by the study time the server recorded. */
@RunWith(RobolectricTestRunner::class)
class CompetitiveLeagueTest {
    @get:Rule(order = 0)
    val app = RunningApp()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /** A student who records [minutes] of manual study time ending just now. */
    private fun student(phone: String, name: String, minutes: Long) {
        app.signIn(phone, name)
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
    }

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun ranksStudentsByRecordedStudyTimeAndOpensAMembersActivity() {
        student("09125550001", "مریم", 2)
        student("09125550002", "علی", 3)
        student("09121112233", "سارا", 1)

        app.launch("competition").use {
            waitForText("رتبه شما")
            // The window shows only the summary card; the podium lies below it.
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("علی"))
            // Each podium place holds the name, the points (a point a minute) and the rank.
            listOf(Triple("علی", "۳", "۱"), Triple("مریم", "۲", "۲"), Triple("سارا", "۱", "۳")).forEach { (name, points, rank) ->
                compose.onNode(hasText(name) and hasText(points) and hasText(rank)).assertExists()
            }

            // A tap on the leader opens their activity: today's study time from the server.
            compose.onNode(hasText("علی") and hasClickAction()).performClick()
            waitForText("۳ دقیقه")
            compose.onAllNodesWithText("۳ دقیقه").onFirst().assertExists()
        }
    }
}
