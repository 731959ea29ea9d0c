package app.check

import app.wifi.WifiHelper
import com.misaren.wifi.bean.MDeviceInfo
import common.log.Logger
import java.net.InetAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReferenceArray

class DeviceScanner(private val viewModel: NetworkCheckViewModel) {

    suspend fun scan() {
        val found = AtomicReferenceArray<MDeviceInfo>(255)
        // Hosts are probed 32 at a time, each gets 50 ms to answer, and the whole sweep is capped
        // at 3 s: a host whose name lookup is still running then is left out.
        val pool = Executors.newFixedThreadPool(32)
        try {
            // Post an empty list first so observers clear the old results.
            viewModel.onlineDevices.postValue(ArrayList())
            val localIp = WifiHelper.localIp()
            val prefix = localIp.substring(0, localIp.lastIndexOf(".") + 1)
            Logger.log(viewModel.logTag, "prefix: $prefix")
            for (i in 0..254) {
                pool.execute {
                    val ip = prefix + i
                    try {
                        val address = InetAddress.getByName(ip)
                        val reachable = address.isReachable(50)
                        if (reachable) {
                            Logger.log(viewModel.logTag, " $ip" + "  ==> " + address.canonicalHostName + " ")
                            found.set(i, MDeviceInfo(address.canonicalHostName, address.hostAddress))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            pool.shutdown()
            pool.awaitTermination(3, TimeUnit.SECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            pool.shutdownNow()
            // Runs on timeout too, so the devices found so far are still published, in address order.
            viewModel.onlineDevices.postValue((0..254).mapNotNull { found.get(it) })
        }
    }
}
