package app.check

import android.app.Application
import app.wifi.WifiHelper
import app.update.NetworkTypeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class NetworkStatusLoader(private val viewModel: NetworkCheckViewModel) {

    suspend fun load() {
        // Loading state is 0 at the start and 1 at the end, whichever branch runs.
        // The start is set at once (load starts on the main thread), so the check's list stands
        // before the ad config it requests next can answer.
        viewModel.checkState.value = 0
        delay(200)
        // 0: no connection, 1: Wi-Fi, otherwise the mobile network generation
        val netType = NetworkTypeUtil.getNetworkType(viewModel.getApplication<Application>())
        when (netType) {
            0 -> {
                val map: MutableMap<String, String> = mutableMapOf("网络状态" to "无网络连接")
                viewModel.netDetailData.postValue(map)
            }
            1 -> {
                viewModel.netDetailData.postValue(WifiHelper.wifiDetails())
                delay(200)

                val detectSafetyStatus = DetectSafetyStatus()
                // The map is posted before it is filled, so observers hold the same object that
                // detection writes into.
                val safetyMap = LinkedHashMap<String, Int>()
                viewModel.safetyResult.postValue(safetyMap)
                // Detection and the scan block, so they run on IO, one after the other.
                withContext(Dispatchers.IO) {
                    detectSafetyStatus.detectWifiSafety(viewModel, safetyMap)
                }
                withContext(Dispatchers.IO) {
                    DeviceScanner(viewModel).scan()
                }
                delay(200)
                viewModel.finishCheck()
            }
            else -> {
                // For example, netType 4 shows "4G".
                val map: MutableMap<String, String> = mutableMapOf("网络类型" to "${netType}G")
                viewModel.netDetailData.postValue(map)
                delay(200)
                viewModel.finishCheck()
            }
        }
        viewModel.checkState.postValue(1)
    }
}
