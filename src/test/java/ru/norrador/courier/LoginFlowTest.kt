/*
 * Tests the sign-in flow end to end: the login screen and its agreement dialog, refusals by the
 * back end, and storing the session and routing by city. It also covers skipping the form when a
 * token exists, registration, and the city picker. Most checks use until to wait for the latest
 * toast or for the activity to finish, because the app's answers arrive from network threads.
 */
package ru.norrador.courier

import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.norrador.courier.storage.CredentialsStorage
import ru.norrador.courier.storage.SettingsStorage
import ru.norrador.courier.storage.TokenStorage
import ru.norrador.courier.ui.CityPickerActivity
import ru.norrador.courier.ui.HomeActivity
import ru.norrador.courier.ui.LoginActivity
import ru.norrador.courier.ui.RegisterActivity

/** Jobs 1-6: start, agreement, log in, auto-login, register, city picker. */
class LoginFlowTest : AppTest() {
    /**
     * Fills both fields and taps login on a newly launched screen; the result comes later, so
     * callers wait for it.
     */
    private fun login(email: String, password: String): LoginActivity {
        val a = launch(LoginActivity::class.java).get()
        a.findViewById<EditText>(R.id.emailInput).setText(email)
        a.findViewById<EditText>(R.id.passwordInput).setText(password)
        a.findViewById<Button>(R.id.loginBtn).performClick()
        return a
    }

    /**
     * Waits until the most recent toast has exactly the expected text.
     */
    private fun loginToast(email: String, password: String, expected: String) {
        login(email, password)
        until { toast() == expected }
    }

    @Test
    fun startCreatesAppAndShowsLogin() {
        // The package's launcher intent must resolve to the login screen.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        val login = launch(LoginActivity::class.java, intent).get()
        // texts gathers every label under the window, so both buttons' captions must appear
        // somewhere on it.
        assertTrue(texts(login.window.decorView).containsAll(listOf("Войти", "Стать курьером")))
        assertEquals("Email", login.findViewById<EditText>(R.id.emailInput).hint)
        assertEquals("Пароль", login.findViewById<EditText>(R.id.passwordInput).hint)
    }

    @Test
    fun agreementNeedsTheTickAndIsRemembered() {
        // Clearing the flag makes the login screen show the agreement dialog on launch.
        SettingsStorage.offerAccepted = false
        launch(LoginActivity::class.java)
        val dlg = ShadowDialog.getLatestDialog() as AlertDialog
        val accept = dlg.getButton(AlertDialog.BUTTON_POSITIVE)
        val box = dlg.window!!.decorView.first(CheckBox::class.java)!!
        // The accept button tracks the checkbox both ways: enabled when ticked and disabled when
        // cleared.
        assertFalse(accept.isEnabled)
        box.isChecked = true
        assertTrue(accept.isEnabled)
        box.isChecked = false
        assertFalse(accept.isEnabled)
        box.isChecked = true
        // Accepting stores the flag and closes the dialog.
        accept.performClick()
        assertTrue(SettingsStorage.offerAccepted)
        assertFalse(dlg.isShowing)

        launch(LoginActivity::class.java)
        // Once the flag is stored, a second launch shows no new dialog, so the latest dialog is
        // still the old one.
        assertTrue(ShadowDialog.getLatestDialog() === dlg)

        SettingsStorage.offerAccepted = false
        val login = launch(LoginActivity::class.java).get()
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        // The neutral button opens the legal text through a view intent without accepting, and the
        // dialog stays up.
        offer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        until { shadowOf(login).peekNextStartedActivity() != null }
        val view = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://courier-app.example/legal/", view.dataString)
        assertFalse(SettingsStorage.offerAccepted)
        assertTrue(offer.isShowing)
    }

    @Test
    fun loginRefusals() {
        // An empty email is refused locally, before any request is sent.
        loginToast("", "x", "Введите email и пароль")
        loginToast("ivan@example.com", "wrong", "Неверный email или пароль")
        // Each seeded account is refused for a different reason: a pending application, a blocked
        // account, or a role other than courier.
        loginToast("petr@example.com", "petr-pass", "Заявка ещё на рассмотрении. Дождитесь подтверждения админа.")
        loginToast("blocked@example.com", "blocked-pass", "Ваш аккаунт заблокирован, обратитесь в поддержку.")
        loginToast("maria@example.com", "maria-pass", "Только курьер может войти в это приложение")
        // None of these refusals stores a token.
        assertNull(TokenStorage.token)
        // With the server stopped, the request fails and the error toast starts with Сетевая
        // ошибка; still no token is saved.
        backend.stop()
        login("ivan@example.com", "ivan-pass")
        until { toast()?.startsWith("Сетевая ошибка") == true }
        assertNull(TokenStorage.token)
    }

    @Test
    fun loginStoresSessionAndRoutesByCity() {
        // An account with no city goes to the city picker after its id, name and password are
        // stored.
        val a = login("olga@example.com", "olga-pass")
        until { a.isFinishing }
        assertEquals(CityPickerActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("u2", TokenStorage.userId)
        assertEquals("Ольга Смирнова", TokenStorage.userName)
        assertEquals("olga-pass", CredentialsStorage.getSavedPassword())

        // Clearing the token lets the login screen show its form instead of skipping it.
        TokenStorage.token = null
        val b = login("ivan@example.com", "ivan-pass")
        until { b.isFinishing }
        // An account that has a city goes straight home, with the city id and name stored.
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("c1", TokenStorage.cityId)
        assertEquals("Москва", TokenStorage.cityName)

        TokenStorage.token = null
        // The form is prefilled from the credentials saved by the last successful login.
        val again = launch(LoginActivity::class.java).get()
        assertEquals("ivan@example.com", again.findViewById<EditText>(R.id.emailInput).text.toString())
        assertEquals("ivan-pass", again.findViewById<EditText>(R.id.passwordInput).text.toString())
    }

    @Test
    fun storedTokenSkipsTheForm() {
        signIn("ivan@example.com")
        val a = launch(LoginActivity::class.java).get()
        // A stored token makes the login screen finish at once and open home.
        assertTrue(a.isFinishing)
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun registerSendsApplication() {
        val a = launch(RegisterActivity::class.java).get()
        fun field(id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
        // Submitting an empty form is refused with a toast before any request is sent.
        a.findViewById<Button>(R.id.registerBtn).performClick()
        assertEquals("Заполните имя, email и пароль", toast())

        field(R.id.nameInput, "Кирилл")
        field(R.id.emailInput, "kirill@example.com")
        // A blank phone reaches the server as null, and no transport type is sent.
        field(R.id.phoneInput, "  ")
        field(R.id.passwordInput, "kirill-pass")
        a.findViewById<Button>(R.id.registerBtn).performClick()
        until { a.isFinishing }
        assertEquals("Заявка отправлена. Ожидайте подтверждения админа.", toast())
        val acc = backend.account("kirill@example.com")
        assertNull(acc.phone)
        assertNull(acc.transportType)
        // The new account is pending, and its email is saved for the login form.
        assertEquals("pending", acc.status)
        assertEquals("kirill@example.com", CredentialsStorage.getSavedEmail())

        val b = launch(RegisterActivity::class.java).get()
        b.findViewById<EditText>(R.id.nameInput).setText("Другой")
        b.findViewById<EditText>(R.id.emailInput).setText("ivan@example.com")
        b.findViewById<EditText>(R.id.passwordInput).setText("x")
        // Reusing an existing email is refused, and the screen stays open.
        b.findViewById<Button>(R.id.registerBtn).performClick()
        until { toast() == "Email или телефон уже используются" }
        assertFalse(b.isFinishing)

        // The new account cannot log in until an admin approves it.
        loginToast("kirill@example.com", "kirill-pass", "Заявка ещё на рассмотрении. Дождитесь подтверждения админа.")
    }

    @Test
    fun cityPickerSavesTheChoice() {
        signIn("olga@example.com")
        val picker = launch(CityPickerActivity::class.java).get()
        val list = picker.findViewById<LinearLayout>(R.id.cityList)
        // Each city from the server becomes one button in the list.
        until { list.childCount == 2 }
        (0 until 2).map { list.getChildAt(it) as Button }.first { it.text == "Казань" }.performClick()
        until { picker.isFinishing }
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
        // The choice is written both on the server and in TokenStorage, and then home opens.
        assertEquals("c2", backend.account("olga@example.com").cityId)
        assertEquals("c2", TokenStorage.cityId)
        assertEquals("Казань", TokenStorage.cityName)
    }

    @Test
    fun cityPickerWithOneOrNoCity() {
        signIn("olga@example.com")
        // With only one city left, the picker chooses it itself and finishes without drawing any
        // buttons.
        backend.cities.removeAt(1)
        val one = launch(CityPickerActivity::class.java).get()
        until { one.isFinishing }
        assertEquals(0, one.findViewById<LinearLayout>(R.id.cityList).childCount)
        assertEquals("c1", backend.account("olga@example.com").cityId)

        // With no cities, the picker shows an error and stays open.
        backend.cities.clear()
        val none = launch(CityPickerActivity::class.java).get()
        val err = none.findViewById<android.widget.TextView>(R.id.cityError)
        until { err.text == "Город не найден. Свяжитесь с поддержкой." }
        assertFalse(none.isFinishing)
    }
}
