/*
 * Posts one high-priority notification that reopens MainActivity when tapped. On Android O and
 * later it creates its channel first. Every call uses the same fixed id, so a new post replaces
 * the earlier one instead of stacking beside it.
 */
package com.example.ui.features.studyplan.ai

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.MainActivity
import com.example.R

object SmartPlanNotificationHelper {

    private const val CHANNEL_ID = "smart_plan_ready"
    private const val CHANNEL_NAME = "برنامه\u200cریزی هوشمند"
    private const val NOTIFICATION_ID = 401

    fun showPlanReadyNotification(context: Context) {
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a second channel, so running this on every call keeps one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            )
            val manager = context.getSystemService(NotificationManager::class.java)
            manager?.createNotificationChannel(channel)
        }

        val intent = Intent(context, MainActivity::class.java).apply {
            // With CLEAR_TOP and SINGLE_TOP together, a tap reuses a MainActivity already in the
            // task and clears anything above it, instead of opening another copy.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // The request code is NOTIFICATION_ID, so FLAG_UPDATE_CURRENT updates the earlier
        // PendingIntent with that code in place. FLAG_IMMUTABLE is needed when targeting API 31
        // and above.
        val pendingIntent = PendingIntent.getActivity(
            context,
            NOTIFICATION_ID,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification: Notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("برنامه درسی شما آماده شد!")
            .setContentText("رایا برنامه هوشمند و شخصی\u200cسازی شده شما را تنظیم کرد. برای مشاهده کلیک کنید.")
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .build()

        // runCatching swallows any exception from notify, so a failed post is dropped silently and
        // the caller gets no signal.
        runCatching {
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
        }
    }
}
