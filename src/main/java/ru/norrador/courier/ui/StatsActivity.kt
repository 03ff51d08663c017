/*
 * Shows the courier's delivered counts and earnings for today and for the week, plus the current
 * balance, and lets the courier ask for a payout. The data is fetched once, from onCreate. load
 * saves the fetched balance in a field. askWithdraw reads that field both to refuse when it is
 * empty and as the upper limit for the amount typed in. Failures of either network call only show
 * a toast with the exception message.
 */
package ru.norrador.courier.ui

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.norrador.courier.databinding.ActivityStatsBinding
import ru.norrador.courier.network.ApiClient
import ru.norrador.courier.model.WithdrawRequest

/**
 * Статистика, баланс и запрос на вывод средств.
 */
class StatsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityStatsBinding
    /**
     * Stays 0.0 until a load succeeds, so before that askWithdraw reports an empty balance.
     */
    private var balance: Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStatsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.title = "Статистика и баланс"
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.btnWithdraw.setOnClickListener { askWithdraw() }
        binding.btnHistory.setOnClickListener {
            startActivity(Intent(this, OrderHistoryActivity::class.java))
        }

        load()
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                val s = ApiClient.service.myStats()
                balance = s.balance
                binding.deliveredToday.text = s.deliveredToday.toString()
                // toInt truncates, so an amount of 1234.99 is shown as "1234 ₽".
                binding.earnedToday.text = "${s.earnedToday.toInt()} ₽"
                binding.deliveredWeek.text = s.deliveredWeek.toString()
                binding.earnedWeek.text = "${s.earnedWeek.toInt()} ₽"
                binding.balanceValue.text = "${s.balance.toInt()} ₽"
            } catch (e: Exception) {
                Toast.makeText(this@StatsActivity, "Ошибка: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun askWithdraw() {
        // Also true when the stats request failed, since the field then keeps its initial 0.0.
        if (balance <= 0) {
            Toast.makeText(this, "На балансе пусто", Toast.LENGTH_SHORT).show()
            return
        }
        val edit = EditText(this).apply {
            // The decimal flag lets the courier enter fractional amounts such as "150.5".
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            hint = "Сумма не более ${balance.toInt()} ₽"
        }
        AlertDialog.Builder(this)
            .setTitle("Запрос на вывод")
            .setView(edit)
            .setPositiveButton("Отправить") { _, _ ->
                val amount = edit.text.toString().toDoubleOrNull() ?: 0.0
                // Blank or unparsable text becomes 0.0 and is rejected here. The comparison uses
                // the full balance, not the truncated hint: with a balance of 499.9 the hint says
                // 499, yet 499.5 passes and 500 fails.
                if (amount <= 0 || amount > balance) {
                    Toast.makeText(this, "Некорректная сумма", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // After a successful request the stored balance and the screen are neither changed
                // nor reloaded.
                lifecycleScope.launch {
                    try {
                        ApiClient.service.requestWithdraw(WithdrawRequest(amount))
                        Toast.makeText(this@StatsActivity, "Заявка отправлена бухгалтеру",
                            Toast.LENGTH_LONG).show()
                    } catch (e: Exception) {
                        Toast.makeText(this@StatsActivity, "Ошибка: ${e.message}",
                            Toast.LENGTH_LONG).show()
                    }
                }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }
}
