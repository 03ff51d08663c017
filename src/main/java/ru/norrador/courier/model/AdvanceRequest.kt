/*
 * Wraps a single required string, to, as the payload of an advance request.
 */
package ru.norrador.courier.model

data class AdvanceRequest(
    val to: String
)
