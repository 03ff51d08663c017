/*
 * Holds a vehicle's four rental-period rates with matching enable flags, a discount percent,
 * current booking details and an active flag.
 */
package ru.norrador.courier.model

/**
 * Description, bookedBy and bookedByName may be null but have no defaults, so callers must pass
 * them.
 */
data class Vehicle(
    val id:               String,
    val title:            String,
    val description:      String?,
    val ratePerDay:       Double  = 0.0,
    val ratePer3days:     Double  = 0.0,
    val ratePerWeek:      Double  = 0.0,
    val ratePerMonth:     Double  = 0.0,
    val discountPercent:  Int     = 0,
    val dayEnabled:       Boolean = true,
    val days3Enabled:     Boolean = true,
    val weekEnabled:      Boolean = true,
    val monthEnabled:     Boolean = true,
    val bookedBy:         String?,
    val bookedByName:     String?,
    val bookedUntil:      String? = null,
    val bookedPeriod:     String? = null,
    val isActive:         Boolean
)
