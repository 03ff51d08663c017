/*
 * One notification record: type, title, optional body and order id, sound, creation time.
 */
package ru.norrador.courier.model

data class Notification(val id: Long, val type: String, val title: String, val body: String?, val orderId: String?, val sound: String, val createdAt: String)
