/*
 * Keeps the last email and password in the preferences file that the settings and session stores
 * also use, so the login form can be prefilled. init must run before any other call, or the
 * lateinit field throws.
 */
package ru.norrador.courier.storage

import android.content.Context
import android.content.SharedPreferences

/** Сохранённые email и пароль для автозаполнения формы входа. */
object CredentialsStorage {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("norrador_prefs", Context.MODE_PRIVATE)
    }

    fun save(email: String, password: String) {
        prefs.edit().putString("saved_email", email).putString("saved_password", password).apply()
    }

    fun getSavedEmail(): String? = prefs.getString("saved_email", null)

    fun getSavedPassword(): String? = prefs.getString("saved_password", null)
}
