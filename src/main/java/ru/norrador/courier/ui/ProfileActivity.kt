/*
 * Shows the signed-in courier's profile and lets them change sound, vibration and theme, or log
 * out. Each setting is written to SettingsStorage as soon as its control changes. A theme change
 * applies the theme app-wide and recreates the activity, so onCreate runs again and refetches the
 * profile. Logging out stops the notification polling service, clears the stored token and user
 * fields, and opens the login screen.
 */
package ru.norrador.courier.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.norrador.courier.NorradorApp
import ru.norrador.courier.databinding.ActivityProfileBinding
import ru.norrador.courier.network.ApiClient
import ru.norrador.courier.service.NotificationPollService
import ru.norrador.courier.storage.SettingsStorage
import ru.norrador.courier.storage.TokenStorage

class ProfileActivity : AppCompatActivity() {
    private lateinit var binding: ActivityProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backBtn.setNavigationOnClickListener { finish() }

        // Settings
        binding.soundSwitch.isChecked = SettingsStorage.soundEnabled
        // Initial states are set before the listeners are attached, so filling in the controls
        // does not write back to storage.
        binding.vibrateSwitch.isChecked = SettingsStorage.vibrateEnabled
        binding.soundSwitch.setOnCheckedChangeListener { _, v -> SettingsStorage.soundEnabled = v }
        binding.vibrateSwitch.setOnCheckedChangeListener { _, v -> SettingsStorage.vibrateEnabled = v }

        val current = SettingsStorage.theme
        // Any stored value other than "light" selects the dark button, so the stored "neon" maps
        // to dark.
        binding.themeGroup.check(if (current == "light") binding.themeLight.id else binding.themeDark.id)
        binding.themeGroup.setOnCheckedChangeListener { _, checkedId ->
            val newTheme = if (checkedId == binding.themeLight.id) "light" else "neon"
            // Skipping an unchanged theme avoids a needless recreate().
            if (newTheme != SettingsStorage.theme) {
                SettingsStorage.theme = newTheme
                NorradorApp.applyTheme(newTheme)
                recreate()
            }
        }

        binding.logoutBtn.setOnClickListener {
            // Polling is stopped before the stored credentials are cleared.
            NotificationPollService.stop(this)
            TokenStorage.token = null
            TokenStorage.userId = null
            TokenStorage.userName = null
            // CLEAR_TOP with NEW_TASK brings the login screen up and clears any copy of it already
            // in the task, and finish() then drops this screen.
            startActivity(Intent(this, LoginActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            ))
            finish()
        }

        // The profile is fetched only on creation, unlike the history list, so it refreshes only
        // after a theme change or a fresh launch.
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                val me = ApiClient.service.me()
                binding.name.text = me.name
                // Optional fields show a dash when the server sends null.
                binding.email.text = me.email ?: "—"
                binding.phone.text = me.phone ?: "—"
                binding.transport.text = me.transportType ?: "—"
            } catch (e: Exception) {
                // On failure the fields keep their layout defaults and only this long toast
                // reports the error.
                Toast.makeText(this@ProfileActivity, "Ошибка: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
}
