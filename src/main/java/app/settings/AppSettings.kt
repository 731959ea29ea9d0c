/*
 * Stores a few app-wide values in private SharedPreferences, each read or written through a
 * property. context must be set before any property is used, and the prefs getter looks the file
 * up on every access.
 */
package app.settings

import android.content.Context

/** The app's saved settings (SharedPreferences "app_settings"). */
object AppSettings {
    /** This object, for Java callers. */
    @JvmField
    val instance = this

    /**
     * The application context, set by the Application at start; the settings, the download
     * cache and the installer use it.
     */
    lateinit var context: Context

    /**
     * apply, which every setter uses, updates memory at once and writes the file in the
     * background.
     */
    private val prefs get() = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    /** The update last turned down, as AppUpdateRecord JSON; null before any. */
    var appUpdateRecord: String?
        get() = prefs.getString("app_update_record", null)
        set(value) = prefs.edit().putString("app_update_record", value).apply()

    /** Whether the Wi-Fi tab checks for an update on its first load (the settings sheet's switch). */
    var autoCheckUpdate: Boolean
        get() = prefs.getBoolean("auto_check_update", true)
        set(value) = prefs.edit().putBoolean("auto_check_update", value).apply()

    /** How many full-screen ads have been shown. */
    var adShowCount: Int
        get() = prefs.getInt("ad_show_count", 0)
        set(value) = prefs.edit().putInt("ad_show_count", value).apply()
}
