/*
 * Pairs the token string with a LoginUser; both fields are required.
 */
package ru.norrador.courier.model

data class LoginResponse(
    val token: String,
    val user: LoginUser
)
