/*
 * Drives the courier order screens against the in-memory back end, one flow per test. Each test
 * signs a courier in, launches an activity and waits until the loaded views show the expected
 * text. It then checks the screen and the order, balance or withdrawal records left in the back
 * end. A click that opens another screen is read back through nextStarted, and where the flow goes
 * on, that same intent is launched. The private helpers build the details screen from an order id
 * and move it one workflow step at a time.
 */
package ru.norrador.courier

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.norrador.courier.ui.ActiveOrdersActivity
import ru.norrador.courier.ui.ExchangeActivity
import ru.norrador.courier.ui.OrderDetailsActivity
import ru.norrador.courier.ui.OrderHistoryActivity
import ru.norrador.courier.ui.StatsActivity

/** Jobs 9-14: active orders, exchange, order details, workflow, stats and withdraw, history. */
class OrdersTest : AppTest() {
    /**
     * Builds the intent the lists send, with order_id and from_exchange extras. from_exchange
     * defaults to false, as for an order opened from the courier's own list.
     */
    private fun details(orderId: String, fromExchange: Boolean = false) = launch(OrderDetailsActivity::class.java,
        Intent(app, OrderDetailsActivity::class.java).putExtra("order_id", orderId).putExtra("from_exchange", fromExchange)).get()

    /**
     * Reads a TextView of the details screen as a String, so assertions compare plain text rather
     * than a CharSequence.
     */
    private fun OrderDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Presses a button and waits for the status line to show [next]. */
    private fun OrderDetailsActivity.step(button: Int, next: String) {
        findViewById<Button>(button).performClick()
        until { text(R.id.statusLabel) == next }
    }

    @Test
    fun activeOrdersListMineAndOpenDetails() {
        signIn("ivan@example.com")
        val a = launch(ActiveOrdersActivity::class.java).get()
        val rows = rows(a.findViewById(R.id.recycler), 2)
        // Ivan holds o4 and o5, shown as №104 and №105. o4 is still courier_assigned, shown as
        // "Назначен".
        assertEquals(listOf("№104", "№105"), rows.map { it.findViewById<TextView>(R.id.shortNo).text.toString() })
        assertEquals("Назначен", rows[0].findViewById<TextView>(R.id.status).text)
        // A row opened from this list must carry from_exchange=false, unlike a row opened from the
        // exchange.
        rows[0].performClick()
        val open = nextStarted()!!
        assertEquals("o4", open.getStringExtra("order_id"))
        assertFalse(open.getBooleanExtra("from_exchange", true))

        // Olga has no order in an active status, so the list stays empty and the placeholder must
        // become visible once loading ends.
        signIn("olga@example.com")
        val empty = launch(ActiveOrdersActivity::class.java).get().findViewById<TextView>(R.id.empty)
        until { empty.visibility == View.VISIBLE }
        assertEquals("Активных заказов нет", empty.text)
    }

    @Test
    fun exchangeListsTheCityAndTakesAnOrder() {
        signIn("ivan@example.com")
        val a = launch(ExchangeActivity::class.java).get()
        // The back end lists only orders of the courier's city that are new, have no courier and
        // are open on the exchange.
        val rows = rows(a.findViewById(R.id.recycler), 2)
        assertEquals(listOf("Пекарня «Колосок»", "Аптека «Здоровье»"), rows.map { it.findViewById<TextView>(R.id.title).text.toString() })
        rows[0].performClick()
        val open = nextStarted()!!
        assertTrue(open.getBooleanExtra("from_exchange", false))

        // The captured intent is launched as is. Before acceptance the back end strips contacts,
        // so the receiver name shows the hidden text and the primary button offers acceptance.
        val d = launch(OrderDetailsActivity::class.java, open).get()
        until { d.text(R.id.statusLabel) == "На бирже" }
        assertEquals("скрыто до начала работы", d.text(R.id.receiverName))
        assertEquals("Принять заказ", d.text(R.id.btnPrimary))
        // Accepting makes the back end set status "working" and courier u1, and the screen closes
        // itself.
        d.findViewById<Button>(R.id.btnPrimary).performClick()
        until { d.isFinishing }
        assertEquals("working", backend.orders.getValue("o1").order.status)
        assertEquals("u1", backend.orders.getValue("o1").order.courierId)
    }

    @Test
    fun detailsRevealContactsOnceWorkStartsAndDialAndNavigate() {
        signIn("ivan@example.com")
        val d = details("o4")
        // o4 is courier_assigned for Ivan, so the screen asks him to accept or decline. The back
        // end strips sender and receiver contacts for the statuses new and courier_assigned.
        until { d.text(R.id.statusLabel) == "Новый заказ — примите или откажитесь" }
        assertEquals("Нотариус Лебедев", d.text(R.id.title))
        assertEquals("📄 Документы", d.text(R.id.cargo))
        assertEquals("+300 ₽", d.text(R.id.payment))
        assertEquals("скрыто до начала работы", d.text(R.id.senderName))
        assertEquals("скрыто", d.text(R.id.receiverPhone))
        // Only the shape of the expiry is checked: HH:MM before work starts, then one or more hour
        // digits with minutes and seconds.
        assertTrue(d.text(R.id.expires).matches(Regex("\\d{2}:\\d{2}")))

        // After the first step the order is "working", so the back end sends the contacts and the
        // hidden texts give way to the real name and phone.
        d.step(R.id.btnPrimary, "Еду к отправителю")
        assertEquals("Лебедев", d.text(R.id.senderName))
        assertEquals("+79160000104", d.text(R.id.receiverPhone))
        assertTrue(d.text(R.id.expires).matches(Regex("\\d+:\\d{2}:\\d{2}")))

        d.findViewById<View>(R.id.receiverPhone).performClick()
        val dial = nextStarted()!!
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+79160000104", dial.dataString)
        d.findViewById<View>(R.id.receiverAddress).performClick()
        // With nothing installed that handles the yandexnavi scheme, the address opens a yandex.ru
        // maps web link.
        assertTrue(nextStarted()!!.dataString!!.startsWith("https://yandex.ru/maps/?text="))

        // This registers an activity that answers ACTION_VIEW on the yandexnavi scheme. The same
        // tap then yields a route URI with empty lat_to and lon_to and the URI-encoded address.
        val navi = ComponentName("ru.yandex.yandexnavi", "Navigator")
        shadowOf(app.packageManager).addActivityIfNotPresent(navi)
        shadowOf(app.packageManager).addIntentFilterForActivity(navi, IntentFilter(Intent.ACTION_VIEW).apply {
            addDataScheme("yandexnavi"); addCategory(Intent.CATEGORY_DEFAULT)
        })
        d.findViewById<View>(R.id.receiverAddress).performClick()
        assertEquals("yandexnavi://build_route_on_map?lat_to=&lon_to=&address_to=" + android.net.Uri.encode("Ленинский пр., 30"),
            nextStarted()!!.dataString)
    }

    @Test
    fun workflowFromAssignedToDeliveredCreditsTheBalance() {
        signIn("ivan@example.com")
        val d = details("o4")
        until { d.text(R.id.statusLabel) == "Новый заказ — примите или откажитесь" }
        // Five presses follow the back end's NEXT chain: courier_assigned, working,
        // on_site_pickup, picked_up, on_site_delivery, delivered. The last press closes the
        // screen, so it has no label to wait for.
        d.step(R.id.btnPrimary, "Еду к отправителю")
        d.step(R.id.btnPrimary, "На месте у отправителя")
        d.step(R.id.btnPrimary, "Везу к получателю")
        d.step(R.id.btnPrimary, "На месте у получателя")
        d.findViewById<Button>(R.id.btnPrimary).performClick()
        until { d.isFinishing }
        val o = backend.orders.getValue("o4").order
        assertEquals("delivered", o.status)
        // Every step's timestamp must be set, which shows that each press went through the back
        // end in order.
        assertTrue(listOf(o.workingAt, o.onSitePickupAt, o.pickedUpAt, o.onSiteDeliveryAt, o.deliveredAt).all { it != null })
        // On delivery the back end credits paymentToCourier: the 1500 balance seen in the stats
        // test plus this order's 300 gives 1800.
        assertEquals(1800.0, backend.account("ivan@example.com").balance, 0.001)
    }

    @Test
    fun declineAndReturnAndRefusedStep() {
        signIn("ivan@example.com")
        val back = details("o5")
        // o5 is picked_up. The secondary button starts a return (status returning), and the
        // primary button then completes it as "returned".
        until { back.text(R.id.statusLabel) == "Везу к получателю" }
        back.step(R.id.btnSecondary, "Везу обратно отправителю")
        back.findViewById<Button>(R.id.btnPrimary).performClick()
        until { back.isFinishing }
        assertEquals("returned", backend.orders.getValue("o5").order.status)

        val refused = details("o4")
        until { refused.text(R.id.statusLabel) == "Новый заказ — примите или откажитесь" }
        // Reassigning o4 to u6 behind the open screen makes Ivan's press fail. The back end
        // requires his courier id and answers 409, so the screen shows an error toast, keeps its
        // status and stays open.
        backend.assign("o4", "u6")
        refused.findViewById<Button>(R.id.btnPrimary).performClick()
        until { toast()?.startsWith("Ошибка: HTTP 409") == true }
        assertEquals("Новый заказ — примите или откажитесь", refused.text(R.id.statusLabel))
        assertFalse(refused.isFinishing)

        // assign also resets o4 to courier_assigned for u1, so a fresh screen offers "Отклонить".
        // Declining clears the courier and puts the order back on the exchange.
        backend.assign("o4", "u1")
        val declined = details("o4")
        until { declined.text(R.id.btnSecondary) == "Отклонить" }
        declined.findViewById<Button>(R.id.btnSecondary).performClick()
        until { declined.isFinishing }
        assertNull(backend.orders.getValue("o4").order.courierId)
        assertEquals(true, backend.orders.getValue("o4").order.isOpenExchange)
    }

    /**
     * Returns the text of the toast that a withdraw press leads to. If the press toasts by itself,
     * no dialog is used; otherwise the amount is typed into the dialog and confirmed. The toast
     * count taken first tells these cases apart. It also lets the wait detect a new toast even
     * when its text repeats the last one.
     */
    private fun StatsActivity.withdraw(amount: String): String {
        val shown = ShadowToast.shownToastCount()
        findViewById<Button>(R.id.btnWithdraw).performClick()
        if (ShadowToast.shownToastCount() == shown) {
            val dlg = ShadowDialog.getLatestDialog() as AlertDialog
            dlg.window!!.decorView.first(EditText::class.java)!!.setText(amount)
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        until { ShadowToast.shownToastCount() > shown }
        return toast()!!
    }

    @Test
    fun statsShowFiguresAndWithdrawChecksTheAmount() {
        signIn("ivan@example.com")
        val s = launch(StatsActivity::class.java).get()
        // The balance appearing shows that the stats have loaded before the other figures are
        // read. The back end leaves refunded orders out of the earnings.
        until { s.findViewById<TextView>(R.id.balanceValue).text == "1500 ₽" }
        assertEquals(listOf("2", "550 ₽", "4", "950 ₽"), listOf(R.id.deliveredToday, R.id.earnedToday, R.id.deliveredWeek,
            R.id.earnedWeek).map { s.findViewById<TextView>(it).text.toString() })
        // The empty string, zero and 1500.5 (0.5 over the 1500 balance) are all refused, and no
        // withdrawal is recorded.
        for (bad in listOf("", "0", "1500.5")) assertEquals("Некорректная сумма", s.withdraw(bad))
        assertTrue(backend.withdrawals.isEmpty())
        // 500 lies within the balance, so the back end records the pair u1 to 500.0.
        assertEquals("Заявка отправлена бухгалтеру", s.withdraw("500"))
        assertEquals(listOf("u1" to 500.0), backend.withdrawals)

        // With a zero balance even 10 ends in the empty-balance message.
        signIn("olga@example.com")
        val empty = launch(StatsActivity::class.java).get()
        until { empty.findViewById<TextView>(R.id.balanceValue).text == "0 ₽" }
        assertEquals("На балансе пусто", empty.withdraw("10"))
    }

    @Test
    fun historyListsFinishedOrders() {
        signIn("ivan@example.com")
        launch(StatsActivity::class.java).get().findViewById<Button>(R.id.btnHistory).performClick()
        // History is reached through the stats screen's button, and the started intent is launched
        // to build the list.
        val h = launch(OrderHistoryActivity::class.java, nextStarted()).get()
        // The back end's history holds Ivan's orders in the statuses delivered, cancelled or
        // returned; four are expected.
        val rows = rows(h.findViewById<RecyclerView>(R.id.recycler), 4)
        val refunded = rows.single { it.findViewById<TextView>(R.id.shortNo).text == "№109" }
        assertEquals("Доставлен · возврат клиенту", refunded.findViewById<TextView>(R.id.status).text)
        // №109 was delivered and then refunded to the client, so its row shows a payment of 0 ₽.
        assertEquals("0 ₽", refunded.findViewById<TextView>(R.id.payment).text)
        refunded.performClick()
        val open = nextStarted()!!
        assertEquals("o9", open.getStringExtra("order_id"))
        assertFalse(open.getBooleanExtra("from_exchange", true))
    }
}
