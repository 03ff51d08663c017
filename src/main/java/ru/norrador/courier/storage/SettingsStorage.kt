/*
 * Exposes app settings as properties that read and write the preferences file shared with the
 * session and credential stores. Each setter writes with apply, so the new value is visible to the
 * next read at once. init must run first, or any access throws.
 */
package ru.norrador.courier.storage

import android.content.Context
import android.content.SharedPreferences

/** Настройки приложения: тема, принятая оферта, звук и вибрация уведомлений. */
object SettingsStorage {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("norrador_prefs", Context.MODE_PRIVATE)
    }

    /**
     * Defaults to neon when the key is unset; the elvis covers getString's nullable return type.
     */
    var theme: String
        get() = prefs.getString("theme", "neon") ?: "neon"
        set(v) = prefs.edit().putString("theme", v).apply()
    var offerAccepted: Boolean
        get() = prefs.getBoolean("offer_accepted", false)
        set(v) = prefs.edit().putBoolean("offer_accepted", v).apply()
    /**
     * Sound and vibration both default to on until the user turns them off.
     */
    var soundEnabled: Boolean
        get() = prefs.getBoolean("sound_enabled", true)
        set(v) = prefs.edit().putBoolean("sound_enabled", v).apply()
    var vibrateEnabled: Boolean
        get() = prefs.getBoolean("vibrate_enabled", true)
        set(v) = prefs.edit().putBoolean("vibrate_enabled", v).apply()
}
