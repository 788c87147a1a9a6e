/*
 * Backend stand-in for local runs and tests: the in-server event bus behind the SSE stream
 * api/stream/dm. Endpoints publish an event (name + JSON object) to one account; every stream
 * that account has open receives it. Nothing is kept for accounts that are not connected.
 */
package stubs.server

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.LinkedBlockingQueue

class EventBus {
    /** One SSE frame; [END] tells the stream to finish. */
    class Frame(val event: String, val json: String)

    class Subscription(val account: Long) {
        val queue = LinkedBlockingQueue<Frame>()
    }

    private val subs = ConcurrentHashMap<Long, CopyOnWriteArraySet<Subscription>>()

    fun subscribe(account: Long): Subscription =
        Subscription(account).also { subs.computeIfAbsent(account) { CopyOnWriteArraySet() }.add(it) }

    fun unsubscribe(s: Subscription) {
        subs[s.account]?.remove(s)
    }

    fun connected(account: Long): Boolean = !subs[account].isNullOrEmpty()

    /** Sends [event] with [data] (keys as DmPushClient reads them) to every stream of [account]. */
    fun publish(account: Long, event: String, data: Map<String, Any?>) {
        val frame = Frame(event, gson.toJson(data))
        subs[account]?.forEach { it.queue.add(frame) }
    }

    /** Ends the open streams of [account] (logout everywhere, deactivation). */
    fun close(account: Long) {
        subs.remove(account)?.forEach { it.queue.add(END) }
    }

    fun closeAll() {
        subs.keys.toList().forEach { close(it) }
    }

    companion object {
        val END = Frame("", "")
    }
}
