/*
 * Runs lazyLoad at most once per instance, on whichever of onResume or onHiddenChanged first finds
 * the fragment both resumed and visible.
 */
package common.base

import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments. Subclasses inflate their own view in onCreateView.
 * [lazyLoad] runs once per fragment, the first time it is resumed while not hidden: a tab
 * fragment added hidden by the tab layout loads only when its tab is first shown.
 */
abstract class BaseFragment : Fragment() {

    /**
     * The simple class name, which subclasses and their helpers use as a logcat tag.
     */
    @JvmField
    val logTag: String = javaClass.simpleName

    private var loaded = false

    protected open fun lazyLoad() {}

    override fun onResume() {
        super.onResume()
        loadOnce()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment shown before it is resumed waits for onResume to load.
        if (isResumed) loadOnce()
    }

    private fun loadOnce() {
        if (!loaded && !isHidden) {
            // The flag is set before lazyLoad runs, so a call made from inside it cannot load
            // again.
            loaded = true
            lazyLoad()
        }
    }
}
