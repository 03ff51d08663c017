package ru.norrador.courier.model

// ── Request / Response bodies ──────────────────────────

data class SetCityRequest(val cityId: String)
