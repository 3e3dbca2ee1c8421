package ly.img.android.pesdk.backend.model

/** What a generated event accessor tells about the events that an object of its class watches. */
interface EventAccessorInterface {

    /** One reaction of the object [instance] to an event. */
    fun interface Call {
        /**
         * [instance] is typed Any so one map can hold calls for any bound class.
         */
        fun call(event: EventSetInterface, instance: Any, revert: Boolean)
    }

    /** The events that were dispatched before an object was bound. */
    interface EventSetInterface {
        /**
         * Lets the init call tell which events it must catch up on.
         */
        fun hasInitCall(event: String): Boolean
    }

    /** Calls run on the dispatching thread, keyed by event name. */
    val synchronyCalls: Map<String, Call>

    /** Calls run on the main thread, keyed by event name. */
    val mainThreadCalls: Map<String, Call>

    /** Calls run on a worker thread, keyed by event name. */
    val workerThreadCalls: Map<String, Call>

    /** The call run once when an object is bound. */
    val initCall: Call
}
