/*
 * Stand-in for the courier back end, which can't be had here. It serves only the endpoints that
 * the app's ApiService calls, from memory, seeded from stubs/seed.json, on the JDK's HTTP server.
 * Tests start it in-process on a free local port and may drive it as a dispatcher would
 * (assign, publish, setStatus); `main` runs it on its own.
 */
package stubs

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.util.UUID
import javax.imageio.ImageIO
import ru.norrador.courier.model.AdvanceRequest
import ru.norrador.courier.model.BookVehicleRequest
import ru.norrador.courier.model.City
import ru.norrador.courier.model.CourierStats
import ru.norrador.courier.model.LocationReport
import ru.norrador.courier.model.LoginRequest
import ru.norrador.courier.model.LoginResponse
import ru.norrador.courier.model.LoginUser
import ru.norrador.courier.model.Me
import ru.norrador.courier.model.Notification
import ru.norrador.courier.model.OnlineRequest
import ru.norrador.courier.model.Order
import ru.norrador.courier.model.PollResponse
import ru.norrador.courier.model.RegisterRequest
import ru.norrador.courier.model.RegisterResponse
import ru.norrador.courier.model.SetCityRequest
import ru.norrador.courier.model.SetCityResponse
import ru.norrador.courier.model.SupportMessage
import ru.norrador.courier.model.SupportSendBody
import ru.norrador.courier.model.Vehicle
import ru.norrador.courier.model.WithdrawRequest

class CourierBackend(port: Int = 0) {
    /** A user of the service; status is "approved", "pending" or "disabled". */
    class Account(
        val id: String, val email: String, val phone: String?, val name: String, val role: String,
        val password: String, var status: String, var cityId: String? = null, var isOnline: Boolean = false,
        var balance: Double = 0.0, val transportType: String? = null,
    )
    class CityOrder(val cityId: String, var order: Order)
    class ThreadMessage(val courierId: String, val message: SupportMessage)
    class Seed(val cities: List<City>, val accounts: List<Account>, val orders: List<CityOrder>,
               val vehicles: List<Vehicle>, val support: List<ThreadMessage>)
    private class Fail(val code: Int, val error: String) : Exception(error)

    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val seed = moshi.adapter(Seed::class.java).fromJson(relativeTimes(
        CourierBackend::class.java.getResource("/seed.json")!!.readText()))!!
    val cities = seed.cities.toMutableList()
    val accounts = seed.accounts.toMutableList()
    val orders = seed.orders.associateBy { it.order.id }.toMutableMap()
    val vehicles = seed.vehicles.associateBy { it.id }.toMutableMap()
    val support = seed.support.toMutableList()
    val notifications = mutableListOf<Pair<String, Notification>>()
    val withdrawals = mutableListOf<Pair<String, Double>>()
    val locations = mutableMapOf<String, LocationReport>()
    private val tokens = mutableMapOf<String, String>()
    private var lastId = 1000L

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/") { ex -> respond(ex) }
        start()
    }
    val url = "http://${server.address.address.hostAddress}:${server.address.port}/"

    fun stop() = server.stop(0)

    fun account(email: String) = accounts.first { it.email == email }

    @Synchronized
    fun setStatus(email: String, status: String) { account(email).status = status }

    /** Signs a user in as an admin would hand out a session; returns the bearer token. */
    @Synchronized
    fun session(email: String) = UUID.randomUUID().toString().also { tokens[it] = account(email).id }

    /** A dispatcher assigns an order to a courier, who is notified. */
    @Synchronized
    fun assign(orderId: String, courierId: String) {
        val co = orders.getValue(orderId)
        co.order = co.order.copy(status = "courier_assigned", courierId = courierId, isOpenExchange = false,
            courierName = accounts.first { it.id == courierId }.name, assignedAt = now())
        notify(courierId, "order_assigned", "Вам назначен заказ", co.order, "long")
    }

    /** A new order appears on the exchange of its city; the city's couriers are notified. */
    @Synchronized
    fun publish(cityId: String, order: Order) {
        orders[order.id] = CityOrder(cityId, order.copy(status = "new", courierId = null, isOpenExchange = true))
        notifyExchange(cityId, order, except = null)
    }

    private fun notifyExchange(cityId: String, order: Order, except: String?) {
        accounts.filter { it.role == "courier" && it.status == "approved" && it.cityId == cityId && it.id != except }
            .forEach { notify(it.id, "exchange_new", "Новый заказ на бирже", order, "short") }
    }

    private fun notify(courierId: String, type: String, title: String, o: Order, sound: String) {
        notifications += courierId to Notification(++lastId, type, title,
            "${o.establishmentName}: ${o.receiverAddress}", o.id, sound, now())
    }

    private fun respond(ex: HttpExchange) {
        val (code, body) = try {
            synchronized(this) { 200 to route(ex) }
        } catch (e: Fail) {
            e.code to mapOf("error" to e.error)
        } catch (e: JsonDataException) {
            400 to mapOf("error" to "bad_request")
        } catch (e: JsonEncodingException) {
            400 to mapOf("error" to "bad_request")
        }
        val bytes = body as? ByteArray ?: moshi.adapter(Any::class.java).toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", if (body is ByteArray) "image/png" else "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): Any {
        val path = ex.requestURI.path.trim('/').split('/')
        if (path.firstOrNull() != "api") throw Fail(404, "not_found")
        val p = path.drop(1)
        val key = ex.requestMethod + " " + p.mapIndexed { i, s -> if (i == 1 && p[0] in listOf("orders", "vehicles") && s !in listOf("my", "exchange", "history")) "*" else s }.joinToString("/")
        val text = ex.requestBody.readBytes().decodeToString()
        when (key) {
            "POST auth/login" -> return login(body(text))
            "POST auth/register" -> return register(body(text))
        }
        val me = auth(ex.requestHeaders.getFirst("Authorization"))
        val id = p.getOrNull(1).orEmpty()
        return when (key) {
            "GET me" -> me(me)
            "GET cities" -> cities.filter { it.isActive }
            "POST me/city" -> {
                val city = cities.firstOrNull { it.id == body<SetCityRequest>(text).cityId && it.isActive }
                    ?: throw Fail(404, "city_not_found")
                me.cityId = city.id
                SetCityResponse(true, city)
            }
            "POST me/online" -> {
                val on = body<OnlineRequest>(text).isOnline
                if (on && me.cityId == null) throw Fail(409, "city_required")
                me.isOnline = on
                ok()
            }
            "GET me/stats" -> stats(me)
            "POST me/withdraw" -> {
                val amount = body<WithdrawRequest>(text).amount
                if (amount <= 0 || amount > me.balance) throw Fail(400, "bad_amount")
                withdrawals += me.id to amount
                ok()
            }
            "POST me/location" -> { locations[me.id] = body(text); ok() }
            "GET orders/my" -> mine(me).filter { it.status in ACTIVE }.map { shown(it, me) }
            "GET orders/exchange" -> orders.values.filter { onExchange(it, me) }.map { shown(it.order, me) }
            "GET orders/history" -> mine(me).filter { it.status in FINISHED }.map { shown(it, me) }
            "GET orders/*" -> {
                val co = orders[id]?.takeIf { it.order.courierId == me.id || onExchange(it, me) }
                    ?: throw Fail(404, "order_not_found")
                shown(co.order, me)
            }
            "POST orders/*/accept" -> {
                val co = orders[id]?.takeIf { onExchange(it, me) } ?: throw Fail(409, "order_not_available")
                co.order = co.order.copy(status = "working", courierId = me.id, courierName = me.name,
                    isOpenExchange = false, assignedAt = now(), workingAt = now())
                shown(co.order, me)
            }
            "POST orders/*/decline" -> {
                val co = myOrder(id, me, "courier_assigned")
                co.order = co.order.copy(status = "new", courierId = null, courierName = null, isOpenExchange = true)
                notifyExchange(co.cityId, co.order, except = me.id)
                ok()
            }
            "POST orders/*/advance" -> {
                val to = body<AdvanceRequest>(text).to
                val co = myOrder(id, me, NEXT.entries.firstOrNull { it.value == to }?.key ?: throw Fail(409, "bad_transition"))
                val o = co.order.copy(status = to, updatedAt = now())
                co.order = when (to) {
                    "working" -> o.copy(workingAt = now())
                    "on_site_pickup" -> o.copy(onSitePickupAt = now())
                    "picked_up" -> o.copy(pickedUpAt = now())
                    "on_site_delivery" -> o.copy(onSiteDeliveryAt = now())
                    else -> o.copy(deliveredAt = now()).also { me.balance += it.paymentToCourier }
                }
                shown(co.order, me)
            }
            "POST orders/*/return/start" -> {
                val co = orders[id]?.takeIf { it.order.courierId == me.id && it.order.status in listOf("picked_up", "on_site_delivery") }
                    ?: throw Fail(409, "bad_transition")
                co.order = co.order.copy(status = "returning", updatedAt = now())
                shown(co.order, me)
            }
            "POST orders/*/return/complete" -> {
                val co = myOrder(id, me, "returning")
                co.order = co.order.copy(status = "returned", updatedAt = now())
                shown(co.order, me)
            }
            "GET support/messages" -> support.filter { it.courierId == me.id }.map { it.message }
            "POST support/messages" -> {
                val msg = body<SupportSendBody>(text).text.trim()
                if (msg.isEmpty()) throw Fail(400, "empty_message")
                support += ThreadMessage(me.id, SupportMessage(++lastId, msg, me.role, me.name, false, now()))
                ok()
            }
            "GET vehicles" -> vehicles.values.filter { it.isActive }
            "POST vehicles/*/book" -> {
                val v = vehicles[id]?.takeIf { it.isActive } ?: throw Fail(404, "vehicle_not_found")
                if (v.bookedBy != null) throw Fail(409, "vehicle_busy")
                val period = body<BookVehicleRequest>(text).period
                val days = mapOf("1d" to (v.dayEnabled to 1L), "3d" to (v.days3Enabled to 3L),
                    "7d" to (v.weekEnabled to 7L), "30d" to (v.monthEnabled to 30L))[period]
                    ?.takeIf { it.first }?.second ?: throw Fail(400, "period_unavailable")
                vehicles[id] = v.copy(bookedBy = me.id, bookedByName = me.name, bookedPeriod = period,
                    bookedUntil = Instant.now().plus(Duration.ofDays(days)).toString())
                ok()
            }
            "GET vehicles/*/photos/0" -> vehicles[id]?.let { photo } ?: throw Fail(404, "photo_not_found")
            "GET notifications/poll" -> {
                val since = ex.requestURI.query.orEmpty().substringAfter("since=", "0").substringBefore('&').toLongOrNull() ?: 0
                val mine = notifications.filter { it.first == me.id && it.second.id > since }.map { it.second }
                PollResponse(mine, mine.maxOfOrNull { it.id } ?: since)
            }
            else -> throw Fail(404, "not_found")
        }
    }

    private inline fun <reified T> body(text: String): T =
        moshi.adapter(T::class.java).fromJson(text) ?: throw Fail(400, "bad_request")

    private fun ok() = mapOf("ok" to true)

    private fun login(req: LoginRequest): LoginResponse {
        val a = accounts.firstOrNull { it.email.equals(req.email, ignoreCase = true) && it.password == req.password }
            ?: throw Fail(401, "invalid_credentials")
        when (a.status) {
            "pending" -> throw Fail(403, "not_approved")
            "disabled" -> throw Fail(403, "account_disabled")
        }
        val token = UUID.randomUUID().toString()
        tokens[token] = a.id
        return LoginResponse(token, LoginUser(a.id, a.email, a.name, a.role))
    }

    private fun register(req: RegisterRequest): RegisterResponse {
        if (req.name.isBlank() || req.email.isBlank() || req.password.isEmpty()) throw Fail(400, "missing_fields")
        if (accounts.any { it.email.equals(req.email, ignoreCase = true) || (req.phone != null && it.phone == req.phone) }) {
            throw Fail(409, "already_registered")
        }
        val a = Account("u${++lastId}", req.email, req.phone, req.name, req.role, req.password, "pending",
            transportType = req.transportType)
        accounts += a
        return RegisterResponse(true, a.id, a.role)
    }

    private fun auth(header: String?): Account {
        val a = tokens[header?.removePrefix("Bearer ")]?.let { id -> accounts.first { it.id == id } }
            ?: throw Fail(401, "unauthorized")
        if (a.status == "disabled") throw Fail(403, "account_disabled")
        return a
    }

    private fun me(a: Account): Me {
        val city = cities.firstOrNull { it.id == a.cityId }
        return Me(a.id, a.email, a.phone, a.name, a.role, a.isOnline, a.balance, a.transportType, city?.id, city?.slug, city?.name)
    }

    private fun mine(a: Account) = orders.values.map { it.order }.filter { it.courierId == a.id }

    private fun onExchange(co: CityOrder, a: Account) = co.cityId == a.cityId && co.order.status == "new" &&
        co.order.courierId == null && co.order.isOpenExchange == true

    private fun myOrder(id: String, a: Account, status: String) =
        orders[id]?.takeIf { it.order.courierId == a.id && it.order.status == status } ?: throw Fail(409, "bad_transition")

    /** Contacts are sent only to the courier working on the order. */
    private fun shown(o: Order, a: Account) =
        if (o.courierId == a.id && o.status !in listOf("new", "courier_assigned")) o
        else o.copy(senderName = null, senderPhone = null, receiverName = null, receiverPhone = null)

    private fun stats(a: Account): CourierStats {
        val delivered = mine(a).filter { it.status == "delivered" && it.deliveredAt != null }
        val today = java.time.LocalDate.now()
        val weekAgo = Instant.now().minus(Duration.ofDays(7))
        val day = delivered.filter { Instant.parse(it.deliveredAt).atZone(ZoneId.systemDefault()).toLocalDate() == today }
        val week = delivered.filter { Instant.parse(it.deliveredAt).isAfter(weekAgo) }
        fun earned(list: List<Order>) = list.filter { it.refundedAt == null }.sumOf { it.paymentToCourier }
        return CourierStats(delivered.size, day.size, week.size, earned(day), earned(week), a.balance)
    }

    companion object {
        val ACTIVE = listOf("courier_assigned", "working", "on_site_pickup", "picked_up", "on_site_delivery", "returning")
        val FINISHED = listOf("delivered", "cancelled", "returned")
        /** Each workflow step and the status it leads to. */
        val NEXT = mapOf("courier_assigned" to "working", "working" to "on_site_pickup", "on_site_pickup" to "picked_up",
            "picked_up" to "on_site_delivery", "on_site_delivery" to "delivered")

        private fun now() = Instant.now().toString()

        /** The photo of every vehicle: a plain blue placeholder. */
        private val photo: ByteArray = ByteArrayOutputStream().also { out ->
            val img = BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB)
            img.setRGB(0, 0, 64, 40, IntArray(64 * 40) { 0x3D7EC9 }, 0, 64)
            ImageIO.write(img, "png", out)
        }.toByteArray()

        /** The seed writes times as "now-3d", "now+90m", "now-2h"; they become ISO instants. */
        fun relativeTimes(json: String) = Regex("\"now([+-]\\d+)([mhd])\"").replace(json) { m ->
            val n = m.groupValues[1].toLong()
            val d = when (m.groupValues[2]) { "m" -> Duration.ofMinutes(n); "h" -> Duration.ofHours(n); else -> Duration.ofDays(n) }
            "\"${Instant.now().plus(d)}\""
        }
    }
}

/** Runs the stand-in on its own: `main [port]`. */
fun main(args: Array<String>) {
    val backend = CourierBackend(args.firstOrNull()?.toInt() ?: 8080)
    println("Courier back-end stand-in at ${backend.url}")
}
