package ru.norrador.courier.model

/**
 * Модель заказа.
 */
data class Order(
    val id: String,
    val shortNo: Long? = null,
    val establishmentName: String,
    val senderName: String? = null,
    val senderPhone: String? = null,
    val senderAddress: String,
    val senderAddressDetails: AddressDetails? = null,
    val receiverName: String? = null,
    val receiverPhone: String? = null,
    val receiverAddress: String,
    val receiverAddressDetails: AddressDetails? = null,
    val cargoType: String,
    val comment: String? = null,
    val paymentToCourier: Double,
    val timeLimitMinutes: Int? = null,
    val expiresAt: String? = null,
    val isOpenExchange: Boolean? = null,
    val status: String,
    val courierId: String? = null,
    val clientId: String? = null,
    val courierName: String? = null,
    val clientName: String? = null,
    val createdAt: String,
    val updatedAt: String? = null,
    val assignedAt: String? = null,
    val workingAt: String? = null,
    val onSitePickupAt: String? = null,
    val pickedUpAt: String? = null,
    val onSiteDeliveryAt: String? = null,
    val deliveredAt: String? = null,
    val cancelledAt: String? = null,
    val refundedAt: String? = null,
)
