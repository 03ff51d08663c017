/*
 * Shows the free orders fetched from the server and reloads them each time the screen resumes and
 * on pull-to-refresh. Each load fills the adapter and sets the empty-list label, and it always
 * stops the refresh spinner. Tapping an order opens its details screen.
 */
package ru.norrador.courier.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import ru.norrador.courier.databinding.ActivityListBinding
import ru.norrador.courier.network.ApiClient

/** Биржа свободных заказов. */
class ExchangeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityListBinding
    /**
     * Only the order's id and a true exchange flag are passed to the details screen.
     */
    private val adapter = ShortAdapter { o ->
        startActivity(Intent(this, OrderDetailsActivity::class.java)
            .putExtra(OrderDetailsActivity.EXTRA_ORDER_ID, o.id)
            .putExtra(OrderDetailsActivity.EXTRA_FROM_EXCHANGE, true))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "Биржа свободных заказов"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { load() }
    }

    /**
     * The list is fetched again each time the screen returns to the foreground, including right
     * after onCreate.
     */
    override fun onResume() { super.onResume(); load() }

    private fun load() {
        lifecycleScope.launch {
            try {
                val items = ApiClient.service.exchange()
                adapter.submit(items)
                binding.empty.text = "Свободных заказов нет"
                // The label is visible only when the server returned no orders.
                binding.empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                // On failure the previous list stays in the adapter. The finally block clears the
                // spinner on both success and failure.
                Toast.makeText(this@ExchangeActivity, "Не удалось загрузить: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally { binding.swipeRefresh.isRefreshing = false }
        }
    }
}
