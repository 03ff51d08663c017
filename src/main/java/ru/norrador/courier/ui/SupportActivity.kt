/*
 * Runs the support chat screen: it lists messages from the server in a RecyclerView and sends new
 * ones. A successful send clears the input and calls load again. load replaces the adapter
 * contents and scrolls to the last message. load also runs from onCreate and on every onResume, so
 * the first opening of the screen fetches the messages twice. Every network error is shown only as
 * a short toast.
 */
package ru.norrador.courier.ui

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import ru.norrador.courier.databinding.ActivitySupportBinding
import ru.norrador.courier.model.SupportSendBody
import ru.norrador.courier.network.ApiClient

class SupportActivity : AppCompatActivity() {

    lateinit var binding: ActivitySupportBinding
    private val adapter = SupportAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySupportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.title = "Чат с поддержкой"
        binding.toolbar.setNavigationOnClickListener { finish() }

        // stackFromEnd keeps a short conversation anchored to the bottom of the list, chat style.
        binding.recycler.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.recycler.adapter = adapter

        binding.sendBtn.setOnClickListener {
            val text = binding.input.text.toString().trim()
            // Text that is empty or only whitespace after trimming is dropped without a request.
            if (text.isEmpty()) return@setOnClickListener
            lifecycleScope.launch {
                try {
                    ApiClient.service.sendSupport(SupportSendBody(text))
                    // The input is cleared only after the server accepts the message, so on
                    // failure the typed text stays for another try.
                    binding.input.setText("")
                    load()
                } catch (e: Exception) {
                    Toast.makeText(this@SupportActivity, "Ошибка: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }

        load()
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    fun load() {
        lifecycleScope.launch {
            try {
                val msgs = ApiClient.service.supportMessages()
                adapter.submit(msgs)
                // With no messages itemCount - 1 is -1, and the clamp turns it into position 0.
                binding.recycler.scrollToPosition((adapter.itemCount - 1).coerceAtLeast(0))
            } catch (e: Exception) {
                Toast.makeText(this@SupportActivity, "Ошибка: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
