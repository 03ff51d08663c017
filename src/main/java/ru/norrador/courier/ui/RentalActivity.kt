/*
 * Lists rental vehicles from the server and lets the courier book a free one for a chosen period.
 * load fills the list on resume and on swipe. A tap opens a dialog whose buttons are built from
 * the vehicle's enabled rates. Pressing a button sends the booking and then reloads the list, so
 * the vehicle shows as taken.
 */
package ru.norrador.courier.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import coil.request.ImageRequest
import kotlinx.coroutines.launch
import ru.norrador.courier.R
import ru.norrador.courier.databinding.ActivityListBinding
import ru.norrador.courier.model.BookVehicleRequest
import ru.norrador.courier.model.Vehicle
import ru.norrador.courier.network.ApiClient

/** Аренда транспорта: список и бронирование на выбранный срок. */
class RentalActivity : AppCompatActivity() {
    private lateinit var binding: ActivityListBinding
    private val adapter = VehiclesAdapter { v -> onVehicleClick(v) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "Аренда транспорта"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { load() }
    }

    override fun onResume() { super.onResume(); load() }

    private fun load() {
        lifecycleScope.launch {
            try {
                val items = ApiClient.service.vehicles()
                adapter.submit(items)
                binding.empty.text = "Транспорта пока нет"
                binding.empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                Toast.makeText(this@RentalActivity, "Не удалось загрузить: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally { binding.swipeRefresh.isRefreshing = false }
        }
    }

    /**
     * A vehicle that is already booked is refused with a toast before any dialog is built.
     */
    private fun onVehicleClick(v: Vehicle) {
        if (v.bookedBy != null) {
            Toast.makeText(this, "Транспорт уже занят", Toast.LENGTH_SHORT).show()
            return
        }
        val view = layoutInflater.inflate(R.layout.dialog_vehicle, null)
        view.findViewById<TextView>(R.id.dlgTitle).text = v.title
        view.findViewById<TextView>(R.id.dlgDescription).text = v.description ?: ""
        val photo = view.findViewById<ImageView>(R.id.dlgPhoto)
        // The photo loads asynchronously into the dialog's image view, so the dialog can appear
        // before the photo arrives.
        ApiClient.imageLoader(this).enqueue(
            ImageRequest.Builder(this).data(VehiclesAdapter.photoUrl(v.id)).target(photo).build())
        // The dialog is created before the period buttons because each button's click handler must
        // dismiss it.
        val dialog = AlertDialog.Builder(this)
            .setTitle("Бронирование")
            .setView(view)
            .setNegativeButton("Отмена", null)
            .create()
        val periods = view.findViewById<LinearLayout>(R.id.dlgPeriods)
        // A disabled period maps to a rate of 0.0 and is dropped by the filter, as is an enabled
        // one priced at zero or less. For example, with only the week enabled at 2000, the dialog
        // shows a single Неделя button. The first value of each triple is the period code sent to
        // the server.
        listOf(
            Triple("1d", "Сутки", if (v.dayEnabled) v.ratePerDay else 0.0),
            Triple("3d", "3 суток", if (v.days3Enabled) v.ratePer3days else 0.0),
            Triple("7d", "Неделя", if (v.weekEnabled) v.ratePerWeek else 0.0),
            Triple("30d", "Месяц", if (v.monthEnabled) v.ratePerMonth else 0.0),
        ).filter { it.third > 0 }.forEach { (period, label, rate) ->
            val price = VehiclesAdapter.discounted(rate, v.discountPercent)
            // Each button shows the price from VehiclesAdapter.discounted, applied with the
            // vehicle's discount percent.
            periods.addView(Button(this).apply {
                text = "$label · $price ₽"
                isAllCaps = false
                setOnClickListener { dialog.dismiss(); book(v, period) }
            })
        }
        dialog.show()
    }

    /**
     * Sends the period code to the server for this vehicle id. On success the list reloads to show
     * the new booking; on failure a long toast shows the error message.
     */
    private fun book(v: Vehicle, period: String) {
        lifecycleScope.launch {
            try {
                ApiClient.service.bookVehicle(v.id, BookVehicleRequest(period))
                Toast.makeText(this@RentalActivity, "Забронировано: ${v.title}", Toast.LENGTH_SHORT).show()
                load()
            } catch (e: Exception) {
                Toast.makeText(this@RentalActivity, "Не удалось забронировать: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
}
