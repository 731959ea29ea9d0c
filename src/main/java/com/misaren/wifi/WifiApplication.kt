package com.misaren.wifi

import android.app.Application
import app.ads.AdManager
import app.settings.AppSettings

/** The app: gives the settings their context and sets up the ad SDK before any screen creates its ad loaders. */
class WifiApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppSettings.context = this
        AdManager.init(this)
    }
}
