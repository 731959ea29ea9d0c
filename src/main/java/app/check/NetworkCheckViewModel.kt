/*
 * Holds a network check's LiveData results and runs its last stage. finishCheck starts the
 * threaded diagnosis, whose combined JSON reaches diagnosis through diagnosisListener. It then
 * times a fixed-size download from the API server on the IO dispatcher.
 */
package app.check

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.http.model.HostRequest
import app.http.model.PingRequest
import app.http.model.RequestConfig
import app.http.model.RequestItem
import app.http.model.ResultListener
import app.http.sdk.AppContext
import com.misaren.wifi.BuildConfig
import com.misaren.wifi.bean.MDeviceInfo
import com.misaren.wifioc.R
import common.log.Logger
import fetch.core.DataFetcher
import fetch.core.DataRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.math.roundToInt

/** The safety check's results; NetworkStatusLoader writes them, SaftCheckFragment shows them. */
class NetworkCheckViewModel(application: Application) : AndroidViewModel(application) {
    val logTag = "NetworkCheckViewModel"

    /** Feed ads for the list (NativeUnifiedADData or TTNativeExpressAd); the first is shown. */
    val adList = mutableListOf<Any>()

    /** The running check; a new check cancels it. */
    var job: Job? = null

    /** 0 while a check runs, 1 once it has finished. */
    val checkState = MutableLiveData<Int>()
    val netDetailData = MutableLiveData<Map<String, String>>()

    /** Safety check title to level: 0 safe, 1 fair, 2 warning, 3 unknown. */
    val safetyResult = MutableLiveData<Map<String, Int>>()
    val onlineDevices = MutableLiveData<List<MDeviceInfo>>()

    /** Download speed in KB/s: 0 while it is measured, -1 when it failed. */
    val netSpeed = MutableLiveData<Float>()

    /** The network diagnosis' combined result: "Ping", "Host" and "totalTime". */
    val diagnosis = MutableLiveData<JSONObject>()

    /**
     * Each request's result is only logged; the combined JSON arrives once, in onComplete.
     */
    private val diagnosisListener = object : ResultListener {
        override fun onResult(requestItem: RequestItem, result: JSONObject) =
            Logger.log(logTag, "${requestItem.name}: $result")

        override fun onError(error: String) = Logger.log(logTag, error)

        override fun onComplete(result: JSONObject) {
            // This uses setValue, so it relies on onComplete arriving on the main thread.
            diagnosis.value = result
        }
    }

    /** The last steps of a check on a connected network: the diagnosis, then the download speed. */
    suspend fun finishCheck() {
        val app = getApplication<Application>()
        // start only launches threads and returns, so the speed test runs while the diagnosis is
        // still going.
        AppContext.start(
            RequestConfig(
                PingRequest(app.getString(R.string.diagnosis_ping_host)),
                HostRequest(app.getString(R.string.diagnosis_lookup_host))
            ), diagnosisListener
        )
        // 0 tells observers the test is running. Both writes use setValue, so finishCheck must run
        // on the main thread, and withContext returns there.
        netSpeed.value = 0f
        netSpeed.value = withContext(Dispatchers.IO) { measureSpeed() }
    }

    /** Downloads SPEED_BYTES from the API server: KB/s to one decimal, or -1. */
    private fun measureSpeed(): Float {
        var speed = -1f
        val start = System.nanoTime()
        HttpFetcher().setRequest(DataRequest(BuildConfig.BASE_URL + "speed/download?size=$SPEED_BYTES"))
            .loadData(object : DataFetcher.DataCallback<String> {
                override fun onDataReady(data: String) {
                    val seconds = (System.nanoTime() - start) / 1e9f
                    // Example: 1,048,576 characters in 1.234 s is 829.82 KB/s; times 10 and
                    // rounded that is 8298, and over 10 it gives 829.8.
                    speed = (data.length / 1024f / seconds * 10).roundToInt() / 10f
                }

                override fun onLoadFailed(e: Exception) = Logger.log(logTag, e.toString())
            })
        // The result is whatever speed holds when loadData returns: -1 unless onDataReady has set
        // it by then.
        return speed
    }

    private companion object {
        /**
         * 1 shl 20 is 1,048,576.
         */
        const val SPEED_BYTES = 1 shl 20
    }
}
