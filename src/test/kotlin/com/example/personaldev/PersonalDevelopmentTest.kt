package com.example.personaldev

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.data.repository.PersonalDevelopmentRepositoryImpl
import com.example.network.ApiClient
import com.example.ui.features.personaldev.ContentDetailViewModel
import com.example.ui.features.personaldev.podcast.AndroidAudioPlayer
import com.example.ui.features.personaldev.podcast.PlaybackPhase
import com.example.ui.features.personaldev.podcast.PodcastContentState
import com.example.ui.features.personaldev.podcast.PodcastPlayerViewModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.backend.BackendStub
import stubs.backend.grantSubscription

/**
 * Personal development against the backend stand-in: a like that stays, the podcast player, and
 * the lock for a user without a subscription.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersonalDevelopmentTest {
    private lateinit var stub: BackendStub
    private lateinit var phone: String
    private val repository get() = PersonalDevelopmentRepositoryImpl(ApiClient.apiService)

    @Before
    fun signIn() {
        stub = BackendStub().start()
        System.setProperty("shetab.api.base.url", stub.baseUrl)
        ApiClient.init(ApplicationProvider.getApplicationContext<Application>())
        phone = "0912" + (1_000_000..9_999_999).random()
        val user = stub.state.createUser(phone)
        ApiClient.tokenManager!!.saveSession(stub.state.openSession(user), null, null, null)
        ApiClient.tokenManager!!.saveUserData(user.id, user.phone, "STUDENT", null)
    }

    @After
    fun stop() = stub.stop()

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun likedContentStaysLiked() {
        stub.grantSubscription(phone, "MONTHLY")
        val detail = ContentDetailViewModel("pd-1", repository)
        waitUntil { detail.uiState.value.content != null }
        detail.toggleLike()
        waitUntil { detail.uiState.value.isLiked }

        val reopened = ContentDetailViewModel("pd-1", repository)
        waitUntil { reopened.uiState.value.content != null }
        assertTrue(reopened.uiState.value.isLiked)
        assertEquals(1, reopened.uiState.value.likeCount)
    }

    @Test
    fun podcastPlaysPausesAndKeepsItsPosition() {
        stub.grantSubscription(phone, "MONTHLY")
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(stub.baseUrl + "personal-development/media/pd-2.wav"),
            ShadowMediaPlayer.MediaInfo(40_000, 0)
        )
        val player = PodcastPlayerViewModel("pd-2", repository, AndroidAudioPlayer())
        waitUntil { player.uiState.value.contentState is PodcastContentState.Ready }
        player.togglePlayPause()
        waitUntil { player.uiState.value.playback.phase == PlaybackPhase.Playing }
        assertEquals(40_000L, player.uiState.value.durationMs)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        player.togglePlayPause()
        val pausedAt = player.uiState.value.currentPositionMs
        assertEquals(PlaybackPhase.Paused, player.uiState.value.playback.phase)
        assertTrue(pausedAt >= 3_000)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(pausedAt, player.uiState.value.currentPositionMs)
        player.togglePlayPause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(PlaybackPhase.Playing, player.uiState.value.playback.phase)
        assertTrue(player.uiState.value.currentPositionMs in pausedAt + 1_000..pausedAt + 3_000)
    }

    @Test
    fun contentIsLockedWithoutASubscription() {
        val detail = ContentDetailViewModel("pd-1", repository)
        waitUntil { !detail.uiState.value.isLoading }
        assertTrue(detail.uiState.value.isForbidden)
        assertEquals("این قابلیت در اشتراک شما فعال نیست", detail.uiState.value.errorMessage)
    }
}
