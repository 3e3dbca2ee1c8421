/*
 * Builds a GPU pass that boosts local contrast in the midtones. Each texel is compared with the
 * average of its 3x3 neighbourhood, and the difference is added back scaled by u_clarity; a small
 * exposure gain follows, and both are weighted by the texel's brightness. A color matrix and
 * offset, set through setAndroidColorMatrix from an Android ColorMatrix, are applied last. The
 * generated GlProgramBase_Clarity supplies the uniform setters. u_pixelDimension must hold one
 * texel's size so that the neighbour offsets land on adjacent texels.
 */
package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.ColorMatrix
import androidx.annotation.WorkerThread
import ly.img.android.pesdk.annotations.gl.GlProgramCreate

/**
 * The nine samples are averaged while still premultiplied and only then unpremultiplied. The
 * high-pass term (color - average) * u_clarity * 3.7 * frequenceFactor is clamped to 0..10, so it
 * can only raise channels. Exposure multiplies rgb by 2 to the power u_clarity * 0.27 *
 * frequenceFactor. At u_clarity 1 and full weight that factor is about 1.21; at -1 it is about
 * 0.83.
 */
@WorkerThread
@GlProgramCreate(
        create = "GlProgramBase_Clarity",
        vertexShaderCode = """
        attribute vec4 a_position;
        attribute vec4 a_texCoord;

        varying highp vec2 v_texCoord;

        void main() {
            gl_Position = a_position;
            v_texCoord = a_texCoord.xy;
        }
    """,
        fragmentShaderCode = """
        precision mediump float;

        // Input Image with config WRAP_S and WRAP_T: CLAMP_TO_EDGE
        uniform #INPUT_TYPE u_image;

        // Size of one pixel == vec2(1.0 / u_image.width, 1.0 / u_image.height)
        uniform vec2 u_pixelDimension;

        // Range (-1.0 - 1.0)
        uniform float u_clarity;

        varying vec2 v_texCoord;

        uniform mat4 u_colorMatrix;
        uniform vec4 u_colorOffset;

        const float EPSILON = 0.000001;

        void main() {
            vec4 color = texture2D(u_image, v_texCoord);

            vec4 mergedColor = color;
            mergedColor += texture2D(u_image, v_texCoord + vec2(-u_pixelDimension.x, -u_pixelDimension.y));
            mergedColor += texture2D(u_image, v_texCoord + vec2(-u_pixelDimension.x,                 0.0));
            mergedColor += texture2D(u_image, v_texCoord + vec2(-u_pixelDimension.x,  u_pixelDimension.y));

            mergedColor += texture2D(u_image, v_texCoord + vec2(                0.0, -u_pixelDimension.y));
            mergedColor += texture2D(u_image, v_texCoord + vec2(                0.0,  u_pixelDimension.y));

            mergedColor += texture2D(u_image, v_texCoord + vec2( u_pixelDimension.x, -u_pixelDimension.y));
            mergedColor += texture2D(u_image, v_texCoord + vec2( u_pixelDimension.x,                 0.0));
            mergedColor += texture2D(u_image, v_texCoord + vec2( u_pixelDimension.x,  u_pixelDimension.y));

            mergedColor /= 9.0;

            color.rgb /= max(color.a, EPSILON);       // Revert premultiplied alpha
            mergedColor.rgb /= max(mergedColor.a, EPSILON); // Revert premultiplied alpha

            float grayValue = clamp(color.r * 0.3 + color.g * 0.59 + color.b * 0.1, 0.111111, 0.999999);
            // 1.0 and 0.0 result in white not black, therefore we clamp

            // Here we create a function that will map values below 0.1 to 0. Values above 0.2 will be mapped to 1,
            // and for values between 0.1 and 0.2 it will produce a gradient.
            // The funtion is mirror at 0.5, meaning values between 0.8 and 0.9 will result in a decending gradient.
            // And values above 0.9 will be mapped to 0.
            float frequenceFactor = min(smoothstep(1.0 - grayValue, 0.0, 0.11), smoothstep(grayValue, 0.0, 0.11));

            // here we apply the high pass filter. Its strength is determined by the uniform ,
            // and the frequence factor. That means the only the mid tones are affected by this filter.
            // Clarity input is ranging from -1 to 1. But we want to strengthen the effect.
            // Therefore we see this little magic number '3.7'.
            color = clamp(color + clamp((color - mergedColor) * u_clarity * 3.7 * frequenceFactor, 0.0, 10.0), 0.0, 1.0);

            // apply exposure but only to the mid tones.
            color.rgb = color.rgb * pow(2.0, u_clarity * 0.27 * frequenceFactor);

            // apply contrast and desaturation matrix


            color = clamp(color * u_colorMatrix + u_colorOffset, 0.0, 1.0);

            color.rgb *= color.a; // Do premultiplie alpha

            gl_FragColor = clamp(color, 0.0, 1.0);
        }
    """
)
/**
 * Carries the same ColorMatrix conversion as the adjust program, feeding this shader's
 * u_colorMatrix and u_colorOffset.
 */
class GlProgramClarity : GlProgramBase_Clarity() {
  // Reused between calls to hold the 4x4 multipliers.
  private val colorValues = FloatArray(16)

  // Copies the first four floats of each 5-float Android row into the 16-float buffer. The fifth
  // column, divided by 255, is sent as the per-channel offset, so an offset of 127.5 becomes 0.5.
  fun setAndroidColorMatrix(matrix: ColorMatrix) {
    val androidColorMatrix = matrix.array
    System.arraycopy(androidColorMatrix, 0, colorValues, 0, 4)
    System.arraycopy(androidColorMatrix, 5, colorValues, 4, 4)
    System.arraycopy(androidColorMatrix, 10, colorValues, 8, 4)
    System.arraycopy(androidColorMatrix, 15, colorValues, 12, 4)
    setUniformColorMatrix(colorValues)
    setUniformColorOffset(
        androidColorMatrix[4] / 255.0f,
        androidColorMatrix[9] / 255.0f,
        androidColorMatrix[14] / 255.0f,
        androidColorMatrix[19] / 255.0f
    )
  }

}
