/*
 * Runs the app on Robolectric against the stub backend, with a subscription granted before launch,
 * and reaches items through the home screen's scrolling list. The like test opens the same item
 * again in a new launch by its route and expects the liked state and the count. The podcast test
 * registers a 40-second media file with ShadowMediaPlayer under the URL the app loads. It then
 * moves time with the main looper's idleFor and reads the play position from the progress slider's
 * semantics.
 */
package com.example.personaldev

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import com.example.RunningApp
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.backend.grantSubscription

/**
 * Personal development, opened from the home screen's feature list: a like that stays, and the
 * podcast player.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalDevelopmentTest {
    @get:Rule(order = 0)
    val app = RunningApp()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * fetchSemanticsNodes returns an empty list instead of throwing, so this polls until a match
     * appears or 15 seconds pass.
     */
    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(15_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /** Home -> personal development -> the item titled [title]. */
    private fun openFromLibrary(title: String) {
        // The home screen is taken to be the node with a vertical scroll range; all navigation
        // scrolls inside it.
        val home = SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
        waitFor(home)
        compose.onNode(home).performScrollToNode(hasText("رشد فردی"))
        compose.onNodeWithText("رشد فردی").performClick()
        waitFor(hasText(title))
        // Only the scrollable that contains the title is used, so the scroll happens in the list
        // that holds the item.
        compose.onNode(home and hasAnyDescendant(hasText(title))).performScrollToNode(hasText(title))
        // The title may show on more than one node, so the first is clicked.
        compose.onAllNodes(hasText(title)).onFirst().performClick()
    }

    @Test
    fun likedContentStaysLiked() {
        app.backend.grantSubscription(app.user!!.phone, "MONTHLY")
        app.launch().use {
            openFromLibrary("تکنیک پومودورو برای تمرکز بیشتر")
            waitFor(hasContentDescription("پسندیدن"))
            compose.onNodeWithContentDescription("پسندیدن").performClick()
            waitFor(hasContentDescription("پسندیده شد"))
        }
        // A separate launch by route, so the liked state cannot come from the first launch's
        // screen.
        app.launch("personal_dev_content/pd-1").use {
            waitFor(hasContentDescription("پسندیده شد"))
            compose.onNodeWithText("۱ پسند").assertExists()
        }
    }

    @Test
    fun podcastPlaysPausesAndKeepsItsPosition() {
        app.backend.grantSubscription(app.user!!.phone, "MONTHLY")
        // The shadow player plays only sources it has media info for: 40,000 ms long, with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(app.backend.baseUrl + "personal-development/media/pd-2.wav"),
            ShadowMediaPlayer.MediaInfo(40_000, 0)
        )
        val looper = shadowOf(Looper.getMainLooper())
        // The slider's progress fraction times 40,000 gives the position in ms; for example, 0.1
        // gives 4,000.
        fun position() = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .fetchSemanticsNode().config[SemanticsProperties.ProgressBarRangeInfo].current * 40_000
        app.launch().use {
            openFromLibrary("چطور استرس امتحان را کنترل کنیم")
            waitFor(hasContentDescription("پخش"))
            compose.onNodeWithContentDescription("پخش").performScrollTo().performClick()
            waitFor(hasContentDescription("توقف"))
            // The track length is shown in Persian digits as forty seconds.
            compose.onNodeWithText("۰۰:۴۰").assertExists()

            // Moves the main looper's clock 5 seconds while playing.
            looper.idleFor(Duration.ofSeconds(5))
            compose.onNodeWithContentDescription("توقف").performClick()
            waitFor(hasContentDescription("پخش"))
            val pausedAt = position()
            // At least 3,000 ms after 5 seconds of play, which leaves slack for timing.
            assertTrue(pausedAt >= 3_000)

            looper.idleFor(Duration.ofSeconds(5))
            // While paused, 5 more seconds must not move the position.
            assertEquals(pausedAt, position())
            compose.onNodeWithContentDescription("پخش").performClick()
            looper.idleFor(Duration.ofSeconds(2))
            compose.onNodeWithContentDescription("توقف").assertExists()
            val resumedAt = position()
            // After 2 seconds of play the position must land 1,000 to 4,000 ms past the pause;
            // paused at 5,000, the allowed range is 6,000 to 9,000.
            assertTrue("paused at $pausedAt, then $resumedAt", resumedAt in pausedAt + 1_000..pausedAt + 4_000)
        }
    }
}
