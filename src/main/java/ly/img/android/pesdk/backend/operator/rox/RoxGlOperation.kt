package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/** A GL operation of a [RoxOperator] chain. */
abstract class RoxGlOperation {

    /** The memory this operation needs, compared to the render texture's size. */
    open val estimatedMemoryConsumptionFactor = 1f

    /** The state handler that this operation is bound to. */
    lateinit var stateHandler: StateHandler
        internal set

    /** True when a change has reached this operation since the last render. */
    @Volatile
    var isDirty = false
        /**
         * Volatile so a flag set on another thread is seen by render.
         */
        internal set

    internal var sourceOperation: RoxGlOperation? = null
    /**
     * Set by RoxOperator before any render; reading it earlier throws.
     */
    internal lateinit var sourceTexture: GlTexture

    /**
     * NONE has no locking, so touch these lazies from the render thread only.
     */
    @Suppress("FunctionName")
    protected fun <T> SetupInit(create: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, create)

    open fun flagAsDirty() {
        isDirty = true
    }

    abstract fun doOperation(requested: Requested): GlTexture?

    /** The result of the operation before this one, or the chain's source for the first. */
    protected fun requestSourceAsTexture(request: Requested): GlTexture =
        sourceOperation?.doOperation(request) ?: sourceTexture
}
