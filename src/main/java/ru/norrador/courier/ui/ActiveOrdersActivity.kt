/*
 * Shows the courier's active orders in a refreshable list and opens an order's details on tap. The
 * list is fetched from the server each time the screen resumes and on every swipe-to-refresh.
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

/** Мои активные заказы. */
class ActiveOrdersActivity : AppCompatActivity() {
    private lateinit var binding: ActivityListBinding
    /**
     * A tap passes the order id and a false exchange flag to the details screen.
     */
    private val adapter = ShortAdapter { o ->
        startActivity(Intent(this, OrderDetailsActivity::class.java)
            .putExtra(OrderDetailsActivity.EXTRA_ORDER_ID, o.id)
            .putExtra(OrderDetailsActivity.EXTRA_FROM_EXCHANGE, false))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "Мои заказы"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { load() }
    }

    /**
     * Reloading on resume refreshes the list after the user returns from an order's details.
     */
    override fun onResume() { super.onResume(); load() }

    private fun load() {
        lifecycleScope.launch {
            try {
                val items = ApiClient.service.myOrders()
                adapter.submit(items)
                // The empty-state text is set on every load, but it is shown only when the server
                // returns no orders.
                binding.empty.text = "Активных заказов нет"
                binding.empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                // A failure keeps the previous rows and only shows a toast; the finally block
                // stops the refresh spinner in either case.
                Toast.makeText(this@ActiveOrdersActivity, "Не удалось загрузить: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally { binding.swipeRefresh.isRefreshing = false }
        }
    }
}
