package ly.img.android.pesdk.backend.model.constant

/** How a settings value is kept for a revert. */
enum class RevertStrategy {
    /** The value is an immutable primitive and is kept as it is. */
    PRIMITIVE
}
