package events

import java.util.concurrent.CopyOnWriteArrayList

/** Hands each posted message to every registered subscriber, on the posting thread. */
class EventDispatcher {
    private val subscribers = CopyOnWriteArrayList<(Any) -> Unit>()

    fun register(subscriber: (Any) -> Unit) = subscribers.add(subscriber)

    fun unregister(subscriber: (Any) -> Unit) = subscribers.remove(subscriber)

    fun post(msg: Any) = subscribers.forEach { it(msg) }

    companion object {
        private val default = EventDispatcher()

        @JvmStatic
        fun getDefault() = default
    }
}
