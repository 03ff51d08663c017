/*
 * Retrofit declaration of the courier API; ApiClient.service is the implementation, and every path
 * resolves against the base URL given there. Each call is a suspend function, so it must run in a
 * coroutine. A non-2xx answer makes it throw retrofit2.HttpException, and I/O failures throw
 * IOException. Methods without a return type ignore the response body. Order actions such as
 * accept, advance, returnStart and returnComplete return the updated Order, so callers can refresh
 * their screen from the reply without another orderDetails call.
 */
package ru.norrador.courier.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.norrador.courier.model.AdvanceRequest
import ru.norrador.courier.model.BookVehicleRequest
import ru.norrador.courier.model.City
import ru.norrador.courier.model.CourierStats
import ru.norrador.courier.model.LocationReport
import ru.norrador.courier.model.LoginRequest
import ru.norrador.courier.model.LoginResponse
import ru.norrador.courier.model.Me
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

/** Вызовы API курьерского сервиса. */
interface ApiService {
    /**
     * Usually sent before any token is stored, so the interceptor adds no Authorization header.
     */
    @POST("api/auth/login")
    suspend fun login(@Body body: LoginRequest): LoginResponse

    @POST("api/auth/register")
    suspend fun register(@Body body: RegisterRequest): RegisterResponse

    @GET("api/me")
    suspend fun me(): Me

    @GET("api/cities")
    suspend fun cities(): List<City>

    /**
     * The server's reply, SetCityResponse, is the only result the caller gets.
     */
    @POST("api/me/city")
    suspend fun setMyCity(@Body body: SetCityRequest): SetCityResponse

    @POST("api/me/online")
    suspend fun setOnline(@Body body: OnlineRequest)

    @GET("api/me/stats")
    suspend fun myStats(): CourierStats

    /**
     * Completes without a value; a refused withdrawal shows up only as a thrown HTTP error.
     */
    @POST("api/me/withdraw")
    suspend fun requestWithdraw(@Body body: WithdrawRequest)

    @POST("api/me/location")
    suspend fun reportLocation(@Body body: LocationReport)

    @GET("api/orders/my")
    suspend fun myOrders(): List<Order>

    @GET("api/orders/exchange")
    suspend fun exchange(): List<Order>

    @GET("api/orders/history")
    suspend fun historyOrders(): List<Order>

    /**
     * Retrofit substitutes id into the path and URL-encodes it, so ids with special characters
     * stay in one path segment.
     */
    @GET("api/orders/{id}")
    suspend fun orderDetails(@Path("id") id: String): Order

    @POST("api/orders/{id}/accept")
    suspend fun accept(@Path("id") id: String): Order

    /**
     * Unlike accept, returns nothing, so callers must reload lists to see the change.
     */
    @POST("api/orders/{id}/decline")
    suspend fun decline(@Path("id") id: String)

    /**
     * The advance step is described by AdvanceRequest, and the server replies with the order in
     * its new state.
     */
    @POST("api/orders/{id}/advance")
    suspend fun advance(@Path("id") id: String, @Body body: AdvanceRequest): Order

    @POST("api/orders/{id}/return/start")
    suspend fun returnStart(@Path("id") id: String): Order

    @POST("api/orders/{id}/return/complete")
    suspend fun returnComplete(@Path("id") id: String): Order

    @GET("api/support/messages")
    suspend fun supportMessages(): List<SupportMessage>

    @POST("api/support/messages")
    suspend fun sendSupport(@Body body: SupportSendBody)

    @GET("api/vehicles")
    suspend fun vehicles(): List<Vehicle>

    @POST("api/vehicles/{id}/book")
    suspend fun bookVehicle(@Path("id") id: String, @Body body: BookVehicleRequest)

    /**
     * since is the ts of the previous reply; NotificationPollService sends 0 the first time and
     * stores each reply's ts for the next call.
     */
    @GET("api/notifications/poll")
    suspend fun poll(@Query("since") since: Long): PollResponse
}
