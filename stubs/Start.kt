/*
 * The start: runs the back-end stand-in, then the app in its host. A phone can't be had here, so
 * Robolectric stands in for it: AppHost creates NorradorApp from the manifest, launches the
 * launcher activity and prints the texts that the first screen shows.
 */
package stubs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.norrador.courier.network.ApiClient
import kotlin.system.exitProcess

fun main() {
    val backend = CourierBackend()
    System.setProperty(ApiClient.HOST_PROPERTY, backend.url)
    println("Courier back-end stand-in at ${backend.url}")
    val result = JUnitCore.runClasses(AppHost::class.java)
    result.failures.forEach { println(it.trace) }
    backend.stop()
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        println("== ${cls.simpleName} ==")
        print(visibleTexts(activity.window.decorView))
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("== dialog ==")
            print(visibleTexts(it.window!!.decorView))
        }
    }

    private fun visibleTexts(v: View): String = when {
        !v.isShown -> ""
        v is TextView -> (v.text.takeIf { it.isNotEmpty() } ?: v.hint)?.let { "$it\n" } ?: ""
        v is ViewGroup -> (0 until v.childCount).joinToString("") { visibleTexts(v.getChildAt(it)) }
        else -> ""
    }
}
