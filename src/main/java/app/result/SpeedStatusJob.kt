/*
 * Resets the speed screen's shown value to 0 and sets status slots 1 and 2 to -1.
 */
package app.result

import com.misaren.wifi.ui.SpeedFragment

class SpeedStatusJob(private val fragment: SpeedFragment) {

    suspend fun execute() {
        // 速度归零
        fragment.showSpeedValue(0, "---")
        fragment.showStatus(1, -1)
        fragment.showStatus(2, -1)
    }
}
