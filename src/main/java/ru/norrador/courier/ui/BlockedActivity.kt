/*
 * Shows a fixed notice that the account is blocked, built from a single centred TextView with no
 * layout file.
 */
package ru.norrador.courier.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** Экран заблокированного аккаунта. */
class BlockedActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Converts 24 dp to pixels; at density 2.0 this gives 48 px of padding on every side.
        val pad = (24 * resources.displayMetrics.density).toInt()
        setContentView(TextView(this).apply {
            text = "Ваш аккаунт заблокирован, обратитесь в поддержку."
            textSize = 18f
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
        })
    }

    companion object {
        /**
         * NEW_TASK lets a non-activity context start this screen, and CLEAR_TASK wipes the
         * existing task so back cannot return to the app's other screens.
         */
        fun show(context: Context) {
            context.startActivity(Intent(context, BlockedActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }
}
