/*
 * Wraps a tagged value in an event and broadcasts it to every open subscription on one shared
 * channel.
 */
package common.channel

import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel

/** One message on the app's event bus: a [value] under a [tag] the receivers filter on. */
class ChannelEvent(val value: Any?, val tag: String)

/**
 * The app's event bus. Receivers open a subscription on [channel] and must cancel it when done
 * (consumeEach does): a forgotten subscription keeps its buffer, and once it is full the bus
 * drops every later message.
 */
object ChannelMessageHub {

    /**
     * BUFFERED gives each subscription the library's default buffer capacity.
     */
    val channel = BroadcastChannel<ChannelEvent>(Channel.BUFFERED)

    /** Sends without suspending, from any thread; the message is dropped if no one listens. */
    @JvmStatic
    fun send(value: Any?, tag: String) {
        // The result of trySend is not read, so the caller never learns whether the message went
        // out.
        channel.trySend(ChannelEvent(value, tag))
    }
}
