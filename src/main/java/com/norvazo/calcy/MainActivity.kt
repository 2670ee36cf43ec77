/*
 * Hosts the calculator screens behind a navigation drawer and gates some actions behind one
 * interstitial ad. Drawer picks either navigate the nav host, clearing the back stack up to the
 * simple calculator, or launch store and share intents. The interstitial is created and loaded in
 * onCreate, and reloaded each time one is displayed. showAds stores a continuation in onAdFinish,
 * then either shows the loaded ad or calls the continuation at once with false. The ad listener
 * calls it with true when the ad is displayed. onDestroy releases the ad.
 */
package com.norvazo.calcy

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import com.norvazo.calcy.ui.caly.History
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.material.navigation.NavigationView

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Null until onCreate builds it, so every use goes through a safe call.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Only the continuation from the latest showAds call is kept, since each call overwrites it.
     * The listener calls it with true on display, not on dismissal.
     */
    var onAdFinish: ((Boolean) -> Unit)? = null

    /**
     * Kept in the companion so the counters outlive activity recreation and are shared by every
     * MainActivity instance in the process.
     */
    companion object {
        var sciCalcyCount = 0
        var giftCount = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Links the drawer to the toolbar's navigation icon. syncState makes the icon match the
        // drawer's current open or closed state.
        val drawerToggle = ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawer_layout),
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(drawerToggle)
        drawerToggle.syncState()

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        // The placement id comes from a string resource.
        interstitialAd = InterstitialAd(this, getString(R.string.fb_interstitial))
        interstitialAd?.setAdListener(object : InterstitialAdListener {
            // A failed load is only logged and no retry is made here. While isAdLoaded is not
            // true, showAds takes its fallback branch and passes false to the continuation.
            override fun onError(ad: Ad?, adError: AdError?) {
                Log.e("onError interstitialAd", "msg : " + adError?.errorMessage)
            }

            override fun onAdLoaded(ad: Ad?) {

            }

            override fun onAdClicked(ad: Ad?) {

            }

            override fun onInterstitialDismissed(ad: Ad?) {

            }

            override fun onInterstitialDisplayed(ad: Ad?) {
                onAdFinish?.invoke(true)
                // Preload the next interstitial once this one is shown
                interstitialAd?.loadAd()
            }

            override fun onLoggingImpression(ad: Ad?) {

            }
        })
        // Starts the first load at creation, so an ad may already be ready when showAds is first
        // called.
        interstitialAd?.loadAd()
    }

    override fun onDestroy() {
        // Releases the ad before the activity is torn down.
        interstitialAd?.destroy()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return when (item.itemId) {
            R.id.action_settings -> {
                // Opens the History screen with the calcName extra set to "SCIENTIFIC".
                val i = Intent(this@MainActivity, History::class.java)
                i.putExtra("calcName", "SCIENTIFIC")
                startActivity(i)
                true
            }
            R.id.action_ads -> {
                // The shared counter alternates: the 1st press shows no ad, the 2nd shows one if
                // loaded, and so on. The continuation is empty, so nothing follows the ad.
                giftCount++
                showAds(giftCount % 2 == 0) {

                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        // popUpTo nav_simple_calcy with inclusive true clears entries down to and including that
        // destination before each drawer navigation, so repeated picks don't stack up.
        val builder = NavOptions.Builder();
        val navOptions = builder.setPopUpTo(R.id.nav_simple_calcy, true).build();

        val navController = findNavController(R.id.nav_host_fragment);
        when (item.itemId) {
            R.id.nav_simple_calcy -> {
                navController.navigate(R.id.nav_simple_calcy, null, navOptions);
            }
            R.id.nav_scientific_calcy -> {
                // The ad is offered on every 5th pick (5, 10, 15…). Navigation still happens on
                // the other picks, or when no ad is loaded, because showAds then calls the
                // continuation at once. After a shown ad, it runs when the ad is displayed.
                sciCalcyCount++
                showAds(sciCalcyCount % 5 == 0) {
                    navController.navigate(R.id.nav_scientific_calcy, null, navOptions)
                }
            }
            R.id.nav_unit_converter -> {
                navController.navigate(R.id.nav_unit_converter, null, navOptions)

            }
            R.id.nav_rate_us -> {
                // Tries the store app's market scheme first. If no activity handles it,
                // startActivity throws ActivityNotFoundException and the web listing URL is opened
                // instead.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
            }
            R.id.nav_more_app -> {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Apps")
                    )
                )
            }
            R.id.nav_share -> {
                val msg =
                    "Hello friends, i found simple and smooth calculator ever. Download it from below link and use this one\n\nhttps://play.google.com/store/apps/details?id=$packageName"

                // Plain-text send intent wrapped in a chooser, so the user picks the sharing app.
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here")
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg)
                startActivity(Intent.createChooser(sendIntent, "Share application"))
            }
        }

        // Runs for every item, including unmatched ones, so the drawer always closes and the
        // selection is reported as handled.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * The continuation is stored before any show, so the listener can reach it. The ad appears
     * only when it is loaded and the condition holds. Otherwise the continuation runs at once with
     * false.
     */
    fun showAds(condition: Boolean, onAdFinish: ((Boolean) -> Unit)) {
        this.onAdFinish = onAdFinish
        if (interstitialAd?.isAdLoaded == true && condition) {
            interstitialAd?.show()
        } else {
            onAdFinish(false)
        }
    }
}
