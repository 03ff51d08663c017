/*
 * One support message with sender role and name, read flag, creation time string.
 */
package ru.norrador.courier.model

data class SupportMessage(
    val id:        Long,
    val text:      String,
    val fromRole:  String,
    val fromName:  String,
    val isRead:    Boolean,
    val createdAt: String
)
