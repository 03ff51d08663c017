/*
 * Shows the courier's order history from the server in a scrolling list, with pull-to-refresh and
 * a placeholder for an empty list. The list is refetched each time the screen resumes and on each
 * pull, and every fetch runs in a coroutine tied to the activity's lifecycle. Tapping a row opens
 * the details screen for that order.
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

class OrderHistoryActivity : AppCompatActivity() {
    private lateinit var binding: ActivityListBinding
    /**
     * Each row tap opens OrderDetailsActivity with the tapped order's id and the exchange flag set
     * to false.
     */
    private val adapter = HistoryAdapter { o ->
        startActivity(
            Intent(this, OrderDetailsActivity::class.java)
                .putExtra(OrderDetailsActivity.EXTRA_ORDER_ID, o.id)
                .putExtra(OrderDetailsActivity.EXTRA_FROM_EXCHANGE, false)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = "История заказов"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { load() }
    }

    /**
     * Loading here rather than in onCreate refetches the list every time the screen comes back to
     * the foreground, for example after returning from the details screen.
     */
    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                val items = ApiClient.service.historyOrders()
                adapter.submit(items)
                // The placeholder shows only when the server returns zero orders; after a failed
                // fetch it keeps its previous visibility.
                binding.empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                Toast.makeText(this@OrderHistoryActivity, "Не удалось загрузить: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                // Runs on both success and failure, so the pull-to-refresh spinner never stays
                // stuck; on loads started from onResume it is simply already off.
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }
}
