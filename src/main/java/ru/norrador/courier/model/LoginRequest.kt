/*
 * Email and password that ApiService.login sends as the JSON body.
 */
package ru.norrador.courier.model

data class LoginRequest(
    val email: String,
    val password: String
)
