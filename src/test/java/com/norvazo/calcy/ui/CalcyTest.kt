/*
 * Drives the calculator keypad through the shared press helper and checks results, errors,
 * factorials and the saved history.
 */
package com.norvazo.calcy.ui

import android.view.ViewGroup
import android.widget.ListView
import com.norvazo.calcy.R
import com.norvazo.calcy.drawer
import com.norvazo.calcy.launch
import com.norvazo.calcy.press
import com.norvazo.calcy.ui.caly.History
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalcyTest {
    @Test
    fun simpleCalculatorEvaluatesAndShowsAnErrorForAMalformedExpression() {
        val activity = launch()
        // × binds tighter than +, so this is 2 + 12.
        assertEquals("14", activity.press("2 + 3 × 4 ="))
        // "7" after the result 14 starts a new expression.
        assertEquals("3.5", activity.press("7 ÷ 2 ="))
        // "5" also starts afresh, so "5×" is malformed.
        assertEquals("Error", activity.press("5 × ="))
        // "C" then "=" evaluates an empty expression.
        assertEquals("Error", activity.press("C ="))
    }

    @Test
    fun scientificCalculatorEvaluatesFunctionsAndFactorials() {
        val activity = launch()
        activity.drawer(R.id.nav_scientific_calcy)
        // Evaluated as sqrt(16)+2^3, which is 4 + 8.
        assertEquals("12", activity.press("√ 1 6 ) + 2 ^ 3 ="))
        assertEquals("120", activity.press("5 n!"))
        assertEquals("15511210043330985984000000", activity.press("2 5 n!"))
        // −1 is negative, so it has no factorial. An error leaves no result, so "4 5 0" append to
        // −1 and give −1450, which is another Error.
        assertEquals("Error", activity.press("C − 1 n!"))
        assertEquals("Error", activity.press("4 5 0 n!"))
        assertEquals("1", activity.press("C 0 n!"))
    }

    @Test
    fun historyListsTheScientificCalculationsNewestFirst() {
        val activity = launch()
        activity.drawer(R.id.nav_scientific_calcy)
        // Only "=" saves, so this adds two history entries written without spaces.
        activity.press("1 + 1 = C 2 × 3 =")
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("SCIENTIFIC", intent.getStringExtra("calcName"))
        val list = Robolectric.buildActivity(History::class.java, intent).setup().get()
            .findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Newest first, because each save goes in front.
        assertEquals(listOf("2×3 = 6", "1+1 = 2"), (0 until list.count).map { list.adapter.getItem(it) })
    }
}
