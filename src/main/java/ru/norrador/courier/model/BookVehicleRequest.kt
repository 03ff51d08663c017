/*
 * Holds a single required period string for a vehicle booking request.
 */
package ru.norrador.courier.model

data class BookVehicleRequest(
    val period: String
)
