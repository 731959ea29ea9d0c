/*
 * Turns a builder block into one launched API call. invoke first runs the block to record the
 * request and error handlers, then launches the request in the given scope and passes the message
 * of any exception other than cancellation to the handler.
 */
package app.api

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * One API request: the block given to invoke sets what to run (onRequest) and what to do when it
 * fails (onError, given the failure's message).
 */
class ApiCoroutineScopeDSL {

    private var request: (suspend CoroutineScope.() -> Unit)? = null
    private var error: ((String?) -> Unit)? = null

    fun onRequest(block: suspend CoroutineScope.() -> Unit) {
        request = block
    }

    fun onError(block: (String?) -> Unit) {
        error = block
    }

    companion object {
        /**
         * Runs the request in scope, so it ends with the scope. A failure goes to onError; with
         * showError it is also logged.
         */
        operator fun invoke(
            scope: CoroutineScope,
            showError: Boolean,
            block: ApiCoroutineScopeDSL.() -> Unit
        ) {
            // The block runs right here, before launch; calling onRequest or onError twice keeps
            // only the last one.
            val dsl = ApiCoroutineScopeDSL().apply(block)
            scope.launch {
                try {
                    dsl.request?.invoke(this)
                } catch (e: Exception) {
                    // Cancellation is rethrown, so the coroutine ends as cancelled when the scope
                    // closes instead of reporting an error.
                    if (e is CancellationException) throw e
                    if (showError) Log.w("ApiRequest", e.toString())
                    dsl.error?.invoke(e.message)
                }
            }
        }
    }
}
