/*
 * Carries sign-up fields; role defaults to courier, transport type optional.
 */
package ru.norrador.courier.model

data class RegisterRequest(
    val name: String,
    val email: String,
    val phone: String?,
    val password: String,
    val transportType: String? = null,
    val role: String = "courier"
)
