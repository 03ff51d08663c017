/*
 * Holds the parts of an address plus optional coordinates and a label; every field is nullable and
 * defaults to null.
 */
package ru.norrador.courier.model

data class AddressDetails(
    val street: String? = null,
    val apartment: String? = null,
    val entrance: String? = null,
    val floor: String? = null,
    val intercom: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val label: String? = null
)
