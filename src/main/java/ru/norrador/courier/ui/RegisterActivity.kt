/*
 * Registers a courier from a form: name, email and password must be non-empty, while blank phone
 * and transport fields are sent as null. The request, with role "courier", runs on the activity's
 * lifecycle coroutine scope through ApiClient.service. While it runs, the progress indicator shows
 * and the button is disabled. On success the credentials are stored through CredentialsStorage and
 * the screen closes. HTTP errors map to status-specific toasts, and any other exception shows a
 * network error.
 */
package ru.norrador.courier.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
import ru.norrador.courier.databinding.ActivityRegisterBinding
import ru.norrador.courier.model.RegisterRequest
import ru.norrador.courier.network.ApiClient
import ru.norrador.courier.storage.CredentialsStorage

class RegisterActivity : AppCompatActivity() {
    private lateinit var binding: ActivityRegisterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.registerBtn.setOnClickListener { submit() }
    }

    private fun submit() {
        val name = binding.nameInput.text.toString().trim()
        val email = binding.emailInput.text.toString().trim()
        // A blank optional field becomes null, so the request carries null rather than an empty
        // string.
        val phone = binding.phoneInput.text.toString().trim().ifEmpty { null }
        val transport = binding.transportInput.text.toString().trim().ifEmpty { null }
        // The password is not trimmed, so leading or trailing spaces are kept as typed.
        val pass = binding.passwordInput.text.toString()

        if (name.isEmpty() || email.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this, "Заполните имя, email и пароль", Toast.LENGTH_SHORT).show()
            return
        }

        binding.progress.visibility = View.VISIBLE
        // Disabling the button stops a second submit while a request is in flight.
        binding.registerBtn.isEnabled = false

        lifecycleScope.launch {
            try {
                ApiClient.service.register(
                    RegisterRequest(
                        name = name,
                        email = email,
                        phone = phone,
                        password = pass,
                        transportType = transport,
                        role = "courier"
                    )
                )
                // This runs only if register returned without throwing, so failed attempts never
                // overwrite stored credentials.
                CredentialsStorage.save(email, pass)
                Toast.makeText(this@RegisterActivity, "Заявка отправлена. Ожидайте подтверждения админа.", Toast.LENGTH_LONG).show()
                finish()
            } catch (e: HttpException) {
                val msg = when (e.code()) {
                    409 -> "Email или телефон уже используются"
                    400 -> "Заполните обязательные поля"
                    else -> "Не удалось отправить (HTTP ${e.code()})"
                }
                Toast.makeText(this@RegisterActivity, msg, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this@RegisterActivity, "Сетевая ошибка: ${e.message ?: ""}", Toast.LENGTH_LONG).show()
            } finally {
                binding.progress.visibility = View.GONE
                binding.registerBtn.isEnabled = true
            }
        }
    }
}
