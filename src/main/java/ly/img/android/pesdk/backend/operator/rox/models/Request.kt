package ly.img.android.pesdk.backend.operator.rox.models

/** A [Requested] taken from a small pool; [recycle] gives it back. */
class Request private constructor() : Requested {
    override var width = 0
        private set
    override var height = 0
        private set

    fun recycle() {
        // The pool isn't locked: obtain and recycle on one thread, and recycle each request once.
        pool.add(this)
    }

    companion object {
        private val pool = ArrayList<Request>()

        @JvmStatic
        fun obtain(width: Int, height: Int): Request = (pool.removeLastOrNull() ?: Request()).also {
            it.width = width
            it.height = height
        }

        /** A request of the same size as [requested], for the source of an operation. */
        @JvmStatic
        fun generateSourceRequest(requested: Requested): Request = obtain(requested.width, requested.height)
    }
}
