/*
 * Sharpens the image that comes from the upstream source in the render chain. doOperation fetches
 * the source texture and returns it as is when sharpness is at its default. Otherwise it renders
 * the source through the sharpness shader into a framebuffer texture that is kept across calls. A
 * change to the sharpness setting marks the operation dirty, so it renders again.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20.GL_LINEAR
import androidx.annotation.AnyThread
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.opengl.programs.GlProgramSharpness
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested

/**
 * Rox based Sharpness operation
 */
class RoxSharpnessOperation : RoxGlOperation() {

    /**
     * Can be used to overwrite the estimated memory consumption value.
     * Default is 1F (compared to the original renderTexture size)
     */
    override val estimatedMemoryConsumptionFactor: Float = 1F

    private val sharpnessProgram: GlProgramSharpness by SetupInit { GlProgramSharpness() }

    /**
     * Uses linear filtering. It is resized to the source on each pass and returned itself, so the
     * next render overwrites what callers hold.
     */
    private val frameBufferTexture: GlFrameBufferTexture by SetupInit {
        GlFrameBufferTexture().apply { setBehave(GL_LINEAR) }
    }
    private val adjustmentSettings: ColorAdjustmentSettings by lazy {
        stateHandler.getStateModel(ColorAdjustmentSettings::class.java)
    }

    /**
     * Overridden only to attach the sharpness event, so that changing the setting triggers a new
     * pass.
     */
    @AnyThread
    @OnEvent("ColorAdjustmentSettings.SHARPNESS")
    override fun flagAsDirty() {
        super.flagAsDirty()
    }

    /**
     * @param requested [Requested]
     * @return [GlTexture]
     */
    override fun doOperation(requested: Requested): GlTexture? {
        val request = Request.generateSourceRequest(requested)
        val source = requestSourceAsTexture(request)
        request.recycle()

        // At the default value no shader runs, and the source object is returned itself rather
        // than a copy.
        if (adjustmentSettings.sharpness == ColorAdjustmentSettings.DEFAULT_SHARPNESS) {
            return source
        }

        frameBufferTexture.changeSize(source)

        try {
            frameBufferTexture.startRecord(true, 0)

            sharpnessProgram.use()
            sharpnessProgram.setUniformImage(source)
            // These are one-texel steps taken from the requested size, not the source size; a
            // width of 1000 gives 0.001.
            sharpnessProgram.setUniformPixelDimension(
                1F / requested.width,
                1F / requested.height
            )
            sharpnessProgram.setUniformSharpness(adjustmentSettings.sharpness)
            sharpnessProgram.blitToViewPort()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even after an exception, so recording always stops before the framebuffer is
            // returned.
            frameBufferTexture.stopRecord()
        }

        return frameBufferTexture
    }
}
