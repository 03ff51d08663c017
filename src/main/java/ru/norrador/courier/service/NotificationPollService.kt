/*
 * Runs a foreground service whose onCreate starts one polling loop on the main dispatcher. Each
 * round reads the stored since mark, calls poll, saves the returned ts and handles each
 * notification. It then invokes the UI callback and reports the last known location, and waits
 * five seconds before the next round. Network and server errors are ignored so the loop keeps
 * going. The UI controls it through the companion: start and stop, the foreground flag that
 * decides whether system notifications are shown, the refresh callback, and the map of playing
 * sounds that it can stop per order.
 */
package ru.norrador.courier.service

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.media.MediaPlayer
import android.os.Build
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.norrador.courier.R
import ru.norrador.courier.model.LocationReport
import ru.norrador.courier.model.Notification
import ru.norrador.courier.network.ApiClient
import ru.norrador.courier.storage.SettingsStorage
import ru.norrador.courier.ui.LoginActivity

/**
 * Пока курьер онлайн, опрашивает сервер на новые уведомления: проигрывает звук заказа,
 * вибрирует, показывает системное уведомление в фоне и сообщает Home, а также отправляет
 * местоположение курьера.
 */
class NotificationPollService : Service() {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Main keeps handle and
     * the players map on one thread; the suspend Retrofit calls do not block it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /** The poll mark outlives the service, so a restarted service does not replay alerts. */
    private val prefs by lazy { getSharedPreferences("norrador_prefs", MODE_PRIVATE) }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * onCreate runs once per service instance, so repeated start calls do not start a second
     * polling loop.
     */
    override fun onCreate() {
        super.onCreate()
        val nm = getSystemService(NotificationManager::class.java)
        // Channels must exist before startForeground on Android O and later, and creating an
        // existing channel again changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(NotificationChannel(CHANNEL_SERVICE, "Онлайн", NotificationManager.IMPORTANCE_LOW))
            nm.createNotificationChannel(NotificationChannel(CHANNEL_ORDERS, "Заказы", NotificationManager.IMPORTANCE_HIGH))
        }
        // A service started with startForegroundService must call startForeground soon or the
        // system stops it, so this runs first in onCreate.
        startForeground(FOREGROUND_ID, NotificationCompat.Builder(this, CHANNEL_SERVICE)
            .setSmallIcon(R.drawable.dot_green)
            .setContentTitle("Вы онлайн")
            .setContentText("Ожидаем новые заказы")
            .build())
        scope.launch {
            while (isActive) {
                try {
                    // The catch also swallows CancellationException; after scope.cancel the delay
                    // below then throws, which ends the loop.
                    pollOnce()
                } catch (e: Exception) {
                    // Сеть недоступна — пробуем на следующем круге.
                }
                // The wait starts after the round ends, so rounds are five seconds plus the
                // round's own time apart.
                delay(POLL_INTERVAL_MS)
            }
        }
    }

    /**
     * After the process is killed the system re-creates the service, and onCreate resumes polling
     * from the saved mark.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        // Cancels the loop first, so no new sounds start while the playing ones are released.
        scope.cancel()
        stopAllOrderSounds()
        super.onDestroy()
    }

    private suspend fun pollOnce() {
        // The first poll on a device sends 0.
        val res = ApiClient.service.poll(prefs.getLong(KEY_POLL_SINCE, 0L))
        // The mark is saved before handling, so if handling throws, those notifications are not
        // fetched again; apply writes to disk in the background.
        prefs.edit().putLong(KEY_POLL_SINCE, res.ts).apply()
        res.notifications.forEach { handle(it) }
        // The callback runs only when something arrived, once per round and not once per
        // notification.
        if (res.notifications.isNotEmpty()) onNotificationsReceived?.invoke()
        // Runs only after a successful poll, so a round whose poll throws sends no location.
        reportLocation()
    }

    /**
     * Plays a sound, vibrates and shows a system notification, each on its own condition. Sounds
     * are keyed by orderId, or "notification:<id>" when there is no order; a notification with id
     * 7 and no order uses "notification:7".
     */
    private fun handle(n: Notification) {
        if (SettingsStorage.soundEnabled) {
            val raw = if (n.sound == "long") R.raw.alert_long else R.raw.alert_short
            // MediaPlayer.create returns null when the sound cannot be opened.
            MediaPlayer.create(this, raw)?.let { player ->
                val key = n.orderId ?: "notification:${n.id}"
                // A new alert for the same key stops and frees the old player, so sounds for one
                // order never overlap.
                players.remove(key)?.release()
                players[key] = player
                // Removes by value, because the key for this player may already hold a newer one.
                player.setOnCompletionListener { done ->
                    players.values.remove(done); done.release()
                }
                player.start()
            }
        }
        if (SettingsStorage.vibrateEnabled) {
            getSystemService(Vibrator::class.java)
                ?.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE))
        }
        // Shown only while no screen has reported itself in the foreground; a notification with
        // the same id replaces the one already shown.
        if (!appInForeground) {
            // Tapping it opens LoginActivity; every notification reuses request code 0 with the
            // same intent.
            val open = PendingIntent.getActivity(this, 0, Intent(this, LoginActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE)
            getSystemService(NotificationManager::class.java).notify(n.id.toInt(),
                NotificationCompat.Builder(this, CHANNEL_ORDERS)
                    .setSmallIcon(R.drawable.dot_green)
                    .setContentTitle(n.title)
                    .setContentText(n.body)
                    .setContentIntent(open)
                    .setAutoCancel(true)
                    .build())
        }
    }

    /**
     * Either location permission is enough. It uses the last known GPS fix, then the network one,
     * and never requests a fresh fix; with no fix, nothing is sent.
     */
    private suspend fun reportLocation() {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return
        val lm = getSystemService(LocationManager::class.java) ?: return
        // A permission revoked between the check and this call throws SecurityException, which is
        // treated as having no location.
        val loc = try {
            lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: SecurityException) { null } ?: return
        // Accuracy is sent as null when the fix has none.
        ApiClient.service.reportLocation(LocationReport(loc.latitude, loc.longitude,
            if (loc.hasAccuracy()) loc.accuracy else null))
    }

    /**
     * Static state shared by the UI and every service instance; it stays in place after onDestroy
     * for as long as the process lives.
     */
    companion object {
        private const val CHANNEL_SERVICE = "poll"
        private const val CHANNEL_ORDERS = "orders"
        private const val FOREGROUND_ID = 1
        private const val POLL_INTERVAL_MS = 5000L
        private const val VIBRATE_MS = 500L
        private const val KEY_POLL_SINCE = "poll_since"

        @Volatile
        private var appInForeground = false
        @Volatile
        private var onNotificationsReceived: (() -> Unit)? = null
        /** Звуки, играющие сейчас, по id заказа. */
        private val players = mutableMapOf<String, MediaPlayer>()

        /**
         * Starts as a foreground service; onCreate then calls startForeground and begins polling.
         */
        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, NotificationPollService::class.java))
        }

        /**
         * Leads to onDestroy, which stops the loop and every playing sound.
         */
        fun stop(context: Context) {
            context.stopService(Intent(context, NotificationPollService::class.java))
        }

        fun setAppIsInForeground(value: Boolean) {
            appInForeground = value
        }

        fun setOnNotificationsReceived(callback: (() -> Unit)?) {
            onNotificationsReceived = callback
        }

        /**
         * Matches only sounds keyed by orderId; sounds for notifications with no order are stopped
         * only by stopAllOrderSounds.
         */
        fun stopOrderSound(orderId: String) {
            players.remove(orderId)?.let { it.stop(); it.release() }
        }

        /**
         * Stops and releases every player, then empties the map so completion listeners find
         * nothing left to remove.
         */
        fun stopAllOrderSounds() {
            players.values.forEach { it.stop(); it.release() }
            players.clear()
        }
    }
}
