/*
 * JSON body for ApiService.requestWithdraw; the amount is sent as a number.
 */
package ru.norrador.courier.model

data class WithdrawRequest(val amount: Double)
