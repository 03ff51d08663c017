/*
 * Courier home screen. On create it asks once for notification and location permissions, shows the
 * stored user name and links each tile to its screen. While resumed, it reloads online status,
 * order counts and stats every five seconds and whenever the poll service reports notifications;
 * onPause removes both hooks. The toggle flips the shown state at once, sends it to the server,
 * then starts or stops the poll service, restoring the old state on failure. isOnline is shared by
 * loadCounts and toggleOnline, so whichever response lands last decides what is shown.
 */
package ru.norrador.courier.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import ru.norrador.courier.R
import ru.norrador.courier.databinding.ActivityHomeBinding
import ru.norrador.courier.model.OnlineRequest
import ru.norrador.courier.network.ApiClient
import ru.norrador.courier.service.NotificationPollService
import ru.norrador.courier.storage.TokenStorage

class HomeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityHomeBinding
    /**
     * Local copy of the server's online flag; renderOnline draws from it and both loadCounts and
     * toggleOnline overwrite it.
     */
    private var isOnline = false
    /**
     * Kept so a new tap cancels the previous request and only the latest toggle completes.
     */
    private var onlineToggleJob: Job? = null
    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself after each load, so the single post in onResume keeps a 5000 ms loop running
     * until onPause removes it.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            loadCounts()
            refreshHandler.postDelayed(this, REFRESH_INTERVAL_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Единый запрос прав на старте: push-уведомления (Android 13+) и геолокация.
        val perms = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED) {
            perms.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        // Location is requested only when neither fine nor coarse is granted; both are asked
        // together so the user may grant approximate location only.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            perms.add(Manifest.permission.ACCESS_FINE_LOCATION)
            perms.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        if (perms.isNotEmpty()) ActivityCompat.requestPermissions(this, perms.toTypedArray(), REQ_NOTIF)

        binding.greeting.text = TokenStorage.userName ?: "Курьер"
        binding.profileBtn.setOnClickListener { startActivity(Intent(this, ProfileActivity::class.java)) }
        binding.tileActiveOrders.setOnClickListener { startActivity(Intent(this, ActiveOrdersActivity::class.java)) }
        binding.tileExchange.setOnClickListener { startActivity(Intent(this, ExchangeActivity::class.java)) }
        binding.tileStats.setOnClickListener { startActivity(Intent(this, StatsActivity::class.java)) }
        binding.tileSupport.setOnClickListener { startActivity(Intent(this, SupportActivity::class.java)) }
        binding.tileRental.setOnClickListener { startActivity(Intent(this, RentalActivity::class.java)) }
        binding.onlineToggle.setOnClickListener { toggleOnline() }
    }

    override fun onResume() {
        super.onResume()
        loadCounts()
        // The callback may arrive off the main thread, hence runOnUiThread before touching views.
        NotificationPollService.setOnNotificationsReceived {
            runOnUiThread { loadCounts() }
        }
        // Delayed rather than immediate because loadCounts has just run above.
        refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS)
    }

    override fun onPause() {
        super.onPause()
        // Cleared so the service stops calling into an activity that is no longer visible.
        NotificationPollService.setOnNotificationsReceived(null)
        refreshHandler.removeCallbacks(refreshRunnable)
    }

    private fun loadCounts() {
        // Requests run one after another, so a failure midway leaves the fields set before it
        // updated and the rest stale; a blocked account instead replaces this screen with
        // BlockedActivity.
        lifecycleScope.launch {
            try {
                val me = ApiClient.service.me()
                isOnline = me.isOnline
                renderOnline()
                // Restarts polling whenever the server reports online, for example after the app
                // process was restarted.
                if (isOnline) NotificationPollService.start(this@HomeActivity)
                val active = ApiClient.service.myOrders().size
                val exchange = ApiClient.service.exchange().size
                binding.activeCount.text = active.toString()
                binding.exchangeCount.text = exchange.toString()
                val s = ApiClient.service.myStats()
                // toInt truncates, so earnings of 349.9 show as 349.
                binding.statsHint.text = "Сегодня: ${s.deliveredToday}  ·  ${s.earnedToday.toInt()} ₽"
                binding.balanceHint.text = "Баланс: ${s.balance.toInt()} ₽"
            } catch (e: Exception) {
                if (ApiClient.accountBlocked) {
                    BlockedActivity.show(this@HomeActivity); finish(); return@launch
                }
                Toast.makeText(this@HomeActivity, "Не удалось загрузить данные: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun toggleOnline() {
        // Optimistic update: the old value is saved, the UI flips immediately and the button stays
        // disabled until the request finishes.
        onlineToggleJob?.cancel()
        val newValue = !isOnline
        val previous = isOnline
        isOnline = newValue
        renderOnline()
        binding.onlineToggle.isEnabled = false
        onlineToggleJob = lifecycleScope.launch {
            try {
                ApiClient.service.setOnline(OnlineRequest(newValue))
                if (newValue) {
                    NotificationPollService.start(this@HomeActivity)
                    promptIgnoreBatteryOptimizations()
                } else {
                    NotificationPollService.stop(this@HomeActivity)
                }
            } catch (e: CancellationException) {
                // Отменённый запрос статус не откатывает.
                throw e
            } catch (e: Exception) {
                // Restores the value captured before the flip, undoing the optimistic change.
                isOnline = previous
                renderOnline()
                Toast.makeText(
                    this@HomeActivity,
                    "Не удалось переключить статус: ${e.message}",
                    Toast.LENGTH_SHORT,
                ).show()
            } finally {
                // Runs on success, failure and cancellation alike, so the button is never left
                // disabled.
                binding.onlineToggle.isEnabled = true
            }
        }
    }

    @SuppressLint("BatteryLife")
    private fun promptIgnoreBatteryOptimizations() {
        // Просим исключение из оптимизации энергопотребления; показываем ровно один раз.
        val pm = getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
        // No prompt when the app is already exempt from battery optimization.
        if (pm.isIgnoringBatteryOptimizations(packageName)) return
        val prefs = getSharedPreferences("norrador_prefs", MODE_PRIVATE)
        if (prefs.getBoolean(KEY_BATTERY_PROMPT_SHOWN, false)) return
        // The flag is saved before launching, so the prompt is not repeated even if both intents
        // fail.
        prefs.edit().putBoolean(KEY_BATTERY_PROMPT_SHOWN, true).apply()
        try {
            startActivity(
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    .setData(Uri.parse("package:$packageName"))
            )
        } catch (e: Exception) {
            // Если прямой запрос недоступен — открываем общий список настроек.
            try {
                // Fallback opens the general battery optimization list when the per-app request
                // cannot start.
                startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            } catch (ignored: Exception) { /* нечего показывать */ }
        }
    }

    /**
     * Text and tint follow isOnline: green "ОНЛАЙН" when true, red "ОФФЛАЙН" otherwise.
     */
    private fun renderOnline() {
        binding.onlineToggle.text = if (isOnline) "ОНЛАЙН" else "ОФФЛАЙН"
        val colorRes = if (isOnline) R.color.online_green else R.color.offline_red
        binding.onlineToggle.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, colorRes))
    }

    companion object {
        private const val REQ_NOTIF = 101
        private const val REFRESH_INTERVAL_MS = 5000L
        private const val KEY_BATTERY_PROMPT_SHOWN = "battery_prompt_shown_v1"
    }
}
