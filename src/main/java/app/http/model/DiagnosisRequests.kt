/*
 * Provides the two diagnosis requests. Each blocks on its own thread, measures one thing about a
 * host and returns a JSON result built through ResultData.
 */
package app.http.model

import app.http.model.callback.ParamResultCallback
import app.http.model.callback.ParamLoader
import app.http.model.data.ResultData
import app.http.sdk.util.TimeFormat
import org.json.JSONObject
import java.net.InetAddress

/** Pings [host] [count] times: how many answered and their average time. */
class PingRequest(private val host: String, private val count: Int = 3) : RequestItem("Ping") {
    override fun request(): JSONObject {
        val address = InetAddress.getByName(host)
        val times = (1..count).mapNotNull {
            val start = System.nanoTime()
            // Attempts run one after another, each waiting up to 1 s; times are in milliseconds.
            if (address.isReachable(1000)) (System.nanoTime() - start) / 1e6 else null
        }
        val data = ResultData()
        data.jsonObject.put("host", host).put("sent", count).put("received", times.size)
            .put("avg", if (times.isEmpty()) "-" else "%.1fms".format(times.average()))
        return data.toJSONObject()
    }
}

/** Looks [host] up: its address ("未知" when it has none) and how long the lookup took. */
class HostRequest(private val host: String) : RequestItem("Host") {
    override fun request(): JSONObject {
        val data = ResultData()
        val start = System.currentTimeMillis()
        // The lookup blocks and its callback runs before it returns, so the time below includes
        // it.
        ParamLoader.lookupAddress(host, ParamResultCallback { data.jsonObject.put("address", it) })
        data.jsonObject.put("host", host).put("time", TimeFormat.format(start) + "ms")
        return data.toJSONObject()
    }
}
