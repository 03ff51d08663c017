/*
 * A required coordinate pair with an optional accuracy that defaults to null.
 */
package ru.norrador.courier.model

data class LocationReport(
    val lat: Double,
    val lng: Double,
    val accuracy: Float? = null
)
