/*
 * Runs RoxOperator with each adjustment operation over one 8×4 source. At defaults, render returns
 * the source itself; after a change, it returns a frame-buffer texture of the requested size. The
 * test also checks which operations a change marks dirty, that rendering clears those flags and
 * that an unchanged chain returns its cached texture. Lastly it checks that operations bound after
 * a change start out dirty.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoxOperatorTest {
    /**
     * The settings and every operator in a test share one state handler, so a change reaches all
     * of them.
     */
    private val stateHandler = StateHandler()
    private val settings = stateHandler.getStateModel(ColorAdjustmentSettings::class.java)
    private val source = GlImageTexture(Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888))

    /** The operation hands the source on at defaults and draws into its frame buffer after [change]. */
    private fun assertDrawsOnChange(operation: RoxGlOperation, change: ColorAdjustmentSettings.() -> Unit) {
        val operator = RoxOperator(stateHandler, source, operation)
        // A new operator has no result yet, so this first render runs the chain.
        assertSame(source, operator.render(8, 4))
        settings.change()
        val result = operator.render(8, 4)
        assertTrue(result is GlFrameBufferTexture)
        assertTrue(result!!.width == 8 && result.height == 4)
    }

    @Test
    fun adjustDrawsWhenAnyValueDiffersFromItsDefault() = assertDrawsOnChange(RoxAdjustOperation()) { gamma = 0.8f }

    @Test
    fun clarityDrawsWhenClarityIsSet() = assertDrawsOnChange(RoxClarityOperation()) { clarity = 0.5f }

    @Test
    fun sharpnessDrawsWhenSharpnessIsSet() = assertDrawsOnChange(RoxSharpnessOperation()) { sharpness = -0.5f }

    @Test
    fun changeFlagsListeningOperationsAndRendersAgain() {
        val adjust = RoxAdjustOperation()
        val clarity = RoxClarityOperation()
        val sharpness = RoxSharpnessOperation()
        val operator = RoxOperator(stateHandler, source, adjust, clarity, sharpness)
        assertSame(source, operator.render(8, 4))

        settings.clarity = 0.5f
        // A clarity change marks adjust and clarity dirty but leaves sharpness clean.
        assertTrue(adjust.isDirty && clarity.isDirty)
        assertFalse(sharpness.isDirty)
        val drawn = operator.render(8, 4)
        assertNotSame(source, drawn)
        assertFalse(adjust.isDirty || clarity.isDirty)
        // With nothing dirty, render returns the same cached object.
        assertSame(drawn, operator.render(8, 4))

        val lateClarity = RoxClarityOperation()
        val lateSharpness = RoxSharpnessOperation()
        // Clarity is still 0.5, so binding alone marks the new clarity operation dirty while
        // sharpness stays clean.
        RoxOperator(stateHandler, source, lateClarity, lateSharpness)
        assertTrue(lateClarity.isDirty)
        assertFalse(lateSharpness.isDirty)
    }
}
