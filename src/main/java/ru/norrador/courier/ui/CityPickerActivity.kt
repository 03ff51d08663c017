/*
 * Loads the city list from the API when the screen opens. It then reports an empty result, saves
 * the only city automatically, or draws one button per city. Choosing a city sends it to the
 * server, stores its id and name in TokenStorage, and replaces this screen with HomeActivity. The
 * saving flag allows only one save at a time and is cleared only when a save fails.
 */
package ru.norrador.courier.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.norrador.courier.R
import ru.norrador.courier.model.City
import ru.norrador.courier.model.SetCityRequest
import ru.norrador.courier.network.ApiClient
import ru.norrador.courier.storage.TokenStorage

// Выбор города. Если город только один — сразу сохраняем его
// и открываем Home. Если несколько — показываем список.
class CityPickerActivity : AppCompatActivity() {

    private lateinit var listEl: LinearLayout
    private lateinit var progress: ProgressBar
    private lateinit var errEl: TextView
    private var saving = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_picker)

        listEl = findViewById(R.id.cityList)
        progress = findViewById(R.id.cityProgress)
        errEl = findViewById(R.id.cityError)

        loadCities()
    }

    private fun loadCities() {
        progress.visibility = View.VISIBLE
        errEl.visibility = View.GONE
        // Clearing first means the list starts empty before new buttons are added.
        listEl.removeAllViews()
        lifecycleScope.launch {
            try {
                val cities = ApiClient.service.cities()
                renderCities(cities)
            } catch (e: Exception) {
                errEl.text = "Не удалось загрузить города: ${e.message ?: ""}"
                errEl.visibility = View.VISIBLE
            } finally {
                // Runs after both success and failure, so the spinner never stays on from this
                // load.
                progress.visibility = View.GONE
            }
        }
    }

    private fun renderCities(cities: List<City>) {
        if (cities.isEmpty()) {
            errEl.text = "Город не найден. Свяжитесь с поддержкой."
            errEl.visibility = View.VISIBLE
            return
        }
        // Один город — сразу сохраняем и идём дальше.
        if (cities.size == 1) {
            // With a one-element list the user never sees a button, because the save starts
            // straight away.
            selectCity(cities[0])
            return
        }
        // Несколько городов — рисуем список.
        for (c in cities) {
            val btn = Button(this).apply {
                text = c.name
                isAllCaps = false
                textSize = 18f
                setOnClickListener { selectCity(c) }
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = 16; bottomMargin = 16
                }
            }
            listEl.addView(btn)
        }
    }

    private fun selectCity(c: City) {
        // A second tap while a save request is pending returns here without sending another
        // request.
        if (saving) return
        saving = true
        progress.visibility = View.VISIBLE
        errEl.visibility = View.GONE
        lifecycleScope.launch {
            try {
                ApiClient.service.setMyCity(SetCityRequest(c.id))
                // Обновляем локальный кеш.
                TokenStorage.cityId = c.id
                TokenStorage.cityName = c.name
                startActivity(Intent(this@CityPickerActivity, HomeActivity::class.java))
                // Finishing removes the picker from the back stack, so Back from Home does not
                // return here.
                finish()
            } catch (e: Exception) {
                errEl.text = "Не удалось сохранить: ${e.message ?: ""}"
                errEl.visibility = View.VISIBLE
                // Reset only on failure so the user can tap again; on success the activity
                // finishes instead.
                saving = false
            } finally {
                progress.visibility = View.GONE
            }
        }
    }
}
