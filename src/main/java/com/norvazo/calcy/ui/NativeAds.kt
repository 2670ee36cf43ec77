/*
 * Two helpers each request one native ad, either a banner or a full native ad. They run the same
 * way: they return silently on a null context, a null container or an empty id. When the ad loads,
 * they render it with the SDK's template view and append it to the caller's container. Load errors
 * are only logged and leave the container unchanged. Earlier children are never removed, so
 * repeated calls stack up ads in the same container.
 */
package com.norvazo.calcy.ui

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdView
import com.facebook.ads.NativeBannerAd
import com.facebook.ads.NativeBannerAdView

fun loadNativeBanner(
    context: Context?,
    container: FrameLayout?,
    adId: String,
) {
    if (context == null || container == null || adId.isEmpty())
        return

    val nativeBannerAd = NativeBannerAd(context, adId)

    nativeBannerAd.setAdListener(object : NativeAdListener {
        override fun onMediaDownloaded(p0: Ad?) {
        }

        override fun onAdLoaded(p0: Ad?) {
            // Uses the fixed 50-height banner template.
            val adView = NativeBannerAdView.render(context, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50)
            // Appended, not replaced, so existing children stay.
            container.addView(adView)

        }

        override fun onAdClicked(p0: Ad?) {
        }

        override fun onError(p0: Ad?, adError: AdError?) {
            Log.e("onError NativeBannerAd", "msg : " + adError?.errorMessage);
        }

        override fun onLoggingImpression(p0: Ad?) {
        }
    })

    // Initiate a request to load an ad.
    nativeBannerAd.loadAd()
}

fun loadNativeAds(
    context: Context?,
    container: FrameLayout?,
    adId: String,
) {
    if (context == null || container == null || adId.isEmpty())
        return

    val nativeAd = NativeAd(context, adId)

    nativeAd.setAdListener(object : NativeAdListener {
        override fun onMediaDownloaded(p0: Ad?) {
        }

        override fun onAdLoaded(p0: Ad?) {
            val adView = NativeAdView.render(context, nativeAd)
            // The rendered view fills the container's width, with a fixed height of 700 pixels,
            // because LayoutParams sizes are in pixels.
            container.addView(adView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 700))

        }

        override fun onAdClicked(p0: Ad?) {
        }

        override fun onError(p0: Ad?, adError: AdError?) {
            Log.e("onError loadNativeAds", "msg : " + adError?.errorMessage);
        }

        override fun onLoggingImpression(p0: Ad?) {
        }
    })

    // Initiate a request to load an ad.
    nativeAd.loadAd()
}
