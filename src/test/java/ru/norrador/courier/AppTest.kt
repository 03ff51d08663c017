/*
 * Serves as the base for the app's Robolectric tests. Each test gets a new courier back end, and
 * its URL reaches ApiClient through a system property. The helpers sign in by writing TokenStorage
 * directly and pump the main looper until network results land. They also read views, toasts and
 * started intents.
 */
package ru.norrador.courier

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import ru.norrador.courier.network.ApiClient
import ru.norrador.courier.storage.SettingsStorage
import ru.norrador.courier.storage.TokenStorage
import stubs.CourierBackend

/** Runs the app under Robolectric against a fresh back-end stand-in on a free local port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: CourierBackend
    val app: NorradorApp get() = RuntimeEnvironment.getApplication() as NorradorApp

    @Before
    fun startBackend() {
        backend = CourierBackend()
        System.setProperty(ApiClient.HOST_PROPERTY, backend.url)
        // The app was created before this ran; point its client at this test's server.
        ApiClient.init()
        // Accepting the offer up front keeps the agreement dialog from appearing when a test
        // launches the login screen.
        SettingsStorage.offerAccepted = true
    }

    @After
    fun stopBackend() = backend.stop()

    /** Signs in as the app does after a successful login. */
    fun signIn(email: String) {
        val a = backend.account(email)
        // The token comes from the back end's session for this account, so authenticated requests
        // succeed; the city name is not written.
        TokenStorage.token = backend.session(email)
        TokenStorage.userId = a.id
        TokenStorage.userName = a.name
        TokenStorage.cityId = a.cityId
    }

    /** Runs the main looper until [cond] holds; network answers arrive on other threads. */
    fun until(cond: () -> Boolean) {
        // The deadline is ten seconds of wall time, and check throws IllegalStateException once it
        // passes. The 10 ms sleep gives network threads time to post their results.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /**
     * setup drives the activity through create, start and resume to a visible state; when no
     * intent is given, one targeting cls is built.
     */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Pops the next started intent, so each call returns a different one, and null once the queue
     * is empty.
     */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Waits for the list to fill, lays it out and returns its rows. */
    fun rows(rv: RecyclerView, count: Int): List<View> {
        until { rv.adapter!!.itemCount == count }
        // A RecyclerView creates child views only during layout, so it is measured at 1080 px wide
        // and up to 20000 px tall to bind every row at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** The first view of [type] in the tree under this one. */
    fun <T : View> View.first(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).first(type) } }

    /**
     * Collects text depth-first; buttons and edit fields are included because they are TextViews.
     */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
