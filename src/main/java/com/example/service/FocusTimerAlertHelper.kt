/*
 * Keeps at most one alert player alive in a shared field. Both public methods are synchronized on
 * the object, so a new alert first stops and releases the old player. Sound and notification run
 * in separate try blocks, so a failure to create the player still lets the notification post, and
 * notification errors are swallowed.
 */
package com.example.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.core.app.NotificationCompat
import com.example.MainActivity
import com.example.R

/**
 * The alert at the end of a focus or break period: plays R.raw.alert once and posts a notification
 * that opens the timer of the task again.
 */
object FocusTimerAlertHelper {
    /**
     * Changing this id creates a new channel, and settings the user made on the old one don't
     * carry over.
     */
    private const val CHANNEL_ID = "focus_timer_alert_channel"
    /**
     * A fixed id, so each alert replaces the previous notification instead of stacking.
     */
    private const val NOTIFICATION_ID = 8422

    private var player: MediaPlayer? = null

    @Synchronized
    fun triggerRunFinishedAlert(appContext: Context, isFocus: Boolean, taskTitle: String, taskId: String) {
        stopAlertSound()
        try {
            // create returns null if the resource can't be prepared, which leaves player null.
            // USAGE_ALARM plays the sound as an alarm.
            player = MediaPlayer.create(
                appContext,
                R.raw.alert,
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
                0
            )?.apply {
                // Releases the player and clears the field as soon as playback ends.
                setOnCompletionListener { stopAlertSound() }
                start()
            }
        } catch (_: Exception) {
            player = null
        }
        try {
            // Without a NotificationManager the alert is sound only.
            val manager = appContext.getSystemService(NotificationManager::class.java) ?: return
            // Creating a channel that already exists doesn't recreate it, so this can run on every
            // alert.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "پایان دوره تمرکز", NotificationManager.IMPORTANCE_HIGH)
            )
            // CLEAR_TOP with SINGLE_TOP brings an open MainActivity to the front and hands it the
            // extra, instead of stacking a new one.
            val openIntent = Intent(appContext, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("resume_timer_task_id", taskId)
            }
            // A fixed request code with FLAG_UPDATE_CURRENT means each alert overwrites the
            // extras, so the notification opens the latest taskId.
            val pending = PendingIntent.getActivity(
                appContext, 2, openIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val notification = NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setContentTitle(taskTitle)
                .setContentText(if (isFocus) "زمان این دوره مطالعه تمام شد" else "زمان استراحت تمام شد")
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()
            manager.notify(NOTIFICATION_ID, notification)
        } catch (_: Exception) {
        }
    }

    @Synchronized
    fun stopAlertSound() {
        // Returns at once when nothing is playing. Clearing the field first means no later call
        // releases the same player twice.
        val current = player ?: return
        player = null
        // stop can throw when the player is in the wrong state, and release still runs afterwards.
        try {
            current.stop()
        } catch (_: Exception) {
        }
        current.release()
    }
}
