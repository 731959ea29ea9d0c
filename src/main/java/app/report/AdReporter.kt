/*
 * Sends ad events to the server through ApiCoroutineScopeDSL.
 */
package app.report

import app.ads.AdEvent
import app.api.ApiCoroutineScopeDSL
import app.api.ApiRepository
import kotlinx.coroutines.CoroutineScope

object AdReporter {

    /** Posts the ad event to the server in scope; with showError a failure is logged. */
    @JvmStatic
    fun report(scope: CoroutineScope, showError: Boolean, event: AdEvent) {
        ApiCoroutineScopeDSL(scope, showError) {
            // The response is not unwrapped, so a refusal inside the envelope is not reported as
            // an error.
            onRequest { ApiRepository.service.reportAd(event.id, event.type) }
        }
    }
}
