package com.example.ui.features.personaldev.podcast

import android.media.AudioAttributes
import android.media.MediaPlayer

/**
 * The audio the podcast player drives: one stream at a time, prepared asynchronously. Times are in
 * milliseconds; [duration] and [currentPosition] are 0 until the stream is ready.
 */
interface AudioPlayer {
    val duration: Long
    val currentPosition: Long

    /**
     * Replaces any earlier stream. [onReady] runs once the stream can play, [onCompleted] when it
     * reaches its end and [onError] when it cannot be loaded or played.
     */
    fun prepare(url: String, onReady: () -> Unit, onCompleted: () -> Unit, onError: (String) -> Unit)
    fun play()
    fun pause()
    fun seekTo(positionMs: Long)
    fun setSpeed(speed: Float)
    fun release()
}

/**
 * [AudioPlayer] over the platform's [MediaPlayer]. A speed set while paused is applied on the next
 * [play], since setting it on a paused player would start playback.
 */
class AndroidAudioPlayer : AudioPlayer {
    private var player: MediaPlayer? = null
    private var isPrepared = false
    private var speed = 1f

    override val duration: Long
        get() = player?.takeIf { isPrepared }?.duration?.toLong()?.coerceAtLeast(0L) ?: 0L

    override val currentPosition: Long
        get() = player?.takeIf { isPrepared }?.currentPosition?.toLong()?.coerceAtLeast(0L) ?: 0L

    override fun prepare(url: String, onReady: () -> Unit, onCompleted: () -> Unit, onError: (String) -> Unit) {
        release()
        val created = MediaPlayer()
        player = created
        created.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
        )
        created.setOnPreparedListener {
            isPrepared = true
            onReady()
        }
        created.setOnCompletionListener { onCompleted() }
        created.setOnErrorListener { _, what, extra ->
            isPrepared = false
            onError("خطا در پخش صوت ($what/$extra)")
            true
        }
        try {
            created.setDataSource(url)
            created.prepareAsync()
        } catch (e: Exception) {
            onError(e.localizedMessage ?: "خطا در بارگذاری صوت")
        }
    }

    override fun play() {
        val active = player?.takeIf { isPrepared } ?: return
        active.start()
        if (speed != 1f) active.playbackParams = active.playbackParams.setSpeed(speed)
    }

    override fun pause() {
        player?.takeIf { isPrepared && it.isPlaying }?.pause()
    }

    override fun seekTo(positionMs: Long) {
        player?.takeIf { isPrepared }?.seekTo(positionMs.toInt())
    }

    override fun setSpeed(speed: Float) {
        this.speed = speed
        val active = player?.takeIf { isPrepared && it.isPlaying } ?: return
        active.playbackParams = active.playbackParams.setSpeed(speed)
    }

    override fun release() {
        player?.release()
        player = null
        isPrepared = false
    }
}
