/*
 * Turns incoming Firebase Cloud Messaging pushes into either a background sync or a posted
 * notification, and forwards refreshed push tokens to PushTokenRegistrar on an IO coroutine. For a
 * message, onMessageReceived first checks for a silent sync message and hands it to SyncWorker.
 * Otherwise it resolves the title, body, route and channel from the notification payload or the
 * data map, makes sure the channels exist through createChannels, and posts a notification whose
 * tap opens MainActivity. The channel IDs that createChannels registers are the same strings that
 * onMessageReceived falls back to.
 */
package com.example.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.MainActivity
import com.example.data.worker.SyncWorker
import com.example.network.ApiClient
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each ID here must equal the literal picked in onMessageReceived's fallback, so that the channel
 * a notification is posted to has been registered.
 */
private const val CHANNEL_GENERAL = "shetab_general"

private const val CHANNEL_FEEDBACK = "peer_feedback"

private const val CHANNEL_SUPPORT = "shetab_support"

private const val CHANNEL_REMINDER = "shetab_reminder"

class ShetabFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // ApiClient is initialised here because this callback can run in a process that no
        // activity has started, and it must be ready before the send on the IO dispatcher.
        ApiClient.init(applicationContext)
        CoroutineScope(Dispatchers.IO).launch {
            PushTokenRegistrar.send(applicationContext, token)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        val data = message.data
        val hasAggregateData = data.containsKey("aggregateType") || data.containsKey("aggregateId")
        // Silent data-only sync messages only trigger a background sync
        if (message.notification == null && hasAggregateData && !data.containsKey("type")) {
            SyncWorker.enqueue(applicationContext)
            return
        }

        // Determine title/body based on available payloads (Notification OR Data)
        val title = message.notification?.title 
            ?: data["title"] 
            ?: "اعلان جدید شتاب"
            
        // The body falls back from the notification to "body" and then to "message". If none is
        // present the method returns before creating channels or posting, while a missing title
        // only gets the fixed default.
        val body = message.notification?.body 
            ?: data["body"] 
            ?: data["message"] 
            ?: return // Skip if no content to display
            
        // Extract custom keys
        val type = data["type"] ?: ""
        val actionRoute = data["actionRoute"] ?: data["action_route"]
        // An explicit "channelId" wins over the type mapping. With no channelId, type
        // "PEER_FEEDBACK" gives "peer_feedback", and an empty or unknown type gives
        // "shetab_general".
        val channelId = data["channelId"] ?: when (type) {
            "SUPPORT_TICKET_REPLY" -> "shetab_support"
            "SUBSCRIPTION_EXPIRY" -> "shetab_reminder"
            "PEER_FEEDBACK" -> "peer_feedback"
            else -> "shetab_general"
        }

        // Creating a channel whose ID already exists does not duplicate it, so calling this for
        // every message is harmless.
        createChannels()

        // Create intent to launch MainActivity with action_route if available
        val intent = Intent(this, MainActivity::class.java).apply {
            // With these flags, an existing MainActivity at the top of the task is reused and gets
            // this intent through onNewIntent rather than being stacked again.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("open_notifications", true)
            if (!actionRoute.isNullOrBlank()) {
                putExtra("action_route", actionRoute)
            }
        }

        // The fallback masks the clock with 0xFFFF, so it lies in 0–65535. The same value is the
        // PendingIntent request code, which keeps each notification's extras apart under
        // FLAG_UPDATE_CURRENT, and a repeated messageId replaces the earlier notification.
        val notificationId = message.messageId?.hashCode() ?: (System.currentTimeMillis().toInt() and 0xFFFF)

        val pendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val purpleLogo = NotificationIconHelper.createPurpleBackgroundLogo(this)

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(com.example.R.drawable.ic_notification_logo)
            .setColor(0xFF5020F9.toInt())
        
        // The large icon is optional: when the helper returns null, the notification shows only
        // the small icon.
        if (purpleLogo != null) {
            notificationBuilder.setLargeIcon(purpleLogo)
        }

        val notification = notificationBuilder.setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .build()

        try {
            NotificationManagerCompat.from(this).notify(notificationId, notification)
        } catch (e: Throwable) {
            // Never crash the service if posting fails
        }
    }
}

/**
 * Made at app start too, so a message that the system shows by itself finds its channel.
 */
fun Context.createChannels() {
    // Notification channels exist only from API 26, so older devices skip this and post without
    // channels.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager = getSystemService(NotificationManager::class.java)
        if (notificationManager != null) {
            val generalName = "اطلاعیه‌ها و پیام‌های عمومی"
            val generalDesc = "اعلان‌های همگانی، اطلاعیه‌ها و پیام‌های اداری"
            val generalChannel = NotificationChannel(CHANNEL_GENERAL, generalName, NotificationManager.IMPORTANCE_HIGH).apply {
                description = generalDesc
            }

            val peerName = "بازخورد لیگ و رقابت‌ها"
            val peerDesc = "بازخورد سایر دانش‌آموزان در لیگ"
            val peerChannel = NotificationChannel(CHANNEL_FEEDBACK, peerName, NotificationManager.IMPORTANCE_HIGH).apply {
                description = peerDesc
            }

            val supportName = "پشتیبانی و تیکت‌ها"
            val supportDesc = "پاسخ به تیکت‌های پشتیبانی دانش‌آموزان"
            val supportChannel = NotificationChannel(CHANNEL_SUPPORT, supportName, NotificationManager.IMPORTANCE_HIGH).apply {
                description = supportDesc
            }

            val reminderName = "یادآوری اشتراک و رویدادها"
            val reminderDesc = "یادآوری پایان اعتبار اشتراک و رویدادها"
            val reminderChannel = NotificationChannel(CHANNEL_REMINDER, reminderName, NotificationManager.IMPORTANCE_HIGH).apply {
                description = reminderDesc
            }

            notificationManager.createNotificationChannel(generalChannel)
            notificationManager.createNotificationChannel(peerChannel)
            notificationManager.createNotificationChannel(supportChannel)
            notificationManager.createNotificationChannel(reminderChannel)
        }
    }
}
