/*
 * Waits 200 ms, then, on the main thread, moves from the result screen to the clean or speed
 * screen chosen by the fragment's result type and logs that type.
 */
package app.result

import androidx.navigation.fragment.findNavController
import com.misaren.wifi.ui.ResultFragment
import com.misaren.wifioc.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResultNavigationJob(private val fragment: ResultFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        kotlinx.coroutines.delay(200)
        withContext(Dispatchers.Main) {

            // A result type other than 0 or 1 matches neither branch, so no navigation happens,
            // but the type is still logged below.
            when (fragment.resultType) {
                0 -> {
                    fragment.findNavController()
                        .navigate(R.id.action_resultFragment_to_cleanFragment)
                }

                1 -> {
                    fragment.findNavController()
                        .navigate(R.id.action_resultFragment_to_speedFragment)
                }
            }

            common.log.Logger.log(fragment.logTag, fragment.resultType)
        }
    }
}
