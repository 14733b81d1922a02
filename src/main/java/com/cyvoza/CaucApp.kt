/*
 * Registers three notification channels when the app process starts, so they exist before any
 * screen or service posts a notification. The channel ids are public constants that notification
 * builders must use, and a notification posted to an unknown id is not shown on Android 8.0 and
 * later. Below Android 8.0 nothing is created because channels don't exist there.
 */
package com.cyvoza

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

class CaucApp : Application() {

    override fun onCreate() {
        super.onCreate()
        createNotificationChannels()
    }

    private fun createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val general = NotificationChannel(
                CHANNEL_GENERAL,
                "General Notifications",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "General system notifications"
            }

            val messages = NotificationChannel(
                CHANNEL_MESSAGES,
                "Messages",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Conversation and message notifications"
            }

            val deadlines = NotificationChannel(
                CHANNEL_DEADLINES,
                "Deadlines",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Assignment and deadline reminders"
            }

            val nm = getSystemService(NotificationManager::class.java)
            // Re-creating an existing id on every launch is harmless: the system updates the name
            // and description but keeps any importance the user has changed.
            nm.createNotificationChannels(listOf(general, messages, deadlines))
        }
    }

    companion object {
        /**
         * These ids persist on the device, so renaming one creates a new channel and leaves the
         * old one in the system settings.
         */
        const val CHANNEL_GENERAL = "cauc_general"
        const val CHANNEL_MESSAGES = "cauc_messages"
        const val CHANNEL_DEADLINES = "cauc_deadlines"
    }
}
