/*
 * Wraps a single Boolean online flag, matching the isOnline field in Me.
 */
package ru.norrador.courier.model

data class OnlineRequest(val isOnline: Boolean)
