package com.misaren.wifi

import android.app.Application
import app.ads.AdManager

/** The app: sets up the ad SDK before any screen creates its ad loaders. */
class WifiApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AdManager.init(this)
    }
}
