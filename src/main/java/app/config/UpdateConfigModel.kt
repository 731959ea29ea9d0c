/*
 * Keeps the config that the main activity's screens share. loadAdConfig fills the ad slots and the
 * promotion from the server in two separate requests, while the tab and update fields are plain
 * state that other screens set and read.
 */
package app.config

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.api.ApiRepository
import app.sheet.ApiViewModel
import com.misaren.wifi.bean.AdConfig
import com.misaren.wifi.bean.Cmasterlct

/**
 * Activity-scoped app config: the server's ad slots, the cleaner-app promotion, the update flag
 * and the main tabs' state.
 */
class UpdateConfigModel(application: Application) : ApiViewModel(application) {

    /** Ad slots from the server (look codes up with EventHelper); empty when they cannot be loaded. */
    val adConfigs = MutableLiveData<List<AdConfig>>()

    /** The promoted cleaner app, null until loaded or when the server promotes none. */
    var cmasterlct: Cmasterlct? = null
        private set

    /** Set by the update check: true when the server offered a newer version. */
    var hasUpdate = false

    var currentTabIndex = 0

    /** Whether the main tabs' badge was drawn; it is drawn once per activity. */
    var tabInitialized = false

    /** Loads the ad slots and the cleaner-app promotion. */
    fun loadAdConfig() {
        launchApiRequest {
            onRequest { adConfigs.value = ApiRepository.service.adConfigs().unwrap() }
            // Observers are notified on failure too, with no slot to look up.
            onError { adConfigs.value = emptyList() }
        }
        launchApiRequest {
            // This request has no onError, so on failure cmasterlct keeps its earlier value, which
            // is null on the first load.
            onRequest { cmasterlct = ApiRepository.service.cmasterlct().unwrap() }
        }
    }

    /** Drops the loaded ad slots, so observers load no ad until the next loadAdConfig. */
    fun reset() {
        adConfigs.value = emptyList()
    }
}
