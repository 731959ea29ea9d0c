package app.check

import app.await.SortKeyProvider
import com.misaren.wifi.bean.MDeviceInfo
import lib.log.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeout
import java.net.InetAddress

class DeviceScanner(private val viewModel: NetworkCheckViewModel) {

    suspend fun scan() {
        val tempMap = ArrayList<MDeviceInfo>()
        try {
            // The whole sweep is capped at 3 s. At 50 ms per host, 255 hosts could take up to
            // 12.75 s, so the timeout can cut it short.
            withTimeout(3000) {
                // Post an empty list first so observers clear the old results.
                viewModel.deviceList.postValue(tempMap)
                val localIp = SortKeyProvider.localIp()
                val prefix = localIp.substring(0, localIp.lastIndexOf(".") + 1)
                Logger.log(viewModel.logTag, "prefix: $prefix")
                for (i in 0..254) {
                    // isReachable blocks and does not check for cancellation, so the loop checks
                    // it itself.
                    if (coroutineContext[Job]?.isActive == false) {
                        break
                    }
                    val item = prefix + i
                    try {
                        val address = InetAddress.getByName(item)
                        val reachable = address.isReachable(50)
                        if (reachable) {
                            Logger.log(viewModel.logTag, " $item" + "  ==> " + address.canonicalHostName + " ")
                            tempMap.add(MDeviceInfo(address.canonicalHostName, address.hostAddress))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on timeout too, so the devices found so far are still published.
            viewModel.deviceList.postValue(tempMap)
        }
    }
}
