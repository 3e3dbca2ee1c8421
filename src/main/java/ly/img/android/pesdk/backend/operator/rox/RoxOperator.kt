package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Request

/**
 * Binds [operations] to [stateHandler] and chains them in the order given, over [source].
 */
class RoxOperator(stateHandler: StateHandler, source: GlTexture, vararg operations: RoxGlOperation) {
    private val operations = operations.toList()
    private var result: GlTexture? = null

    init {
        this.operations.forEachIndexed { index, operation ->
            operation.stateHandler = stateHandler
            // The first operation gets null here and so reads [source] directly.
            operation.sourceOperation = this.operations.getOrNull(index - 1)
            operation.sourceTexture = source
            // Fields are set first because binding may already run the operation's init call.
            stateHandler.bind(operation)
        }
    }

    /** Runs the chain when nothing was rendered yet or an operation is dirty; else the last result. */
    fun render(width: Int, height: Int): GlTexture? {
        // With no operations, last() throws; a null result renders again on every call.
        if (result == null || operations.any { it.isDirty }) {
            // Cleared before rendering, so a change during the render flags it for the next call.
            operations.forEach { it.isDirty = false }
            val request = Request.obtain(width, height)
            result = operations.last().doOperation(request)
            // Back in the pool once the chain returned; keep no reference to it.
            request.recycle()
        }
        return result
    }
}
