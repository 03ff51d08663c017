package ru.norrador.courier

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.norrador.courier.ui.LoginActivity

class LoginFlowTest : AppTest() {
    @Test
    fun startCreatesAppAndShowsLogin() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        val login = launch(LoginActivity::class.java, intent).get()
        val root = login.window.decorView
        assertTrue(texts(root).containsAll(listOf("Войти", "Стать курьером")))
        assertEquals("Email", login.findViewById<android.widget.EditText>(R.id.emailInput).hint)
        assertEquals("Пароль", login.findViewById<android.widget.EditText>(R.id.passwordInput).hint)
    }
}
