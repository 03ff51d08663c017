/*
 * Initializes token, settings and credentials storage, applies the saved theme and initializes the
 * API client when the process starts. SettingsStorage.init must run before its theme is read. One
 * lifecycle callback counts resumed activities and tells NotificationPollService the app is in the
 * foreground on each resume, and in the background only when the count reaches zero.
 */
package ru.norrador.courier

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import ru.norrador.courier.network.ApiClient
import ru.norrador.courier.service.NotificationPollService
import ru.norrador.courier.storage.CredentialsStorage
import ru.norrador.courier.storage.SettingsStorage
import ru.norrador.courier.storage.TokenStorage

class NorradorApp : Application() {
    override fun onCreate() {
        super.onCreate()
        TokenStorage.init(this)
        SettingsStorage.init(this)
        CredentialsStorage.init(this)
        applyTheme(SettingsStorage.theme)
        ApiClient.init()

        // Считаем активности в состоянии resumed и сообщаем NotificationPollService,
        // находится ли приложение на переднем плане.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // One counter serves every activity, because a single callback object is registered
            // for the whole app.
            private var resumedCount = 0
            override fun onActivityCreated(a: Activity, s: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {
                resumedCount++
                NotificationPollService.setAppIsInForeground(true)
            }
            override fun onActivityPaused(a: Activity) {
                // Clamped at zero so an extra pause cannot push the count negative; with two
                // resumed activities, pausing one leaves 1 and foreground stays true.
                resumedCount = (resumedCount - 1).coerceAtLeast(0)
                if (resumedCount == 0) NotificationPollService.setAppIsInForeground(false)
            }
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, s: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
    }

    companion object {
        fun applyTheme(theme: String) {
            val mode = when (theme) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                else -> AppCompatDelegate.MODE_NIGHT_YES // any other value → dark
            }
            AppCompatDelegate.setDefaultNightMode(mode)
        }
    }
}
