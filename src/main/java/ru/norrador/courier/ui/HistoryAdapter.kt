/*
 * Binds finished orders into short rows for a RecyclerView. Each row shows the number, place,
 * cargo kind, payout, a timestamp and the status. Refunded orders show a zero payout and a refund
 * mark next to the status. Tapping a row passes its order to the onClick callback given at
 * construction.
 */
package ru.norrador.courier.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import ru.norrador.courier.databinding.ItemOrderShortBinding
import ru.norrador.courier.model.Order

class HistoryAdapter(
    val onClick: (Order) -> Unit,
) : RecyclerView.Adapter<HistoryAdapter.Vh>() {
    private val items = mutableListOf<Order>()
    /**
     * The orders are copied into the adapter's own list, so later changes to the passed list do
     * not alter the rows. notifyDataSetChanged rebinds every row.
     */
    fun submit(list: List<Order>) { items.clear(); items.addAll(list); notifyDataSetChanged() }

    /**
     * The zone is required because an Instant carries none, and formatting day and hour fields
     * without it throws.
     */
    private val dateFmt = DateTimeFormatter.ofPattern("dd.MM HH:mm").withZone(ZoneId.systemDefault())

    class Vh(val b: ItemOrderShortBinding) : RecyclerView.ViewHolder(b.root)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh =
        Vh(ItemOrderShortBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    override fun getItemCount() = items.size
    override fun onBindViewHolder(h: Vh, pos: Int) {
        val o = items[pos]; val b = h.b
        // A missing short number shows a dash.
        b.shortNo.text = "№${o.shortNo ?: "—"}"
        b.title.text = o.establishmentName
        // Unknown cargo codes are shown as they are.
        b.cargo.text = when (o.cargoType) {
            "food"   -> "🍱 Еда"
            "parcel" -> "📦 Посылка"
            "docs"   -> "📄 Документы"
            else     -> o.cargoType
        }
        // При возврате клиенту показываем 0, иначе начисление со знаком плюс
        b.payment.text = if (o.refundedAt != null) "0 ₽" else "+${o.paymentToCourier.toInt()} ₽"
        // Дата: доставки, иначе отмены, иначе создания
        val ts = o.deliveredAt ?: o.cancelledAt ?: o.createdAt
        // A timestamp that Instant.parse cannot read leaves the field blank instead of breaking
        // the bind.
        b.expires.text = try { dateFmt.format(Instant.parse(ts)) } catch (e: Exception) { "" }
        // Статус с пометкой о возврате клиенту
        val st = when (o.status) {
            "delivered"  -> "Доставлен"
            "cancelled"  -> "Отменён"
            "returned"   -> "Возвращён"
            else         -> o.status
        }
        b.status.text = if (o.refundedAt != null) "$st · возврат клиенту" else st
        // The listener is set again on every bind, so a recycled row reports the order it
        // currently shows.
        b.root.setOnClickListener { onClick(o) }
    }
}
