/*
 * Holds a user's profile; online status, balance, transport type and city fields default to
 * offline, zero or null when omitted.
 */
package ru.norrador.courier.model

data class Me(
    val id: String,
    val email: String?,
    val phone: String?,
    val name: String,
    val role: String,
    val isOnline: Boolean = false,
    val balance: Double = 0.0,
    val transportType: String? = null,
    val cityId: String? = null,
    val citySlug: String? = null,
    val cityName: String? = null
)
