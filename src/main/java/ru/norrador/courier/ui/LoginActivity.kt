/*
 * Signs a courier in and sends them to the next screen. onCreate either auto-routes when a token
 * is already stored or sets up the email/password form. Both paths first show a non-cancelable
 * agreement dialog while SettingsStorage.offerAccepted is false. attemptLogin stores the token,
 * user fields and credentials, then calls routeAfterAuth. routeAfterAuth opens HomeActivity when a
 * city is known, either cached or fetched from the profile, and otherwise opens
 * CityPickerActivity. In both cases it finishes this activity.
 */
package ru.norrador.courier.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
import ru.norrador.courier.databinding.ActivityLoginBinding
import ru.norrador.courier.model.LoginRequest
import ru.norrador.courier.network.ApiClient
import ru.norrador.courier.storage.CredentialsStorage
import ru.norrador.courier.storage.SettingsStorage
import ru.norrador.courier.storage.TokenStorage

class LoginActivity : AppCompatActivity() {
    /**
     * Inflated in onCreate before any listener or coroutine touches it.
     */
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Авто-вход если в кэше уже есть токен
        val saved = TokenStorage.token
        // A stored token skips the form entirely. The early return means the login and register
        // buttons are never wired in this case.
        if (!saved.isNullOrEmpty()) {
            if (!SettingsStorage.offerAccepted) {
                showOfferDialog(onAccepted = { routeAfterAuth() })
            } else {
                routeAfterAuth()
            }
            return
        }

        // Если ещё не подтверждал оферту — покажем диалог поверх экрана логина
        if (!SettingsStorage.offerAccepted) {
            // The callback is empty because the form behind it is already usable. The dialog
            // cannot be cancelled, so the user can only dismiss it by accepting.
            showOfferDialog(onAccepted = { /* остаться на входе */ })
        }
        // Автозаполнение если ранее сохраняли учётку
        CredentialsStorage.getSavedEmail()?.let { binding.emailInput.setText(it) }
        CredentialsStorage.getSavedPassword()?.let { binding.passwordInput.setText(it) }

        binding.loginBtn.setOnClickListener { attemptLogin() }
        binding.registerBtn.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
    }

    /**
     * Builds the dialog view in code, a padded vertical layout with the HTML text and a checkbox.
     * It calls onAccepted only after acceptance has been persisted.
     */
    private fun showOfferDialog(onAccepted: () -> Unit) {
        // Converts 20 dp to pixels; for example, a density of 2.0 gives 40 px.
        val pad = (20 * resources.displayMetrics.density).toInt()
        val ll = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(pad,pad,pad,0) }
        val tv = TextView(this).apply {
            val msg = "Используя приложение «Быстрый Курьер», вы соглашаетесь с пользовательским соглашением, политикой обработки персональных данных и офертой сервиса.<br/><br/>Полные документы: <a href=\"https://courier-app.example/legal/\">courier-app.example/legal</a>"
            text = HtmlCompat.fromHtml(msg, HtmlCompat.FROM_HTML_MODE_LEGACY)
            movementMethod = LinkMovementMethod.getInstance(); textSize = 15f
        }
        val cb = CheckBox(this).apply { text = "Я согласен с условиями"; setPadding(0, (16 * resources.displayMetrics.density).toInt(), 0, 0) }
        ll.addView(tv); ll.addView(cb)
        // Both buttons get null listeners here. Their real handlers are attached in the show
        // listener, because getButton only returns buttons once the dialog is shown. Replacing the
        // click listener there also stops the default dismiss-on-click.
        val dlg = AlertDialog.Builder(this)
            .setTitle("Соглашение").setView(ll).setCancelable(false)
            .setPositiveButton("Принимаю", null)
            .setNeutralButton("Открыть в браузере", null)
            .create()
        dlg.setOnShowListener {
            dlg.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://courier-app.example/legal/"))) }
            val ok = dlg.getButton(AlertDialog.BUTTON_POSITIVE)
            // Accept stays disabled until the checkbox is ticked, and unticking disables it again.
            ok.isEnabled = false
            cb.setOnCheckedChangeListener { _, checked -> ok.isEnabled = checked }
            // The flag is saved before dismissing, so later launches skip the dialog.
            ok.setOnClickListener { SettingsStorage.offerAccepted = true; dlg.dismiss(); onAccepted() }
        }
        dlg.show()
    }

    /**
     * Validates input locally, then calls the login API in lifecycleScope while showing progress
     * and disabling the button to block repeat taps.
     */
    private fun attemptLogin() {
        val email = binding.emailInput.text.toString().trim()
        // The email is trimmed but the password is not, so surrounding spaces in a password are
        // sent as typed.
        val password = binding.passwordInput.text.toString()
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Введите email и пароль", Toast.LENGTH_SHORT).show()
            return
        }
        binding.progress.visibility = View.VISIBLE
        binding.loginBtn.isEnabled = false
        lifecycleScope.launch {
            try {
                val res = ApiClient.service.login(LoginRequest(email, password))
                // A non-courier account gets a message and stores nothing. The finally block still
                // hides the progress and re-enables the button.
                if (res.user.role != "courier") {
                    Toast.makeText(this@LoginActivity,
                        "Только курьер может войти в это приложение", Toast.LENGTH_LONG).show()
                    return@launch
                }
                // These are written before routing because routeAfterAuth reads TokenStorage.
                TokenStorage.token = res.token
                TokenStorage.userId = res.user.id
                TokenStorage.userName = res.user.name
                CredentialsStorage.save(email, password)
                routeAfterAuth()
            } catch (e: HttpException) {
                // Разбираем тело ошибки, чтобы выводить понятные сообщения по code
                val errBody = try { e.response()?.errorBody()?.string().orEmpty() } catch (_: Throwable) { "" }
                val msg = when {
                    // Order matters here. A 403 carrying neither marker falls through to the
                    // generic "HTTP 403" message.
                    e.code() == 403 && errBody.contains("account_disabled") ->
                        "Ваш аккаунт заблокирован, обратитесь в поддержку."
                    e.code() == 403 && errBody.contains("not_approved") ->
                        "Заявка ещё на рассмотрении. Дождитесь подтверждения админа."
                    e.code() == 401 -> "Неверный email или пароль"
                    else -> "Не удалось войти (HTTP ${e.code()})"
                }
                Toast.makeText(this@LoginActivity, msg, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this@LoginActivity,
                    "Сетевая ошибка: ${e.message ?: ""}", Toast.LENGTH_LONG).show()
            } finally {
                // Runs on success, rejection and every error, so the form is always usable again.
                binding.progress.visibility = View.GONE
                binding.loginBtn.isEnabled = true
            }
        }
    }

    /** После успешного входа возвращает нас на нужный экран:
     * - город известен → HomeActivity;
     * - город ещё не выбран → CityPickerActivity. */
    private fun routeAfterAuth() {
        // Уже выбрали город раньше (кэш) — пускаем как есть.
        if (!TokenStorage.cityId.isNullOrEmpty()) {
            // A cached city skips the network call.
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
            return
        }
        // Иначе спрашиваем профиль у сервера; при ошибке считаем, что город не выбран.
        lifecycleScope.launch {
            // runCatching turns any failure into null, which leads to the city picker.
            val me = runCatching { ApiClient.service.me() }.getOrNull()
            val next = if (me?.cityId != null) {
                // Caches both city fields so the next launch takes the shortcut above.
                TokenStorage.cityId = me.cityId; TokenStorage.cityName = me.cityName
                HomeActivity::class.java
            } else {
                CityPickerActivity::class.java
            }
            startActivity(Intent(this@LoginActivity, next))
            // Finishing removes the login screen, so Back does not return to it.
            finish()
        }
    }
}
