/*
 * Robolectric tests of the unit list screen and of Convert: the category list, its icons and the
 * intent a row sends, then conversion, swapping, ads and the home button. Spinner changes are
 * checked after idle, while typed text updates the other field at once.
 */
package com.norvazo.calcy.ui.unitConverter

import android.content.Intent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvazo.calcy.R
import com.norvazo.calcy.drawer
import com.norvazo.calcy.idle
import com.norvazo.calcy.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UnitConverterTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun listShowsEveryCategoryWithItsIconAndOpensConvert() {
        val activity = launch()
        activity.drawer(R.id.nav_unit_converter)
        val rv = activity.findViewById<RecyclerView>(R.id.rvUnits)
        assertEquals(21, rv.adapter!!.itemCount)
        // Laying the list out 5000 pixels tall makes the RecyclerView bind all 21 rows, not only
        // the visible ones.
        rv.layout(0, 0, 320, 5000)
        val rows = (0 until rv.childCount).map { rv.getChildAt(it) }
        assertEquals(21, rows.size)
        val names = rows.map { it.findViewById<TextView>(R.id.tvUnitName).text.toString() }
        // The indices follow the table order in UnitCollection.
        assertEquals(listOf("Acceleration", "Distance, Length", "Mass, Weight", "Volume"), names.slice(listOf(0, 5, 10, 20)))
        val icon = rows[5].findViewById<ImageView>(R.id.ivIcon).drawable
        assertEquals(R.drawable.distance_length, shadowOf(icon).createdFromResId)
        assertEquals(1, activity.findViewById<FrameLayout>(R.id.flAds).childCount)

        rows[5].performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Convert::class.java.name, intent.component!!.className)
        // The unit extra carries the first name of "Distance, Length", and the title carries the
        // whole name.
        assertEquals("Distance", intent.getStringExtra("unit"))
        assertEquals("Distance, Length", intent.getStringExtra("title"))
        assertTrue(intent.getBooleanExtra("doShowAds", false))
    }

    private fun convert(unit: String, doShowAds: Boolean) = Robolectric.buildActivity(Convert::class.java,
        Intent(app, Convert::class.java).putExtra("unit", unit).putExtra("title", unit).putExtra("doShowAds", doShowAds)).setup().get()

    @Test
    fun convertComputesSwapsAndFinishes() {
        val distance = convert("Distance", true)
        idle()
        assertEquals("Meter", distance.findViewById<Spinner>(R.id.unit1).selectedItem.toString())
        // The defaults are 1 Meter to Foot, shown to seven decimals: 1 / 0.3048.
        assertEquals("3.2808399", distance.findViewById<EditText>(R.id.etUnit2).text.toString())
        assertEquals(1, distance.findViewById<FrameLayout>(R.id.flAds).childCount)

        val temperature = convert("Temperature", false)
        idle()
        val etUnit1 = temperature.findViewById<EditText>(R.id.etUnit1)
        val etUnit2 = temperature.findViewById<EditText>(R.id.etUnit2)
        etUnit1.setText("100")
        // The defaults here are Celsius to Fahrenheit: 100 °C is 373.15 K, which is 212 °F.
        assertEquals("212", etUnit2.text.toString())
        // Index 2 is Kelvin; below, index 1 in the first spinner is Fahrenheit, so 100 °F =
        // 310.9277778 K.
        temperature.findViewById<Spinner>(R.id.unit2).setSelection(2)
        idle()
        assertEquals("373.15", etUnit2.text.toString())
        temperature.findViewById<Spinner>(R.id.unit1).setSelection(1)
        idle()
        assertEquals("310.9277778", etUnit2.text.toString())

        // Swap exchanges both the units and the two values.
        temperature.findViewById<ImageView>(R.id.tvSwap).performClick()
        idle()
        assertEquals("Kelvin", temperature.findViewById<Spinner>(R.id.unit1).selectedItem.toString())
        assertEquals("Fahrenheit", temperature.findViewById<Spinner>(R.id.unit2).selectedItem.toString())
        assertEquals("310.9277778", etUnit1.text.toString())
        assertEquals("100", etUnit2.text.toString())
        // A lone minus sign counts as 0, so 0 K gives −459.67 °F.
        etUnit1.setText("-")
        assertEquals("-459.67", etUnit2.text.toString())
        // With doShowAds false the ad frame stays empty.
        assertEquals(0, temperature.findViewById<FrameLayout>(R.id.flAds).childCount)

        // The home item finishes the activity.
        shadowOf(temperature).clickMenuItem(android.R.id.home)
        assertTrue(temperature.isFinishing)
    }
}
