/*
 * Applies the color adjustment settings to the upstream image on the GPU. doOperation fetches the
 * source texture and returns it unchanged when all settings are at their defaults. Otherwise it
 * draws the source through the adjust program into its own frame buffer texture. Six settings go
 * to the shader as uniforms, while exposure, saturation, contrast and brightness are folded into
 * one Android ColorMatrix, which changePaintColorMatrix can also put on a Canvas Paint.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.opengl.GLES20
import androidx.annotation.AnyThread
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.opengl.programs.GlProgramAdjust
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.ColorMatrixUtils

/** Applies the [ColorAdjustmentSettings] on the source texture. */
class RoxAdjustOperation : RoxGlOperation() {

  override val estimatedMemoryConsumptionFactor = 1f

  private val adjustProgram: GlProgramAdjust by SetupInit { GlProgramAdjust() }
  private val frameBufferTexture: GlFrameBufferTexture by SetupInit {
    GlFrameBufferTexture().apply { setBehave(GLES20.GL_LINEAR) }
  }
  private val adjustmentSettings: ColorAdjustmentSettings by lazy {
    stateHandler.getStateModel(ColorAdjustmentSettings::class.java)
  }
  /**
   * Reused on each GL render, so doOperation does not allocate a new matrix per frame.
   */
  private val colorMatrix = ColorMatrix()

  @AnyThread
  @OnEvent("ColorAdjustmentSettings.PREVIEW_DIRTY")
  override fun flagAsDirty() = super.flagAsDirty()

  override fun doOperation(requested: Requested): GlTexture? {
    val sourceRequestObject = Request.generateSourceRequest(requested)
    val source = requestSourceAsTexture(sourceRequestObject)
    // The request is recycled as soon as the texture has been obtained, so it must not be used
    // past this point.
    sourceRequestObject.recycle()

    // Skips the render pass when no setting differs from its default, and hands downstream the
    // source texture itself.
    if (!adjustmentSettings.hasNonDefaults()) {
      return source
    }

    // The output is sized to match the source before recording starts.
    frameBufferTexture.changeSize(source)
    try {
      frameBufferTexture.startRecord(true, 0)
      adjustProgram.use()
      adjustProgram.setUniformImage(source)
      adjustProgram.setUniformBlacks(adjustmentSettings.blacks)
      adjustProgram.setUniformWhites(adjustmentSettings.whites)
      adjustProgram.setUniformTemperature(adjustmentSettings.temperature)
      adjustProgram.setUniformGamma(adjustmentSettings.gamma)
      adjustProgram.setUniformShadows(adjustmentSettings.shadow)
      adjustProgram.setUniformHighlights(adjustmentSettings.highlight)
      adjustProgram.setAndroidColorMatrix(setColorMatrixValues(adjustmentSettings, colorMatrix))
      adjustProgram.blitToViewPort()
    } catch (e: Exception) {
      // Drawing errors are only printed; stopRecord in finally still closes recording, and the
      // frame buffer texture is returned even if drawing stopped part-way.
      e.printStackTrace()
    } finally {
      frameBufferTexture.stopRecord()
    }

    return frameBufferTexture
  }

  fun setColorMatrixValues(
      settings: ColorAdjustmentSettings,
      colorMatrix: ColorMatrix
  ): ColorMatrix {
    // The order matters because postConcat applies each new matrix after those already present, so
    // pixels get exposure, then saturation, then contrast, then brightness.
    colorMatrix.reset()
    colorMatrix.postConcat(ColorMatrixUtils.generateExposureMatrix(settings.exposure))
    colorMatrix.postConcat(ColorMatrixUtils.generateSaturationMatrix(settings.saturation))
    colorMatrix.postConcat(ColorMatrixUtils.generateContrastMatrix(settings.contrast))
    colorMatrix.postConcat(ColorMatrixUtils.generateBrightnessMatrix(settings.brightness))
    return colorMatrix
  }

  /**
   * Fills a new matrix, so callers get one that is independent of the operation's shared
   * colorMatrix field.
   */
  fun createColorMatrix(settings: ColorAdjustmentSettings): ColorMatrix {
    val colorMatrix = ColorMatrix()
    setColorMatrixValues(settings, colorMatrix)
    return colorMatrix
  }

  fun changePaintColorMatrix(paint: Paint, settings: ColorAdjustmentSettings) {
    paint.colorFilter = ColorMatrixColorFilter(createColorMatrix(settings))
  }
}
