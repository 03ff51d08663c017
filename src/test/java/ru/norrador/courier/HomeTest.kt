/*
 * Tests the home screen against the test back end: its figures and navigation tiles, and the
 * online toggle with its server call and poll service. They also cover the poll service's sounds,
 * vibration, notifications and location reports, and the move to the blocked screen when the
 * account is disabled. Sound players are captured through a ShadowMediaPlayer create listener.
 * Where the code waits on a timer, time is advanced on the main looper.
 */
package ru.norrador.courier

import android.Manifest
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.media.MediaPlayer
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import ru.norrador.courier.model.Order
import ru.norrador.courier.service.NotificationPollService
import ru.norrador.courier.storage.SettingsStorage
import ru.norrador.courier.ui.ActiveOrdersActivity
import ru.norrador.courier.ui.BlockedActivity
import ru.norrador.courier.ui.ExchangeActivity
import ru.norrador.courier.ui.HomeActivity
import ru.norrador.courier.ui.ProfileActivity
import ru.norrador.courier.ui.RentalActivity
import ru.norrador.courier.ui.StatsActivity
import ru.norrador.courier.ui.SupportActivity

/** Jobs 7, 8, 18, 19: Home, online toggle, poll service, blocked screen. */
class HomeTest : AppTest() {
    /**
     * Waits until the balance hint has text, then drains the intents started during launch, so
     * later nextStarted calls see only the ones a test triggers.
     */
    private fun home(email: String = "ivan@example.com"): HomeActivity {
        signIn(email)
        val h = launch(HomeActivity::class.java).get()
        until { h.findViewById<TextView>(R.id.balanceHint).text.isNotEmpty() }
        while (nextStarted() != null) Unit
        return h
    }

    private fun text(h: HomeActivity, id: Int) = h.findViewById<TextView>(id).text.toString()

    /**
     * Advances the main looper's clock by duration and runs any delayed tasks that fall due.
     */
    private fun ticks(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    @Test
    fun homeShowsFiguresAndTilesOpenScreens() {
        // The expected figures are the back end's seed data for the default account.
        val h = home()
        assertEquals("Иван Петров", text(h, R.id.greeting))
        assertEquals("2", text(h, R.id.activeCount))
        assertEquals("2", text(h, R.id.exchangeCount))
        assertEquals("Сегодня: 2  ·  550 ₽", text(h, R.id.statsHint))
        assertEquals("Баланс: 1500 ₽", text(h, R.id.balanceHint))
        // Each click must start exactly the mapped screen. nextStarted pops that intent, so a
        // click that started nothing fails on the null.
        mapOf(R.id.tileActiveOrders to ActiveOrdersActivity::class.java, R.id.tileExchange to ExchangeActivity::class.java,
            R.id.tileStats to StatsActivity::class.java, R.id.tileSupport to SupportActivity::class.java,
            R.id.tileRental to RentalActivity::class.java, R.id.profileBtn to ProfileActivity::class.java,
        ).forEach { (id, cls) ->
            h.findViewById<android.view.View>(id).performClick()
            assertEquals(cls.name, nextStarted()!!.component!!.className)
        }
    }

    @Test
    fun onlineToggleSwitchesOnServerAndService() {
        val h = home()
        val toggle = h.findViewById<MaterialButton>(R.id.onlineToggle)
        // The label and colour change at once, before the server answers. The button stays
        // disabled until the server does answer, which is what until waits for.
        toggle.performClick()
        assertEquals("ОНЛАЙН", toggle.text)
        assertEquals(ContextCompat.getColor(h, R.color.online_green), toggle.backgroundTintList!!.defaultColor)
        until { toggle.isEnabled }
        assertTrue(backend.account("ivan@example.com").isOnline)
        // Going online starts the poll service and asks the system to ignore battery
        // optimisations.
        assertEquals(NotificationPollService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, nextStarted()!!.action)

        toggle.performClick()
        assertEquals("ОФФЛАЙН", toggle.text)
        assertEquals(ContextCompat.getColor(h, R.color.offline_red), toggle.backgroundTintList!!.defaultColor)
        until { toggle.isEnabled }
        assertFalse(backend.account("ivan@example.com").isOnline)
        // Going offline stops the same service.
        assertEquals(NotificationPollService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)

        toggle.performClick()
        until { toggle.isEnabled }
        assertTrue(backend.account("ivan@example.com").isOnline)
        // A second switch to online does not raise the battery prompt again.
        assertNull("battery prompt is asked once", nextStarted())
    }

    @Test
    fun onlineToggleRollsBackWhenRefused() {
        // The back end refuses this account, so the immediate change is undone: the label returns
        // to ОФФЛАЙН and an error toast appears. The server stays offline and no service starts.
        val h = home("olga@example.com")
        val toggle = h.findViewById<MaterialButton>(R.id.onlineToggle)
        toggle.performClick()
        until { toggle.isEnabled }
        assertEquals("ОФФЛАЙН", toggle.text)
        assertTrue(toast()!!.startsWith("Не удалось переключить статус"))
        assertFalse(backend.account("olga@example.com").isOnline)
        assertNull(shadowOf(app).nextStartedService)
    }

    private val players = mutableListOf<ShadowMediaPlayer>()

    private fun registerSounds() {
        for (raw in listOf(R.raw.alert_long, R.raw.alert_short)) {
            // Registers each alert sound's resource URI with a 1000 ms duration and no preparation
            // delay, so ShadowMediaPlayer can prepare and start it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/$raw"), MediaInfo(1000, 0))
        }
        // Players are appended in creation order, and the assertions below index them by that
        // order.
        ShadowMediaPlayer.setCreateListener { _: MediaPlayer, shadow -> players += shadow }
    }

    /**
     * Reads each posted notification's title extra.
     */
    private fun titles() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getString("android.title") }

    @Test
    fun pollServiceAlertsWhileHomeIsInFront() {
        registerSounds()
        val h = home()
        // Both orders are assigned before the service starts, and each must trigger its own alert
        // when the service polls.
        backend.assign("o1", "u1")
        backend.assign("o2", "u1")
        val service = Robolectric.buildService(NotificationPollService::class.java).create().startCommand(0, 0)
        // Waiting for the home count to go from 2 to 4 gives the poll time to run.
        until { text(h, R.id.activeCount) == "4" }
        assertEquals(2, players.size)
        assertTrue(players.all { it.state == ShadowMediaPlayer.State.STARTED })
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        // With home in front, the alert is sound and vibration only; no assigned-order
        // notification is posted.
        assertFalse(titles().contains("Вам назначен заказ"))

        // Stopping one order's sound ends only the first player created, and the second keeps
        // playing.
        NotificationPollService.stopOrderSound("o1")
        assertEquals(listOf(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.STARTED), players.map { it.state })
        NotificationPollService.stopAllOrderSounds()
        assertEquals(ShadowMediaPlayer.State.END, players[1].state)
        service.destroy()

        // A new instance (online again, or restarted) replays nothing handled; a later one plays once.
        val again = Robolectric.buildService(NotificationPollService::class.java).create().startCommand(0, 0)
        backend.assign("o3", "u1")
        // Only one new player appears, three in all, and none is created for the two orders
        // already handled.
        until { text(h, R.id.activeCount) == "5" }
        assertEquals(3, players.size)
        again.destroy()
    }

    @Test
    fun pollServiceInBackgroundHonoursSettingsAndReportsLocation() {
        registerSounds()
        signIn("ivan@example.com")
        // Home is paused, so the service runs with no screen in front.
        launch(HomeActivity::class.java).pause()
        SettingsStorage.soundEnabled = false
        SettingsStorage.vibrateEnabled = false
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A fix under the GPS provider, together with the granted fine-location permission, gives
        // the service a location to report.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.75; longitude = 37.61; accuracy = 12f })
        val service = Robolectric.buildService(NotificationPollService::class.java).create().startCommand(0, 0)
        // The location is stored under the signed-in courier's id.
        until { backend.locations["u1"] != null }
        assertEquals(55.75, backend.locations.getValue("u1").lat, 1e-9)

        // A new order is published in the courier's city, so it appears on the exchange.
        backend.publish("c1", Order(id = "o10", shortNo = 110, establishmentName = "Пиццерия", senderAddress = "ул. Арбат, 1",
            receiverAddress = "ул. Тверская, 1", cargoType = "food", paymentToCourier = 150.0, status = "new", createdAt = "2026-12-16T00:00:00Z"))
        // The next poll is due in 5 s of the app's clock.
        until { ticks(Duration.ofSeconds(1)); titles().contains("Новый заказ на бирже") }
        // With sound and vibration off, the notification is still posted, but no player is created
        // and the vibrator stays idle.
        assertTrue(players.isEmpty())
        assertFalse(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        service.destroy()
    }

    @Test
    fun disabledAccountOpensBlockedScreen() {
        val h = home()
        // Only the back end's record changes, so the app must notice the new status on its own.
        backend.setStatus("ivan@example.com", "disabled")
        // Five seconds of looper time let delayed work on the main thread run and read the new
        // status.
        ticks(Duration.ofSeconds(5))
        until { h.isFinishing }
        // Home finishes, and the blocked screen is started in its place.
        assertEquals(BlockedActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
