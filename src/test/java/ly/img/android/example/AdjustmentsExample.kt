/*
 * Sets exposure, contrast and clarity, then runs the three-operation chain on a flat 64×48 bitmap
 * and prints whether the source or a drawn texture came back, with its size. Next it applies the
 * adjustment colour matrix to the same bitmap through a Paint and prints the first pixel before
 * and after.
 */
package ly.img.android.example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation
import ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
import ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The README's example: run it with `mvn -q test -Dtest=AdjustmentsExample`. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdjustmentsExample {

    @Test
    fun run() {
        val stateHandler = StateHandler()
        // Takes the settings from the same state handler that the operator later binds its
        // operations to.
        val settings = stateHandler.getStateModel(ColorAdjustmentSettings::class.java)
        settings.exposure = 0.5f
        settings.contrast = 0.2f
        settings.clarity = 0.3f

        val image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(90, 120, 60)) }
        val source = GlImageTexture(image)
        // The operations run in this order: each one takes the previous one's result, and the
        // first takes the source.
        val operator = RoxOperator(stateHandler, source, RoxAdjustOperation(), RoxClarityOperation(), RoxSharpnessOperation())
        val result = operator.render(image.width, image.height)
        // Uses an identity check, because the chain can hand back the source texture itself.
        println("rendered: ${if (result === source) "the source" else result!!.javaClass.simpleName} ${result.width}x${result.height}")

        val paint = Paint()
        // Only the Paint path is used here; this operation belongs to no chain.
        RoxAdjustOperation().changePaintColorMatrix(paint, settings)
        val drawn = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        Canvas(drawn).drawBitmap(image, 0f, 0f, paint)
        // getPixel returns ARGB, so for this opaque image the hex starts with ff.
        println("pixel before: ${Integer.toHexString(image.getPixel(0, 0))}, after: ${Integer.toHexString(drawn.getPixel(0, 0))}")
    }
}
