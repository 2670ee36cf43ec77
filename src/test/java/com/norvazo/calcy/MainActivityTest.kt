/*
 * Robolectric tests of the main activity: launch, drawer navigation, interstitial counting,
 * teardown without leaks, outside links and the ad helpers. The top-level helpers are shared with
 * the other test files. Ad loads finish as tasks posted to the main looper, so tests call idle
 * before checking what a load did.
 */
package com.norvazo.calcy

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import com.facebook.ads.InterstitialAd
import com.google.android.material.navigation.NavigationView
import com.norvazo.calcy.ui.loadNativeAds
import com.norvazo.calcy.ui.loadNativeBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.lang.ref.WeakReference

/**
 * Runs the tasks queued on the main looper, such as posted ad loads.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Starts the launcher activity of the manifest, as Android does. */
fun launch(): MainActivity {
    // The counters belong to the class rather than to an activity, so they are reset to stop
    // earlier tests from shifting which tap shows the interstitial.
    MainActivity.sciCalcyCount = 0
    MainActivity.giftCount = 0
    val app = RuntimeEnvironment.getApplication()
    // Taking the class from the launch intent checks the manifest's launcher entry instead of
    // naming MainActivity.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    idle()
    return activity as MainActivity
}

fun MainActivity.drawer(id: Int) {
    findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
    idle()
}

/** Presses the calculator keys, given apart by spaces, and gives the result shown. */
fun Activity.press(keys: String): String {
    val grid = findViewById<GridLayout>(R.id.keys)
    // first throws when no button has that label, such as "n!" on the simple calculator.
    for (key in keys.split(" ")) (0 until grid.childCount).map { grid.getChildAt(it) as Button }.first { it.text == key }.performClick()
    return findViewById<TextView>(R.id.tvResult).text.toString()
}

fun MainActivity.destination() = findNavController(R.id.nav_host_fragment).currentDestination!!.id

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Reads the private interstitialAd field by reflection; isAdLoaded turns true when a posted
     * load runs and false when the ad is shown.
     */
    private fun MainActivity.interstitialLoaded() = (MainActivity::class.java.getDeclaredField("interstitialAd")
        .apply { isAccessible = true }.get(this) as InterstitialAd).isAdLoaded

    /**
     * Native graphics mode makes draw produce real pixels for the PNG written under target; 18
     * keys means the simple calculator.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startShowsToolbarDrawerAndSimpleCalculatorAndSavesScreenshot() {
        val activity = launch()
        assertTrue(app is MyApplication)
        assertTrue(activity.findViewById<DrawerLayout>(R.id.drawer_layout).findViewById<Toolbar>(R.id.toolbar).isShown)
        assertEquals(R.id.nav_simple_calcy, activity.destination())
        assertEquals(18, activity.findViewById<GridLayout>(R.id.keys).childCount)

        val root = activity.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/calcy-start.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of the first screen: $png")
    }

    @Test
    fun everyFifthScientificTapGoesThroughTheInterstitial() {
        val activity = launch()
        // Returning to the simple calculator before each tap makes every round a fresh tap on the
        // scientific item; taps one to four leave the ad loaded.
        for (tap in 1..4) {
            activity.drawer(R.id.nav_simple_calcy)
            activity.drawer(R.id.nav_scientific_calcy)
            assertEquals(R.id.nav_scientific_calcy, activity.destination())
            assertTrue(activity.interstitialLoaded())
        }
        activity.drawer(R.id.nav_simple_calcy)
        // The fifth tap is checked before idle, because a load finishing on the looper would set
        // isAdLoaded back to true.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_scientific_calcy, 0)
        assertEquals(false, activity.interstitialLoaded())
        idle()
        assertEquals(R.id.nav_scientific_calcy, activity.destination())
    }

    /**
     * Kept in its own function so that no local variable of the test holds the activity after
     * destroy.
     */
    private fun closedAfterScientificTap(): WeakReference<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().drawer(R.id.nav_scientific_calcy)
        return WeakReference(controller.pause().stop().destroy().get())
    }

    @Test
    fun aClosedActivityIsNotHeldByItsAdCallback() {
        val closed = closedAfterScientificTap()
        // idle runs any load still posted, so a listener kept past destroy would still be
        // reachable; System.gc is only a request, hence up to ten tries.
        idle()
        for (i in 1..10) if (closed.get() != null) { System.gc(); Thread.sleep(20) }
        assertEquals(null, closed.get())
    }

    @Test
    fun everySecondGiftTapShowsTheInterstitial() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.action_ads)
        assertTrue(activity.interstitialLoaded())
        // The first tap leaves the interstitial loaded and the second clears isAdLoaded, as
        // showing it does.
        shadowOf(activity).clickMenuItem(R.id.action_ads)
        assertEquals(false, activity.interstitialLoaded())
    }

    @Test
    fun drawerHandsOffRateMoreAppsAndShare() {
        val activity = launch()
        activity.drawer(R.id.nav_rate_us)
        // With activity checks off, Robolectric records the market: intent even though nothing
        // resolves it.
        assertEquals("market://details?id=com.norvazo.calcy", shadowOf(app).nextStartedActivity.dataString)

        val web = "https://play.google.com/store/apps/details?id=com.norvazo.calcy"
        // With checks on, only the web address has a resolver, so the market: intent fails and the
        // tap falls back to the store's web page.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        activity.drawer(R.id.nav_rate_us)
        assertEquals(web, shadowOf(app).nextStartedActivity.dataString)
        shadowOf(app).checkActivities(false)

        activity.drawer(R.id.nav_more_app)
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.startsWith("https://play.google.com/store/apps/developer"))
        activity.drawer(R.id.nav_share)
        // Share goes through a chooser that wraps the send intent, whose text ends with the
        // store's web address.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(web))
    }

    @Test
    fun adsHelpersAddOneViewEachAndNothingForAnEmptyId() {
        val container = FrameLayout(app)
        loadNativeBanner(app, container, "banner")
        loadNativeAds(app, container, "native")
        loadNativeBanner(app, container, "")
        loadNativeAds(app, container, "")
        idle()
        assertEquals(2, container.childCount)
    }
}
