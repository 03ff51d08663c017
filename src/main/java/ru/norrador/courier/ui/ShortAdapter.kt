/*
 * Shows orders as short cards in a RecyclerView. submit replaces the whole list, and each bind
 * translates cargo and status codes into labels, falling back to the raw code. It also shows the
 * payment as a whole number and the hours and minutes left until expiry. Tapping a card passes the
 * order bound to it to onClick.
 */
package ru.norrador.courier.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.time.Instant
import ru.norrador.courier.databinding.ItemOrderShortBinding
import ru.norrador.courier.model.Order

/**
 * Список коротких карточек заказов: номер, заведение, тип груза,
 * сумма, оставшееся время и статус.
 */
class ShortAdapter(
    val onClick: (Order) -> Unit
) : RecyclerView.Adapter<ShortAdapter.Vh>() {

    private val items: MutableList<Order> = ArrayList()

    /**
     * The items are copied into the adapter's own list, and every row is redrawn because there is
     * no diffing.
     */
    fun submit(list: List<Order>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        val b = ItemOrderShortBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Vh(b)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Vh, position: Int) {
        val o = items[position]
        val b = holder.b

        b.shortNo.text = "№${o.shortNo ?: "—"}"
        b.title.text = o.establishmentName
        b.cargo.text = when (o.cargoType) {
            "parcel" -> "📦 Посылка"
            "food" -> "🍱 Еда"
            "docs" -> "📄 Документы"
            else -> o.cargoType
        }
        // toInt drops any fraction, so 149.9 shows as +149 ₽.
        b.payment.text = "+${o.paymentToCourier.toInt()} ₽"
        b.expires.text = formatLeft(o.expiresAt)
        b.status.text = when (o.status) {
            "courier_assigned" -> "Назначен"
            "on_site_pickup" -> "У отправителя"
            "picked_up" -> "Забрал"
            "on_site_delivery" -> "У получателя"
            "working" -> "Работаю"
            else -> o.status
        }

        b.root.setOnClickListener { onClick(o) }
    }

    /**
     * For example, 5,430,000 ms left gives 5430 s, shown as 01:30. Hours are not capped, so 90,000
     * s shows 25:00. An unparsable time gives an empty string.
     */
    private fun formatLeft(expiresAt: String?): String {
        if (expiresAt.isNullOrEmpty()) return ""
        return try {
            val ms = Instant.parse(expiresAt).toEpochMilli() - System.currentTimeMillis()
            if (ms <= 0) "истёк" else {
                val s = ms / 1000
                "%02d:%02d".format(s / 3600, s % 3600 / 60)
            }
        } catch (_: Exception) {
            ""
        }
    }

    class Vh(val b: ItemOrderShortBinding) : RecyclerView.ViewHolder(b.root)
}
