/*
 * Lists rental vehicles, each row showing a photo loaded asynchronously, title, description,
 * availability dot, discount badge, four rate tiers and a booking status line; tapping a row hands
 * its Vehicle to onClick. submit replaces the list wholesale. The status line compares bookedBy
 * with the id from TokenStorage to tell the current user's bookings apart from other people's.
 * Each price tier goes through bindRate, which uses discounted to show the reduced price next to a
 * struck-through original.
 */
package ru.norrador.courier.ui

import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Size
import ru.norrador.courier.R
import ru.norrador.courier.databinding.ItemVehicleBinding
import ru.norrador.courier.model.Vehicle
import ru.norrador.courier.network.ApiClient
import ru.norrador.courier.storage.TokenStorage

class VehiclesAdapter(val onClick: (Vehicle) -> Unit) : RecyclerView.Adapter<VehiclesAdapter.Vh>() {
    private val items = mutableListOf<Vehicle>()

    fun submit(list: List<Vehicle>) {
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    override fun onCreateViewHolder(p: ViewGroup, vt: Int): Vh =
        Vh(ItemVehicleBinding.inflate(LayoutInflater.from(p.context), p, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(h: Vh, pos: Int) {
        val v = items[pos]
        val myId = TokenStorage.userId
        val url = photoUrl(v.id)
        // The photo starts hidden on every bind and only the success listener reveals it, so a
        // failed load keeps the row without a picture.
        h.b.photo.visibility = View.GONE // Скрываем фото по умолчанию

        val imageLoader = ApiClient.imageLoader(h.b.root.context)
        val request = ImageRequest.Builder(h.b.photo.context)
            .data(url)
            .target(h.b.photo)
            .crossfade(true)
            .size(Size.ORIGINAL)
            .listener(object : ImageRequest.Listener {
                override fun onStart(request: ImageRequest) {}
                override fun onCancel(request: ImageRequest) {}
                override fun onError(request: ImageRequest, result: ErrorResult) {
                    h.b.photo.visibility = View.GONE
                }
                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    h.b.photo.visibility = View.VISIBLE
                }
            })
            .build()

        imageLoader.enqueue(request)

        h.b.title.text = v.title
        h.b.description.text = v.description ?: ""

        val busy = v.bookedBy != null
        h.b.statusDot.setBackgroundResource(if (busy) R.drawable.dot_red else R.drawable.dot_green)

        // Discount badge
        if (v.discountPercent > 0) {
            h.b.discountBadge.visibility = View.VISIBLE
            h.b.discountBadge.text = "\u2212${v.discountPercent}%"
        } else {
            h.b.discountBadge.visibility = View.GONE
        }

        // Rates
        bindRate(h.b.rate1Old, h.b.rate1, v.ratePerDay, v.discountPercent)
        bindRate(h.b.rate3Old, h.b.rate3, v.ratePer3days, v.discountPercent)
        bindRate(h.b.rate7Old, h.b.rate7, v.ratePerWeek, v.discountPercent)
        bindRate(h.b.rate30Old, h.b.rate30, v.ratePerMonth, v.discountPercent)

        // Null or unknown period codes become an empty string, which drops the " · period" suffix
        // from the status text below.
        val bookedPeriod = when (v.bookedPeriod) {
            "1d" -> "сутки"
            "3d" -> "3 суток"
            "7d" -> "неделя"
            "30d" -> "месяц"
            else -> ""
        }
        // The own-booking case must come before the generic busy case; otherwise the user's own
        // booking would show as booked under a name.
        h.b.statusText.text = when {
            busy && v.bookedBy == myId -> "Занят вами" + (if (bookedPeriod.isNotEmpty()) " · $bookedPeriod" else "")
            busy -> "Занят: ${v.bookedByName ?: "—"}" + (if (bookedPeriod.isNotEmpty()) " · $bookedPeriod" else "")
            else -> "Свободен · нажмите для бронирования"
        }
        h.b.root.setOnClickListener { onClick(v) }
    }

    class Vh(val b: ItemVehicleBinding) : RecyclerView.ViewHolder(b.root)

    companion object {
        /**
         * Applies a percentage discount and truncates toward zero: rate 999.0 with disc 15 gives
         * 999 × 0.85 = 849.15, shown as 849.
         */
        fun discounted(rate: Double, disc: Int) = (rate * (1.0 - disc / 100.0)).toInt()

        fun photoUrl(vehicleId: String) =
            "${ApiClient.host("https://courier-api.example/")}api/vehicles/$vehicleId/photos/0"
    }

    private fun bindRate(oldTv: TextView, newTv: TextView, rate: Double, disc: Int) {
        // A non-positive rate means the tier is not offered, so the old-price view is hidden and a
        // dash is shown.
        if (rate <= 0) { oldTv.visibility = View.GONE; newTv.text = "—"; return }
        if (disc <= 0) {
            oldTv.visibility = View.GONE
            newTv.text = "${rate.toInt()} ₽"
        } else {
            oldTv.visibility = View.VISIBLE
            // The strikethrough covers the whole string from 0 to its length, marking the
            // undiscounted price.
            oldTv.text = SpannableString("${rate.toInt()} ₽").apply { setSpan(StrikethroughSpan(), 0, length, 0) }
            newTv.text = "${discounted(rate, disc)} ₽"
        }
    }
}
