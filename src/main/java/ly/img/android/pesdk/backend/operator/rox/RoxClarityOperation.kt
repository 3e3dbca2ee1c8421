/*
 * Applies the clarity setting to the upstream image through the clarity shader into an own frame
 * buffer texture. It returns the source texture untouched when clarity equals its default.
 * Otherwise it passes the shader the texel size, the clarity value and a color matrix derived from
 * that same value.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.ColorMatrix
import android.opengl.GLES20
import androidx.annotation.AnyThread
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.opengl.programs.GlProgramClarity
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.ColorMatrixUtils

/**
 * Clarity is a simple Operation, that apply a ClarityProgram to the input.
 */
class RoxClarityOperation : RoxGlOperation() {

  override val estimatedMemoryConsumptionFactor = 1f

  private val clarityProgram: GlProgramClarity by SetupInit { GlProgramClarity() }
  private val frameBufferTexture: GlFrameBufferTexture by SetupInit {
    GlFrameBufferTexture().apply { setBehave(GLES20.GL_LINEAR) }
  }
  private val adjustmentSettings: ColorAdjustmentSettings by lazy {
    stateHandler.getStateModel(ColorAdjustmentSettings::class.java)
  }
  private val colorMatrix = ColorMatrix()

  @AnyThread
  @OnEvent("ColorAdjustmentSettings.CLARITY")
  override fun flagAsDirty() = super.flagAsDirty()

  override fun doOperation(requested: Requested): GlTexture? {
    val sourceRequest = Request.generateSourceRequest(requested)
    val source = requestSourceAsTexture(sourceRequest)
    sourceRequest.recycle()

    // Exact float equality with the default decides whether any rendering happens.
    if (adjustmentSettings.clarity == ColorAdjustmentSettings.DEFAULT_CLARITY) {
      return source
    }

    frameBufferTexture.changeSize(source)

    try {
      frameBufferTexture.startRecord(true, 0)
      val clarityValue = adjustmentSettings.clarity

      clarityProgram.use()
      clarityProgram.setUniformImage(source)
      // One-pixel step in texture coordinates, taken from the requested size rather than the
      // source size; a width of 1000 gives 0.001.
      clarityProgram.setUniformPixelDimension(
          1.0f / requested.width,
          1.0f / requested.height
      )
      clarityProgram.setUniformClarity(clarityValue)
      // Clarity also shifts saturation and contrast in opposite directions; clarity 0.5 gives
      // saturation -0.15 and contrast 0.05, and clarity -0.5 gives +0.15 and -0.05.
      colorMatrix.apply {
        reset()
        postConcat(ColorMatrixUtils.generateSaturationMatrix(clarityValue * -0.3f))
        postConcat(ColorMatrixUtils.generateContrastMatrix(clarityValue * 0.1f))
      }
      clarityProgram.setAndroidColorMatrix(colorMatrix)
      clarityProgram.blitToViewPort()
    } catch (e: Exception) {
      // Errors are only printed; finally ends recording, and the frame buffer texture is still
      // returned.
      e.printStackTrace()
    } finally {
      frameBufferTexture.stopRecord()
    }
    return frameBufferTexture
  }
}
