/*
 * Tests the support chat, vehicle rental and profile screens against the back end, reading list
 * rows and shadow dialogs. The support and rental tests first check what is shown, then act and
 * check the back end's support thread or vehicle booking. The profile tests check the stored
 * settings and the cleared session. They also check the service stopped and the screen started on
 * logout, and the AppCompat night mode set by each theme choice.
 */
package ru.norrador.courier

import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import ru.norrador.courier.service.NotificationPollService
import ru.norrador.courier.storage.SettingsStorage
import ru.norrador.courier.storage.TokenStorage
import ru.norrador.courier.ui.LoginActivity
import ru.norrador.courier.ui.ProfileActivity
import ru.norrador.courier.ui.RentalActivity
import ru.norrador.courier.ui.SupportActivity

/** Jobs 15-17: support chat, rental, profile. */
class SupportRentalProfileTest : AppTest() {
    /**
     * Works on any view, so list rows and the window's decor view are read the same way.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun supportShowsTheThreadAndSends() {
        signIn("ivan@example.com")
        val s = launch(SupportActivity::class.java).get()
        // Ivan's thread starts with one dispatcher message. Horizontal gravity, masked out of the
        // row's LinearLayout gravity, puts others' messages at START and his own at END.
        val first = rows(s.findViewById(R.id.recycler), 1).single()
        assertEquals("Мария · диспетчер", first.text(R.id.author))
        assertEquals("Здравствуйте! Чем можем помочь?", first.text(R.id.text))
        // Only the shape of the time is checked, since its value follows the clock.
        assertTrue(first.text(R.id.time).matches(Regex("\\d{2}\\.\\d{2} \\d{2}:\\d{2}")))
        assertEquals(Gravity.START, (first as LinearLayout).gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)

        val input = s.findViewById<EditText>(R.id.input)
        // A blank message adds nothing: the back end trims text and refuses an empty one, and the
        // thread holds just two messages after the real send.
        input.setText("   ")
        s.findViewById<Button>(R.id.sendBtn).performClick()
        input.setText("Где мой заказ?")
        s.findViewById<Button>(R.id.sendBtn).performClick()
        val mine = rows(s.findViewById(R.id.recycler), 2)[1]
        assertEquals(2, backend.support.size)
        assertEquals("Иван Петров · вы", mine.text(R.id.author))
        assertEquals("Где мой заказ?", mine.text(R.id.text))
        assertEquals(Gravity.END, (mine as LinearLayout).gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
        // A successful send clears the input.
        assertEquals("", input.text.toString())
    }

    @Test
    fun rentalListsVehiclesAndBooksAFreeOne() {
        signIn("ivan@example.com")
        val r = launch(RentalActivity::class.java).get()
        // The first row is a free, discounted vehicle and the second a busy one without a badge.
        var (free, busy) = rows(r.findViewById(R.id.recycler), 2)
        assertEquals("−10%", free.text(R.id.discountBadge))
        // The day rate of 450 is the old rate of 500 less the badge's 10%.
        assertEquals(listOf("500 ₽", "450 ₽", "1215 ₽", "2520 ₽", "8100 ₽"),
            listOf(R.id.rate1Old, R.id.rate1, R.id.rate3, R.id.rate7, R.id.rate30).map { free.text(it) })
        assertEquals("Свободен · нажмите для бронирования", free.text(R.id.statusText))
        assertEquals(View.GONE, busy.findViewById<View>(R.id.discountBadge).visibility)
        assertEquals("Занят: Анна Козлова · неделя", busy.text(R.id.statusText))
        until { free.findViewById<ImageView>(R.id.photo).visibility == View.VISIBLE }

        // Tapping a busy vehicle only toasts; no booking dialog opens.
        busy.performClick()
        assertEquals("Транспорт уже занят", toast())
        assertNull(ShadowDialog.getLatestDialog())

        free.performClick()
        val dlg = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Электровелосипед", dlg.findViewById<TextView>(R.id.dlgTitle)!!.text)
        val periods = dlg.findViewById<LinearLayout>(R.id.dlgPeriods)!!
        val buttons = (0 until periods.childCount).map { periods.getChildAt(it) as Button }
        // Only day, week and month are offered, though the card also shows a 3-day rate.
        assertEquals(listOf("Сутки · 450 ₽", "Неделя · 2520 ₽", "Месяц · 8100 ₽"), buttons.map { it.text.toString() })
        // Booking the week makes the back end store period "7d" and booker u1, and the first row
        // then reloads as booked by the user.
        buttons[1].performClick()
        until { r.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler).getChildAt(0)
            ?.let { it.text(R.id.statusText) == "Занят вами · неделя" } == true }
        assertEquals("7d", backend.vehicles.getValue("v1").bookedPeriod)
        assertEquals("u1", backend.vehicles.getValue("v1").bookedBy)
    }

    @Test
    fun profileShowsDataSavesSettingsAndLogsOut() {
        signIn("ivan@example.com")
        val p = launch(ProfileActivity::class.java).get()
        val root = p.window.decorView
        // The name appearing shows that the profile has loaded before the other fields are read.
        until { root.text(R.id.name) == "Иван Петров" }
        assertEquals(listOf("ivan@example.com", "+79000000001", "велосипед"), listOf(R.id.email, R.id.phone, R.id.transport).map { root.text(it) })

        // One click on each switch turns it off, so both must start enabled.
        p.findViewById<View>(R.id.soundSwitch).performClick()
        p.findViewById<View>(R.id.vibrateSwitch).performClick()
        assertFalse(SettingsStorage.soundEnabled)
        assertFalse(SettingsStorage.vibrateEnabled)

        // Logout clears the stored token and user id, stops NotificationPollService, starts
        // LoginActivity and closes the profile.
        p.findViewById<View>(R.id.logoutBtn).performClick()
        assertNull(TokenStorage.token)
        assertNull(TokenStorage.userId)
        assertEquals(NotificationPollService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(p.isFinishing)
    }

    @Test
    fun profileThemeAppliesAtOnce() {
        // The looper is not run after a switch: under Robolectric the recreate that AppCompat starts
        // and the screen's own recreate() collide in its window code.
        val p = launch(ProfileActivity::class.java).get()
        // The dark option starts checked and is stored as "neon". Each choice saves the theme and
        // sets AppCompat's default night mode at once.
        assertTrue(p.findViewById<android.widget.RadioButton>(R.id.themeDark).isChecked)
        p.findViewById<View>(R.id.themeLight).performClick()
        assertEquals("light", SettingsStorage.theme)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        p.findViewById<View>(R.id.themeDark).performClick()
        assertEquals("neon", SettingsStorage.theme)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
