/*
 * Each call opens its own subscription to the message hub inside a ChannelScope, so cancelling
 * that scope at the chosen event also ends the subscription.
 */
package com.misaren.comm.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import common.channel.ChannelMessageHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.consumeEach

/**
 * Runs [block] on the main thread for every bus message tagged [tag] whose value is a [T],
 * until this owner reaches [lifeEvent].
 */
inline fun <reified T> LifecycleOwner.receiveEvent(
    tag: String,
    lifeEvent: Lifecycle.Event,
    noinline block: suspend CoroutineScope.(T) -> Unit
): Job = ChannelScope(this, lifeEvent).launch {
    ChannelMessageHub.channel.openSubscription().consumeEach { event ->
        val value = event.value
        // T is reified, so the type check is real at run time; other tags and other value types
        // are dropped silently.
        if (event.tag == tag && value is T) block(value)
    }
}
