/*
 * Shows one courier order, fetched by the id passed in the intent, and offers the next status step
 * as buttons. load() fetches the order in lifecycleScope, stores it in order, then calls render().
 * render() fills the fields and calls renderActions(), which picks the label and buttons from the
 * status and whether this courier owns the order. Each button runs a server call through doAction.
 * It then either calls load() again, so the screen redraws with the new status, or finishes the
 * screen. The shared state is order and the single countdown job in timerJob.
 */
package ru.norrador.courier.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.Instant
import ru.norrador.courier.databinding.ActivityOrderDetailsBinding
import ru.norrador.courier.model.AdvanceRequest
import ru.norrador.courier.model.Order
import ru.norrador.courier.model.extrasLine
import ru.norrador.courier.model.streetForNav
import ru.norrador.courier.network.ApiClient
import ru.norrador.courier.service.NotificationPollService
import ru.norrador.courier.storage.TokenStorage

class OrderDetailsActivity : AppCompatActivity() {

    /**
     * Set in onCreate and used by every other method, so none of them may run before onCreate.
     */
    private lateinit var binding: ActivityOrderDetailsBinding
    /**
     * The latest order from the server. It stays null until the first successful load, and render
     * and renderActions return early while it is null.
     */
    private var order: Order? = null
    /**
     * The only countdown coroutine. It is cancelled before any restart, so at most one loop writes
     * to the expires field.
     */
    private var timerJob: Job? = null

    /**
     * A missing extra becomes "", and that empty id is still passed to orderDetails.
     */
    private val orderId: String by lazy { intent.getStringExtra(EXTRA_ORDER_ID) ?: "" }
    /**
     * True only when the caller set it. It enables the accept branch for orders from the exchange.
     */
    private val fromExchange: Boolean by lazy { intent.getBooleanExtra(EXTRA_FROM_EXCHANGE, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.title = "Заказ"
        binding.toolbar.setNavigationOnClickListener { finish() }

        // The fetch is asynchronous, so the views are filled only when the server answers.
        load()
    }

    /**
     * onPause cancels the timer, and reloading here re-renders, which restarts it. The null check
     * skips a reload while the first fetch from onCreate has not yet set order.
     */
    override fun onResume() {
        super.onResume()
        // Обновляем данные с сервера при возврате на экран
        if (order != null) load()
    }

    override fun onPause() {
        super.onPause()
        // The countdown stops while the screen is hidden. It comes back only through load and
        // render on resume.
        timerJob?.cancel()
    }

    companion object {
        const val EXTRA_ORDER_ID = "order_id"
        const val EXTRA_FROM_EXCHANGE = "from_exchange"
    }

    /**
     * Parses an ISO-8601 instant. A null or unparseable value shows a dash and starts no loop.
     * Otherwise the text refreshes every second, green before expiry and red after it. The loop
     * ends on cancel or when the lifecycle scope is destroyed.
     */
    private fun startExpiresTimer(expiresAt: String?) {
        timerJob?.cancel()
        val expMs = expiresAt?.let {
            try { Instant.parse(it).toEpochMilli() } catch (_: Exception) { null }
        }
        if (expMs == null) {
            binding.expires.text = "—"
            return
        }
        timerJob = lifecycleScope.launch {
            while (true) {
                val ms = expMs - System.currentTimeMillis()
                binding.expires.text = fmtTimer(ms)
                binding.expires.setTextColor(if (ms < 0) 0xFFFF4D4F.toInt() else 0xFF21E07A.toInt())
                delay(1000)
            }
        }
    }

    /**
     * Formats milliseconds as h:mm:ss, or m:ss under an hour, with a plus sign for overdue time.
     * For example, -3,725,000 ms gives s=3725, h=1, then s=125, m=2, ss=5, so the result is
     * "+1:02:05". 65,000 ms gives "1:05".
     */
    private fun fmtTimer(ms: Long): String {
        val neg = ms < 0
        var s = Math.abs(ms) / 1000
        val h = s / 3600
        s %= 3600
        val m = s / 60
        val ss = s % 60
        val body = if (h > 0) String.format("%d:%02d:%02d", h, m, ss)
            else String.format("%d:%02d", m, ss)
        return if (neg) "+$body" else body
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                // Any failure, network or parsing, becomes a toast, and the previously loaded
                // order stays on screen.
                order = ApiClient.service.orderDetails(orderId)
                render()
            } catch (e: Exception) {
                Toast.makeText(this@OrderDetailsActivity, "Ошибка: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun render() {
        val o = order ?: return
        val myId = TokenStorage.userId
        // True only when this user is the courier and the order is past the assignment stage. It
        // only chooses the placeholder text shown for null names and phones.
        val revealed = o.courierId == myId && o.status !in listOf("new", "courier_assigned")

        // Заказ уже не новый — глушим звуки входящих заказов
        if (o.status != "new" && o.status != "courier_assigned") {
            // Every status other than the two new-order ones silences incoming-order sounds.
            NotificationPollService.stopAllOrderSounds()
        }

        binding.title.text = o.establishmentName
        // A null short number shows as "№—".
        binding.shortNo.text = "№${o.shortNo ?: "—"}"
        binding.cargo.text = when (o.cargoType) {
            "parcel" -> "📦 Посылка"
            "docs" -> "📄 Документы"
            "food" -> "🍱 Готовая еда"
            else -> o.cargoType
        }
        // Any fractional part of the payment is dropped, so 149.9 shows as "+149 ₽".
        binding.payment.text = "+${o.paymentToCourier.toInt()} ₽"
        // Для активных заказов — живой таймер до expires_at
        val isPersonalActive = o.status in listOf(
            "working","on_site_pickup","picked_up","on_site_delivery")
        // Active statuses get the live countdown. All other statuses cancel any running timer and
        // show a static grey value instead.
        if (isPersonalActive) {
            startExpiresTimer(o.expiresAt)
        } else {
            timerJob?.cancel(); timerJob = null
            // formatLeft returns "" when the value is missing or unparseable.
            binding.expires.text = formatLeft(o.expiresAt)
            binding.expires.setTextColor(0xFF9AA2B6.toInt())
        }
        // A blank comment also shows as a dash.
        binding.comment.text = o.comment?.takeIf { it.isNotBlank() } ?: "—"

        // Имена и телефоны могут быть null — показываем заглушку
        binding.senderName.text = o.senderName ?: if (revealed) "—" else "скрыто до начала работы"
        binding.senderPhone.text = o.senderPhone ?: if (revealed) "—" else "скрыто"
        binding.receiverName.text = o.receiverName ?: if (revealed) "—" else "скрыто до начала работы"
        // Same rule as the sender phone, written with the condition inverted.
        binding.receiverPhone.text = o.receiverPhone ?: if (!revealed) "скрыто" else "—"

        val senderStreet = o.senderAddressDetails.streetForNav(o.senderAddress)
        val recvStreet = o.receiverAddressDetails.streetForNav(o.receiverAddress)
        val senderExtras = o.senderAddressDetails.extrasLine()
        val recvExtras = o.receiverAddressDetails.extrasLine()
        // listOfNotNull drops null parts, so the address shows one or two lines.
        binding.senderAddress.text = listOfNotNull(senderStreet, senderExtras).joinToString("\n")
        binding.receiverAddress.text = listOfNotNull(recvStreet, recvExtras).joinToString("\n")

        // Listeners are rebound on every render and capture the current order. A null phone makes
        // the tap do nothing.
        binding.senderPhone.setOnClickListener {
            o.senderPhone?.let { dial(it) }
        }
        binding.receiverPhone.setOnClickListener {
            o.receiverPhone?.let { dial(it) }
        }
        // Navigation uses only the street value, not the extras line.
        binding.senderAddress.setOnClickListener { yandexNavi(senderStreet) }
        binding.receiverAddress.setOnClickListener { yandexNavi(recvStreet) }

        renderActions()
    }

    private fun renderActions() {
        val o = order ?: return
        val myId = TokenStorage.userId
        // Ownership compares the server's courierId with the stored user id.
        val isMine = o.courierId == myId

        // Принятие «чужого» заказа со страницы биржи
        if (fromExchange && o.status == "new" && !isMine) {
            binding.btnPrimary.text = "Принять заказ"
            binding.btnPrimary.visibility = View.VISIBLE
            binding.btnPrimary.setOnClickListener {
                doAction {
                    ApiClient.service.accept(orderId)
                    NotificationPollService.stopOrderSound(orderId)
                    finish()
                }
            }
            binding.btnSecondary.visibility = View.GONE
            binding.statusLabel.text = "На бирже"
            return
        }

        if (!isMine) {
            binding.btnPrimary.visibility = View.GONE
            binding.btnSecondary.visibility = View.GONE
            binding.statusLabel.text = "Не ваш заказ"
            return
        }

        // Steps that end the courier's part (decline, delivered, return complete) finish the
        // screen. Every other step reloads, so the buttons change to the next stage.
        when (o.status) {
            "courier_assigned" -> {
                // Новый (закреплённый) заказ — курьер может принять или отклонить
                binding.statusLabel.text = "Новый заказ — примите или откажитесь"
                binding.btnPrimary.text = "Принять"
                binding.btnPrimary.visibility = View.VISIBLE
                binding.btnPrimary.setOnClickListener {
                    doAction {
                        // The sound is stopped before the network call, so it stays stopped even
                        // if the call fails.
                        NotificationPollService.stopOrderSound(orderId)
                        ApiClient.service.advance(orderId,
                            AdvanceRequest("working"))
                        load()
                    }
                }
                binding.btnSecondary.text = "Отклонить"
                binding.btnSecondary.visibility = View.VISIBLE
                binding.btnSecondary.setOnClickListener {
                    doAction {
                        NotificationPollService.stopOrderSound(orderId)
                        ApiClient.service.decline(orderId)
                        finish()
                    }
                }
            }
            "working" -> {
                binding.statusLabel.text = "Еду к отправителю"
                binding.btnPrimary.text = "На месте"
                binding.btnPrimary.visibility = View.VISIBLE
                binding.btnPrimary.setOnClickListener {
                    doAction {
                        ApiClient.service.advance(orderId,
                            AdvanceRequest("on_site_pickup"))
                        load()
                    }
                }
                binding.btnSecondary.visibility = View.GONE
            }
            "on_site_pickup" -> {
                binding.statusLabel.text = "На месте у отправителя"
                binding.btnPrimary.text = "Забрал"
                binding.btnPrimary.visibility = View.VISIBLE
                binding.btnPrimary.setOnClickListener {
                    doAction {
                        ApiClient.service.advance(orderId,
                            AdvanceRequest("picked_up"))
                        load()
                    }
                }
                binding.btnSecondary.visibility = View.GONE
            }
            "picked_up" -> {
                binding.statusLabel.text = "Везу к получателю"
                binding.btnPrimary.text = "На месте"
                binding.btnPrimary.visibility = View.VISIBLE
                binding.btnPrimary.setOnClickListener {
                    doAction {
                        ApiClient.service.advance(orderId,
                            AdvanceRequest("on_site_delivery"))
                        load()
                    }
                }
                binding.btnSecondary.text = "Возврат товара"
                binding.btnSecondary.visibility = View.VISIBLE
                binding.btnSecondary.setOnClickListener {
                    doAction {
                        ApiClient.service.returnStart(orderId)
                        load()
                    }
                }
            }
            "on_site_delivery" -> {
                binding.statusLabel.text = "На месте у получателя"
                binding.btnPrimary.text = "Отдал"
                binding.btnPrimary.visibility = View.VISIBLE
                binding.btnPrimary.setOnClickListener {
                    doAction {
                        ApiClient.service.advance(orderId,
                            AdvanceRequest("delivered"))
                        finish()
                    }
                }
                binding.btnSecondary.text = "Возврат товара"
                binding.btnSecondary.visibility = View.VISIBLE
                binding.btnSecondary.setOnClickListener {
                    doAction {
                        ApiClient.service.returnStart(orderId)
                        load()
                    }
                }
            }
            "returning" -> {
                binding.statusLabel.text = "Везу обратно отправителю"
                binding.btnPrimary.text = "Возврат выполнен"
                binding.btnPrimary.visibility = View.VISIBLE
                binding.btnPrimary.setOnClickListener {
                    doAction {
                        ApiClient.service.returnComplete(orderId)
                        finish()
                    }
                }
                binding.btnSecondary.visibility = View.GONE
            }
            "returned" -> {
                binding.statusLabel.text = "Возвращён"
                binding.btnPrimary.visibility = View.GONE
                binding.btnSecondary.visibility = View.GONE
            }
            "delivered" -> {
                // A non-null refundedAt adds the refund note to the delivered label.
                binding.statusLabel.text = if (o.refundedAt != null)
                    "Доставлен · Сделан возврат клиенту (оплата аннулирована)"
                else "Доставлен"
                binding.btnPrimary.visibility = View.GONE
                binding.btnSecondary.visibility = View.GONE
            }
            else -> {
                // Unknown statuses show their raw value and no buttons.
                binding.statusLabel.text = o.status
                binding.btnPrimary.visibility = View.GONE
                binding.btnSecondary.visibility = View.GONE
            }
        }
    }

    /**
     * Runs the block in lifecycleScope and turns any exception into a toast. Steps after a failing
     * call, such as load or finish, are then skipped.
     */
    private fun doAction(block: suspend () -> Unit) {
        lifecycleScope.launch {
            try {
                block()
            } catch (e: Exception) {
                Toast.makeText(this@OrderDetailsActivity, "Ошибка: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun dial(phone: String) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /**
     * Tries the Yandex Navigator app scheme with only the address set. If no activity can handle
     * it, it opens a Yandex Maps web search for the same address.
     */
    private fun yandexNavi(addr: String) {
        val uri = Uri.parse("yandexnavi://build_route_on_map?lat_to=&lon_to=&address_to=${Uri.encode(addr)}")
        val i = Intent(Intent.ACTION_VIEW, uri)
        if (i.resolveActivity(packageManager) != null) {
            startActivity(i)
        } else {
            val web = Uri.parse("https://yandex.ru/maps/?text=${Uri.encode(addr)}")
            startActivity(Intent(Intent.ACTION_VIEW, web))
        }
    }

    /**
     * Shows the time left as hh:mm with seconds dropped. For example, 7,530 s left gives hh=2 and
     * mm=5, so "02:05". Zero or a past time gives "истёк".
     */
    private fun formatLeft(expiresAt: String?): String {
        if (expiresAt.isNullOrEmpty()) return ""
        return try {
            val ms = Instant.parse(expiresAt).toEpochMilli() - System.currentTimeMillis()
            if (ms <= 0) "истёк"
            else {
                val tot = ms / 1000
                val hh = tot / 3600
                val mm = (tot % 3600) / 60
                String.format("%02d:%02d", hh, mm)
            }
        } catch (_: Exception) { "" }
    }
}
