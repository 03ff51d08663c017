/*
 * Holds one poll result: a list of notifications and a Long ts.
 */
package ru.norrador.courier.model

data class PollResponse(
    val notifications: List<Notification>,
    val ts: Long,
)
