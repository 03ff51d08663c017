/*
 * Shows support chat messages in a RecyclerView, one row per message. onBindViewHolder fills in
 * the sender name with a readable role label, the message text and a local-time stamp. It aligns
 * the bubble to the end for courier messages and to the start for every other role.
 */
package ru.norrador.courier.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import ru.norrador.courier.databinding.ItemSupportBinding
import ru.norrador.courier.model.SupportMessage

class SupportAdapter : RecyclerView.Adapter<SupportAdapter.Vh>() {
    private val items = mutableListOf<SupportMessage>()

    /**
     * Replaces the whole list and redraws every row, so callers pass the full conversation each
     * time.
     */
    fun submit(list: List<SupportMessage>) { items.clear(); items.addAll(list); notifyDataSetChanged() }

    override fun onCreateViewHolder(p: ViewGroup, vt: Int): Vh =
        Vh(ItemSupportBinding.inflate(LayoutInflater.from(p.context), p, false))

    override fun getItemCount() = items.size
    override fun onBindViewHolder(h: Vh, pos: Int) {
        val m = items[pos]
        h.b.author.text = "${m.fromName} · ${roleLabel(m.fromRole)}"
        h.b.text.text = m.text
        h.b.time.text = try {
            // Instant.parse needs an ISO-8601 instant ending in Z or an offset; any parse failure
            // leaves the time blank instead of failing the bind.
            DateTimeFormatter.ofPattern("dd.MM HH:mm").withZone(ZoneId.systemDefault()).format(Instant.parse(m.createdAt))
        } catch (_: Exception) { "" }
        // bubble alignment: courier right
        val isMe = m.fromRole == "courier"
        h.b.bubble.gravity = if (isMe) Gravity.END else Gravity.START
    }
    private fun roleLabel(r: String) = when(r) {
        "courier" -> "вы"
        "dispatcher" -> "диспетчер"
        "admin" -> "администратор"
        else -> r
    }
    class Vh(val b: ItemSupportBinding) : RecyclerView.ViewHolder(b.root)
}
