package ru.norrador.courier.model

/**
 * Only id, slug, name and viewbox are required; the rest are optional, and isActive defaults to
 * true.
 */
data class City(
    val id: String,
    val slug: String,
    val name: String,
    val viewbox: String,
    val centerLat: Double? = null,
    val centerLng: Double? = null,
    val timezone: String? = null,
    val isActive: Boolean = true
)
