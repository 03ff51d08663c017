/*
 * JSON body that ApiService.sendSupport posts to the support chat.
 */
package ru.norrador.courier.model

data class SupportSendBody(val text: String)
