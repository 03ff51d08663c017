/*
 * Holds the signed-in courier's session as nullable properties backed by the same preferences file
 * as the other stores, so every read reflects the latest write. Assigning null removes the key,
 * which is how a property is cleared, for example setting token to null. init must run first.
 */
package ru.norrador.courier.storage

import android.content.Context
import android.content.SharedPreferences

/** Сессия курьера: токен, id и имя пользователя, выбранный город. */
object TokenStorage {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("norrador_prefs", Context.MODE_PRIVATE)
    }

    var token: String?
        get() = prefs.getString("token", null)
        set(v) = prefs.edit().putString("token", v).apply()
    var userId: String?
        get() = prefs.getString("user_id", null)
        set(v) = prefs.edit().putString("user_id", v).apply()
    var userName: String?
        get() = prefs.getString("user_name", null)
        set(v) = prefs.edit().putString("user_name", v).apply()
    /**
     * City id and name are stored under separate keys, so one can be set without the other.
     */
    var cityId: String?
        get() = prefs.getString("city_id", null)
        set(v) = prefs.edit().putString("city_id", v).apply()
    var cityName: String?
        get() = prefs.getString("city_name", null)
        set(v) = prefs.edit().putString("city_name", v).apply()
}
