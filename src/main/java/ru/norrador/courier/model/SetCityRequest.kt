/*
 * Holds one non-null city identifier string and no other fields.
 */
package ru.norrador.courier.model

data class SetCityRequest(val cityId: String)
