/*
 * Fills in the request DSL for the update check: it sets the global flags, runs the API call under
 * a timeout, and routes the result to the two callbacks given at construction.
 */
package app.update

import app.api.ApiCoroutineScopeDSL
import app.api.ApiRepository
import app.config.UpdateConfigModel
import com.misaren.wifi.bean.AppUpdate
import kotlinx.coroutines.withTimeoutOrNull
import java.io.IOException

/**
 * The update check, as the block of configModel.launchApiRequest(apiDSL = ...): asks the API
 * server for a version newer than versionCode; onSuccess gets it, onError the reason (the
 * server's "no newer version" message, a network error, or no answer within timeoutSeconds).
 */
class WifiConfigLoadRequest(
    configModel: UpdateConfigModel,
    private val versionCode: Int,
    private val timeoutSeconds: Int,
    private val onSuccess: (AppUpdate) -> Unit,
    private val onError: (String?) -> Unit
) : (ApiCoroutineScopeDSL) -> Unit {

    override fun invoke(dsl: ApiCoroutineScopeDSL) {
        // Both flags are set as soon as the block runs, before any answer arrives, and nothing in
        // this block clears them.
        ConfigGlobalFlag.isUpdating = true
        ConfigGlobalFlag.updateChecked = true
        dsl.onRequest {
            // Seconds become milliseconds as a Long, e.g. 10 gives 10000; on expiry the null
            // becomes an IOException, so a slow server reaches onError the same way a network
            // failure does.
            val response = withTimeoutOrNull(timeoutSeconds * 1000L) {
                ApiRepository.service.appUpdate(versionCode)
            } ?: throw IOException("检查更新超时")
            onSuccess(response.unwrap())
        }
        dsl.onError(onError)
    }
}
