/*
 * Plays one focus-music track at a time through a single MediaPlayer, using a non-empty cached
 * file when one exists and otherwise streaming the resolved URL while a background coroutine
 * downloads it into the cache. Each playTrack call first stops and discards the previous player,
 * then builds a new one whose prepared, completion and error listeners update shared state and may
 * call playTrack again. Deferred restarts check that currentTrack still has the same id, so a
 * newer selection is never overridden.
 */
package com.example.ui.features.studyplan

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import com.example.network.ApiClient
import com.example.network.FocusMusicDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FocusAudioPlayer(
    private val context: Context,
    private val cacheManager: FocusMusicCacheManager = FocusMusicCacheManager(context)
) {
    /**
     * Null until a data source has been set, and set back to null by stop.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * True only from the prepared callback until the next stop or error; the getters and pause
     * query the player only while it is set.
     */
    private var isPrepared = false
    var currentTrack: FocusMusicDto? = null
        private set
    /**
     * Read by the completion listener and passed on by automatic restarts, so a value set by
     * setLoop carries over into replays.
     */
    var isLoopEnabled: Boolean = true
        private set

    // Coroutine scope for background caching and error recovery
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Any exception from the player is reported as not playing.
     */
    val isPlaying: Boolean
        get() = try {
            isPrepared && (mediaPlayer?.isPlaying ?: false)
        } catch (e: Exception) {
            false
        }

    val currentPositionMs: Long
        get() = try {
            if (isPrepared) (mediaPlayer?.currentPosition?.toLong() ?: 0L) else 0L
        } catch (e: Exception) {
            0L
        }

    /**
     * Falls back to the track's declared length when the player is unprepared or reports a
     * non-positive duration; for example, durationSeconds 180 with a player duration of -1 gives
     * 180000.
     */
    val durationMs: Long
        get() = try {
            if (isPrepared) {
                val d = (mediaPlayer?.duration?.toLong() ?: 0L)
                if (d > 0L) d else (currentTrack?.durationSeconds ?: 0) * 1000L
            } else {
                (currentTrack?.durationSeconds ?: 0) * 1000L
            }
        } catch (e: Exception) {
            0L
        }

    /**
     * Plays a FocusMusicDto track, automatically caching it locally if not cached.
     */
    fun playTrack(
        track: FocusMusicDto,
        loop: Boolean = true,
        onPrepared: (() -> Unit)? = null,
        onError: ((String) -> Unit)? = null
    ) {
        stop()
        // A track with this fixed title or the id silence is recorded as current, but no player is
        // built, so nothing plays.
        if (track.title == "سکوت ملو" || track.id == "silence") {
            currentTrack = track
            return
        }
        
        currentTrack = track
        isLoopEnabled = loop
        
        var createdPlayer: MediaPlayer? = null
        // The error listener reads this flag only after the lines below have set it. A failure
        // while streaming can therefore fall back to the cache, while a failing cached source
        // reports the error instead of retrying endlessly.
        var fromCache = false
        try {
            val player = MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                )
                isLooping = loop
                
                // Playback starts here because prepareAsync completes later, on a callback.
                setOnPreparedListener { mp ->
                    isPrepared = true
                    try {
                        mp.start()
                    } catch (e: Exception) {
                        // Ignore
                    }
                    onPrepared?.invoke()
                }
                
                // Checks the current isLoopEnabled rather than the loop argument, so a later
                // setLoop call is honored.
                setOnCompletionListener { mp ->
                    // If the loop is enabled, restart
                    if (isLoopEnabled) {
                        try {
                            mp.seekTo(0)
                            mp.start()
                        } catch (e: Exception) {
                            // Ignore
                        }
                    }
                }
                
                // After the player is reset, a retry is posted to the main thread only if a
                // non-empty cached file exists and this player was not already using it. Returning
                // true marks the error as handled.
                setOnErrorListener { mp, what, extra ->
                    isPrepared = false
                    try {
                        mp.reset()
                    } catch (e: Exception) {
                        // Ignore
                    }
                    
                    // Try local cached file if it exists
                    val localFile = cacheManager.getCachedFile(track.id)
                    if (localFile != null && localFile.exists() && localFile.length() > 0 && !fromCache) {
                        scope.launch(Dispatchers.Main) {
                            if (currentTrack?.id == track.id) {
                                playTrack(track, isLoopEnabled, onPrepared, onError)
                            }
                        }
                    } else {
                        onError?.invoke("MediaPlayer error: what=$what, extra=$extra")
                    }
                    true
                }
            }
            
            createdPlayer = player
            val localFile = cacheManager.getCachedFile(track.id)
            // If resolveMediaUrl returns null, the raw mediaUrl is used unchanged.
            val resolvedUrl = ApiClient.resolveMediaUrl(track.mediaUrl) ?: track.mediaUrl
            
            if (localFile != null && localFile.exists() && localFile.length() > 0) {
                localFile.inputStream().use { fis ->
                    player.setDataSource(fis.fd)
                }
                fromCache = true
                player.prepareAsync()
            } else if (resolvedUrl.isNotBlank()) {
                // Stream remote URL while simultaneously downloading it in background
                player.setDataSource(resolvedUrl)
                player.prepareAsync()
                
                // Background download caching
                scope.launch {
                    val downloaded = cacheManager.downloadToCache(track.id, resolvedUrl)
                    if (downloaded != null && currentTrack?.id == track.id) {
                        // Restart from the cached file while the stream is not yet playing
                        if (!isPrepared) {
                            withContext(Dispatchers.Main) {
                                if (currentTrack?.id == track.id) {
                                    playTrack(track, isLoopEnabled, onPrepared, onError)
                                }
                            }
                        }
                    }
                }
            } else {
                // Released here because it was never stored in mediaPlayer.
                player.release()
                onError?.invoke("No media source available for track ${track.title}")
                return
            }
            // Stored only after a source was set; on an exception the catch below releases
            // createdPlayer instead.
            mediaPlayer = player
        } catch (e: Exception) {
            isPrepared = false
            createdPlayer?.release()
            onError?.invoke(e.message ?: "Failed to start audio playback")
        }
    }

    fun pause() {
        try {
            // Does nothing before preparation or while already paused.
            if (isPrepared && isPlaying) {
                mediaPlayer?.pause()
            }
        } catch (e: Exception) {
            // Ignore
        }
    }

    /**
     * Without a prepared player, the current track is replayed from the start without the original
     * callbacks; a silence track is never replayed.
     */
    fun resume() {
        val track = currentTrack
        if (!isPrepared || mediaPlayer == null) {
            if (track != null && track.title != "سکوت ملو" && track.id != "silence") {
                playTrack(track, isLoopEnabled)
            }
            return
        }
        try {
            if (!isPlaying) {
                mediaPlayer?.start()
            }
        } catch (e: Exception) {
            if (track != null && track.title != "سکوت ملو" && track.id != "silence") {
                playTrack(track, isLoopEnabled)
            }
        }
    }

    /**
     * Clearing isPrepared first makes the getters return defaults during teardown, and mediaPlayer
     * is cleared even when a player call throws.
     */
    fun stop() {
        try {
            isPrepared = false
            mediaPlayer?.stop()
            mediaPlayer?.reset()
            mediaPlayer?.release()
        } catch (e: Exception) {
            // Ignore
        }
        mediaPlayer = null
    }

    /**
     * Updates both the stored flag, which restarts reuse, and the live player.
     */
    fun setLoop(loop: Boolean) {
        isLoopEnabled = loop
        try {
            mediaPlayer?.isLooping = loop
        } catch (e: Exception) {
            // Ignore
        }
    }

    /**
     * Unlike stop, this also forgets the current track, so a later resume does nothing.
     */
    fun release() {
        stop()
        currentTrack = null
    }
}
