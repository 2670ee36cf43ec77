// Stand-in for the Audience Network SDK (com.facebook.ads), whose served build loads its code from a
// bundled dex that no JVM can run. It holds only what Calcy calls: a load reports onAdLoaded on the
// main looper, and a rendered ad is a plain bar with the word Ad. No network, no real ad.
package com.facebook.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

interface Ad

class AdError(val errorMessage: String)

interface AdListener {
    fun onError(ad: Ad?, adError: AdError?)
    fun onAdLoaded(ad: Ad?)
    fun onAdClicked(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad?)
    fun onInterstitialDismissed(ad: Ad?)
}

interface NativeAdListener : AdListener {
    fun onMediaDownloaded(ad: Ad?)
}

object AdSettings {
    fun setDebugBuild(debugBuild: Boolean) {}
}

object AudienceNetworkAds {
    class InitSettingsBuilder {
        fun initialize() {}
    }

    fun isInAdsProcess(context: Context) = false
    fun initialize(context: Context) {}
    fun buildInitSettings(context: Context) = InitSettingsBuilder()
}

open class LoadableAd<L : AdListener>(context: Context, placementId: String) : Ad {
    protected var listener: L? = null
    var isAdLoaded = false
        protected set

    fun setAdListener(listener: L) {
        this.listener = listener
    }

    fun destroy() {
        listener = null
    }

    fun loadAd() {
        Handler(Looper.getMainLooper()).post {
            isAdLoaded = true
            listener?.onAdLoaded(this)
        }
    }
}

class InterstitialAd(context: Context, placementId: String) : LoadableAd<InterstitialAdListener>(context, placementId) {
    fun show() {
        isAdLoaded = false
        listener?.onInterstitialDisplayed(this)
    }
}

class NativeAd(context: Context, placementId: String) : LoadableAd<NativeAdListener>(context, placementId)

class NativeBannerAd(context: Context, placementId: String) : LoadableAd<NativeAdListener>(context, placementId)

object NativeAdView {
    fun render(context: Context, ad: NativeAd) = placeholder(context, ViewGroup.LayoutParams.MATCH_PARENT)
}

object NativeBannerAdView {
    enum class Type(val heightDp: Int) { HEIGHT_50(50) }

    fun render(context: Context, ad: NativeBannerAd, type: Type) =
        placeholder(context, (type.heightDp * context.resources.displayMetrics.density).toInt())
}

private fun placeholder(context: Context, height: Int): View = TextView(context).apply {
    text = "Ad"
    gravity = Gravity.CENTER
    setTextColor(Color.BLACK)
    setBackgroundColor(Color.rgb(255, 214, 102))
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
}
