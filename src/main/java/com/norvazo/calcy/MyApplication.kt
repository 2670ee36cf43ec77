/*
 * Turns off debug-build ad settings and starts the Audience Network SDK at process start, but only
 * outside the SDK's own ads process.
 */
package com.norvazo.calcy

import android.app.Application
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        AdSettings.setDebugBuild(false);
        if (!AudienceNetworkAds.isInAdsProcess(this)) {
            AudienceNetworkAds.initialize(this)
            AudienceNetworkAds
                .buildInitSettings(this)
                .initialize();
        }
    }
}
