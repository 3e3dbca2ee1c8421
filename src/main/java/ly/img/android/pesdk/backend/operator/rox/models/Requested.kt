package ly.img.android.pesdk.backend.operator.rox.models

/** The size, in pixels, that an operation is asked to render. */
interface Requested {
    /**
     * Request.generateSourceRequest passes this same size down the chain.
     */
    val width: Int
    val height: Int
}
