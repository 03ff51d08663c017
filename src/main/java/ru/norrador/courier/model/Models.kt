/*
 * Formats address details that may be null into display strings. streetForNav takes the first
 * non-blank value of street, then label, then the caller's fallback, so it always returns a
 * string. extrasLine joins the non-blank extra parts, or returns null when there are none.
 */
package ru.norrador.courier.model

/** Улица для навигации; при отсутствии улицы — label, иначе fallback. */
fun AddressDetails?.streetForNav(fallback: String): String {
    // Blank strings count as missing, so a whitespace-only street falls through to label.
    this?.street?.takeIf { it.isNotBlank() }?.let { return it }
    // Reached when street is null or blank; a null receiver skips both checks and returns
    // fallback, so an address with only label "Склад" returns "Склад".
    this?.label?.takeIf { it.isNotBlank() }?.let { return it }
    return fallback
}

/** Строка с дополнениями к адресу: кв., подъезд, этаж, домофон; null, если их нет. */
fun AddressDetails?.extrasLine(): String? {
    // A null address returns null at once, the same result as an address whose four parts are all
    // null or blank.
    if (this == null) return null
    // Parts keep this fixed order; blank ones are dropped.
    val parts = listOfNotNull(
        apartment?.takeIf { it.isNotBlank() }?.let { "кв. $it" },
        entrance?.takeIf { it.isNotBlank() }?.let { "под. $it" },
        floor?.takeIf { it.isNotBlank() }?.let { "эт. $it" },
        intercom?.takeIf { it.isNotBlank() }?.let { "домофон $it" }
    )
    // Null instead of an empty string; apartment "5" and floor "2" give "кв. 5 · эт. 2".
    return parts.takeIf { it.isNotEmpty() }?.joinToString(" · ")
}
