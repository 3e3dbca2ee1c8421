/*
 * Checks the adjustment colour matrices two ways. First it draws a pixel through the Paint that
 * the adjust operation prepares. Then it multiplies each ColorMatrixUtils matrix with a fixed
 * colour by hand, checking identity at 0, unchanged alpha and traced values for each generator.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.Paint
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ColorMatrixUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class ColorMatrixTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun paintDrawsTheAdjustments() {
        val settings = StateHandler().getStateModel(ColorAdjustmentSettings::class.java)
        // Exposure 1 doubles RGB and brightness 0.2 adds 51: red 50×2+51 = 151, green 100×2+51 =
        // 251 and blue 20×2+51 = 91. These expectations need the scale applied before the offset;
        // the other order would give red 202.
        settings.exposure = 1f
        settings.brightness = 0.2f
        val image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { setPixel(0, 0, Color.rgb(50, 100, 20)) }
        val drawn = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        RoxAdjustOperation().changePaintColorMatrix(paint, settings)
        Canvas(drawn).drawBitmap(image, 0f, 0f, paint)
        val pixel = drawn.getPixel(0, 0)
        // A tolerance of 1 allows for rounding to 8-bit channels.
        assertEquals(151f, Color.red(pixel).toFloat(), 1f)
        assertEquals(251f, Color.green(pixel).toFloat(), 1f)
        assertEquals(91f, Color.blue(pixel).toFloat(), 1f)
    }

    /** [matrix] applied to the opaque colour (100, 150, 200). */
    private fun apply(matrix: ColorMatrix): FloatArray {
        val color = floatArrayOf(100f, 150f, 200f, 255f, 1f)
        // Dots row r of the 4×5 matrix with (R, G, B, A, 1), so the fifth column acts as an
        // offset. The sums run in Double.
        return FloatArray(4) { row -> (0..4).sumOf { (matrix.array[row * 5 + it] * color[it]).toDouble() }.toFloat() }
    }

    @Test
    fun generatorsAreIdentityAtZeroAndMoveColoursTheRightWay() {
        val generators = listOf(
            ColorMatrixUtils::generateExposureMatrix, ColorMatrixUtils::generateSaturationMatrix,
            ColorMatrixUtils::generateContrastMatrix, ColorMatrixUtils::generateBrightnessMatrix
        )
        for (generate in generators) {
            assertArrayEquals(ColorMatrix().array, generate(0f).array, 0f)
            // Index 3 is alpha: 255 must come out as 255 at both -0.5 and 0.5.
            for (value in listOf(-0.5f, 0.5f)) assertEquals(255f, apply(generate(value))[3], 1e-3f)
        }
        assertArrayEquals(floatArrayOf(200f, 300f, 400f, 255f), apply(ColorMatrixUtils.generateExposureMatrix(1f)), 1e-3f)
        assertArrayEquals(floatArrayOf(50f, 75f, 100f, 255f), apply(ColorMatrixUtils.generateExposureMatrix(-1f)), 1e-3f)
        // 0.2 × 255 = 51 is added to each of 100, 150 and 200; at -0.2 the same 51 is subtracted.
        assertArrayEquals(floatArrayOf(151f, 201f, 251f, 255f), apply(ColorMatrixUtils.generateBrightnessMatrix(0.2f)), 1e-3f)
        assertArrayEquals(floatArrayOf(49f, 99f, 149f, 255f), apply(ColorMatrixUtils.generateBrightnessMatrix(-0.2f)), 1e-3f)
        // At 0.5 the scale is 1.5 and the offset is -63.75, so 100 × 1.5 − 63.75 = 86.25. At -0.5
        // the scale is 0.5 and the offset is +63.75, giving 113.75.
        assertArrayEquals(floatArrayOf(86.25f, 161.25f, 236.25f, 255f), apply(ColorMatrixUtils.generateContrastMatrix(0.5f)), 1e-3f)
        assertArrayEquals(floatArrayOf(113.75f, 138.75f, 163.75f, 255f), apply(ColorMatrixUtils.generateContrastMatrix(-0.5f)), 1e-3f)
        val saturated = apply(ColorMatrixUtils.generateSaturationMatrix(0.5f))
        val desaturated = apply(ColorMatrixUtils.generateSaturationMatrix(-0.5f))
        // The input's blue minus red is 100. Saturating must widen that gap, and desaturating must
        // narrow it without flipping its sign.
        assertTrue(saturated[2] - saturated[0] > 100f && desaturated[2] - desaturated[0] in 0f..100f)
    }
}
