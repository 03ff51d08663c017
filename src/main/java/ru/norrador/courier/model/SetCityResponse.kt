/*
 * Pairs a success flag with an optional city, absent by default.
 */
package ru.norrador.courier.model

data class SetCityResponse(
    val ok:   Boolean,
    val city: City? = null
)
