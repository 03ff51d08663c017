/*
 * Immutable record of a user's id, optional email, name and role.
 */
package ru.norrador.courier.model

data class LoginUser(
    val id: String,
    val email: String?,
    val name: String,
    val role: String
)
