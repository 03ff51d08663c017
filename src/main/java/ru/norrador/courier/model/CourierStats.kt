/*
 * Keeps delivery counts as integers and earnings and balance as doubles, all required.
 */
package ru.norrador.courier.model

data class CourierStats(
    val totalDelivered: Int,
    val deliveredToday: Int,
    val deliveredWeek: Int,
    val earnedToday: Double,
    val earnedWeek: Double,
    val balance: Double
)
