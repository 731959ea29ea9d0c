/*
 * Ties a main-thread coroutine scope to a lifecycle. An observer registered at construction
 * cancels the scope's job, and every coroutine launched from it, the first time the owner emits
 * the chosen event.
 */
package com.misaren.comm.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** A main-thread coroutine scope that is cancelled when [owner] reaches [lifecycleEvent]. */
class ChannelScope(owner: LifecycleOwner, private val lifecycleEvent: Lifecycle.Event) : CoroutineScope {

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings; every launched block
     * runs on the UI thread.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    init {
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == lifecycleEvent) {
                    // Removing itself first makes the cancel run once and drops the lifecycle's
                    // reference to this scope.
                    source.lifecycle.removeObserver(this)
                    cancel()
                }
            }
        })
    }

    /**
     * The new scope shares this context's job, so the lifecycle cancel still stops the launched
     * block.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job =
        CoroutineScope(coroutineContext).launch(block = block)
}
