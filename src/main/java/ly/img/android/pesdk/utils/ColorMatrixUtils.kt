package ly.img.android.pesdk.utils

import android.graphics.ColorMatrix
import kotlin.math.pow

/**
 * Colour matrices for the adjustments, for values from -1 to 1. Each is the identity at 0 and
 * leaves alpha alone; offsets are on Android's 0 to 255 scale.
 */
object ColorMatrixUtils {

    /** Scales RGB by 2^[value]. */
    fun generateExposureMatrix(value: Float) = scaleAndOffset(2f.pow(value), 0f)

    /**
     * setSaturation(0) is greyscale, so -1 removes all colour and 1 doubles saturation.
     */
    fun generateSaturationMatrix(value: Float) = ColorMatrix().apply { setSaturation(1f + value) }

    /** Scales RGB by 1 + [value] around mid-grey 127.5. */
    fun generateContrastMatrix(value: Float) = scaleAndOffset(1f + value, -127.5f * value)

    /** Adds [value] × 255 to RGB. */
    fun generateBrightnessMatrix(value: Float) = scaleAndOffset(1f, value * 255f)

    /**
     * Row-major 4×5 with the offset in the fifth column: contrast 0.5 maps 100 to 100 × 1.5 −
     * 63.75 = 86.25.
     */
    private fun scaleAndOffset(scale: Float, offset: Float) = ColorMatrix(
        floatArrayOf(
            scale, 0f, 0f, 0f, offset,
            0f, scale, 0f, 0f, offset,
            0f, 0f, scale, 0f, offset,
            0f, 0f, 0f, 1f, 0f
        )
    )
}
