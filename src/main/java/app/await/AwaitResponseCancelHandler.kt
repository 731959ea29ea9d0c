package app.await

import retrofit2.Call

/**
 * Cancels the awaited call when invoked with the cancellation cause.
 */
class AwaitResponseCancelHandler(
    @JvmField val call: Call<*>,
) : (Throwable?) -> Unit {
    /**
     * Ignores the cause; a null cause still cancels the call.
     */
    override fun invoke(e: Throwable?) {
        call.cancel()
    }
}
