/*
 * Finds the ad code the server's config gives a slot; when two entries share a position, the first
 * one in the list wins.
 */
package app.ads

import com.misaren.wifi.bean.AdConfig

object EventHelper {

    /**
     * The ad code the config gives the slot at position (e.g. "TTKP", "GDXXL"), or null when the
     * slot has no ad or the config is not loaded.
     */
    fun getCode(position: Int, configs: List<AdConfig>?): String? =
        configs?.firstOrNull { it.position == position }?.code
}
