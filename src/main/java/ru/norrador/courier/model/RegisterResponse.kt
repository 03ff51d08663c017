package ru.norrador.courier.model

// Ответ на регистрацию
data class RegisterResponse(
    val pending: Boolean = true,
    val userId: String? = null,
    val role: String? = null
)
