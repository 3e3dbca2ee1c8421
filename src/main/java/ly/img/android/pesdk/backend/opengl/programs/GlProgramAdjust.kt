/*
 * Builds a GPU pass that runs a fixed chain of tonal edits on every texel of an input texture:
 * temperature, gamma, shadows and highlights, a 4x4 color matrix plus offset, then a whites and
 * blacks remap. The shader sources in the annotation produce the base class GlProgramBase_Adjust.
 * This subclass uses the base class's uniform setters to feed the matrix stage from an Android
 * ColorMatrix. Every edit except the color matrix is skipped while its uniform holds its neutral
 * value (temperature 0, gamma 1, shadows and highlights 0, whites and blacks 0). The fragment
 * shader unpremultiplies alpha before the edits and premultiplies it again afterwards.
 */
package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.ColorMatrix
import androidx.annotation.WorkerThread
import ly.img.android.pesdk.annotations.gl.GlProgramCreate

/**
 * In the shader, gamma raises each channel to 1/u_gamma, so u_gamma 2 lifts 0.25 to 0.5; values at
 * or below zero are floored to EPSILON before the division. Temperature blends the color toward an
 * overlay-style mix with warmFilter, weighted by u_temperature. The last stage maps 0..1 linearly
 * onto u_blacks/2 .. 1 + u_whites/2 and clamps. With u_blacks 0.2 and u_whites 0, a channel of 0.5
 * becomes 0.1 + 0.5 * 0.9 = 0.55.
 */
@WorkerThread
@GlProgramCreate(
        create = "GlProgramBase_Adjust",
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

        varying vec2 v_texCoord;
        uniform #INPUT_TYPE u_image;

        uniform float u_blacks;
        uniform float u_whites;
        uniform float u_temperature;

        uniform float u_gamma;
        uniform float u_shadows;
        uniform float u_highlights;

        uniform mat4 u_colorMatrix;
        uniform vec4 u_colorOffset;

        const float EPSILON = 0.0000001;

        const mediump vec3 warmFilter = vec3(0.93, 0.54, 0.0);
        const mediump mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);
        const mediump mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);

        vec3 map(vec3 x, float in_min, float in_max, float out_min, float out_max) {
          return (x - in_min) * (out_max - out_min) / (in_max - in_min) + out_min;
        }

        const float tint = 0.0;
        vec4 temprature(vec4 color) {

          vec3 yiq = RGBtoYIQ * color.rgb;
          yiq.b = clamp(yiq.b + tint * 0.5226 * 0.1, -0.5226, 0.5226);

          vec3 rgb = YIQtoRGB * yiq;
          vec3 processed = mix(
            (1.0 - 2.0 * (1.0 - rgb) * (1.0 - warmFilter)),
            (2.0 * rgb * warmFilter),
            vec3(rgb.r < 0.5, rgb.g < 0.5, rgb.b < 0.5)
          );

          return vec4(mix(rgb, processed, u_temperature), color.a);
        }


        float calculateLuminance(vec3 rgb) {
            // This is the luminance calculation part of the RGB to HSL formular.
            vec4 p = mix(
                vec4(rgb.gb, 0.0, -1.0 / 3.0),
                vec4(rgb.bg, -1.0, 2.0 / 3.0),
                vec4(rgb.g < rgb.b)
            );

            vec4 q = mix(
                vec4(rgb.r, p.yzx),
                vec4(p.xyw, rgb.r),
                vec4(rgb.r < p.x)
            );

            float croma = q.x - min(q.w, q.y);
            float luminance = q.x - croma * 0.5;
            return luminance;
        }

        vec4 shadowAndHighlight(vec4 color) {
          // Apply shadows and highlights
          float luminance = calculateLuminance(color.rgb);
          float shadow = u_shadows >= 0.0
            ? clamp(
                    pow(luminance, 1.0 / (u_shadows + 1.0))
                  + pow(luminance, 2.0 / (u_shadows + 1.0))  * -0.76
                  - luminance
            , 0.0, max(u_shadows, 1.0))
            : -clamp(
                    pow(luminance, 1.0 / (-u_shadows + 1.0))
                  + pow(luminance, 2.0 / (-u_shadows + 1.0)) * -0.76
                  - luminance
            , 0.0, max(-u_shadows, 1.0));

          float highlight = u_highlights < 0.0
            ? clamp(
                  1.0
                  - pow(1.0 - luminance, 1.0 / (1.0 - u_highlights))
                  - pow(1.0 - luminance, 2.0 / (1.0 - u_highlights)) * -0.8
                  - luminance
             , -1.0, 0.0)
            : -clamp(
                  1.0
                  - pow(1.0 - luminance, 1.0 / (1.0 + u_highlights))
                  - pow(1.0 - luminance, 2.0 / (1.0 + u_highlights)) * -0.8
                  - luminance
             , -1.0, 0.0);

          // Bright color need more contrast and dark color need more brightness.
          // This is to keep saturatation because the color information of a dark colors is lost.
          float shadowContrast   = shadow * luminance * luminance;
          float shadowBrightness = shadow - shadowContrast;
          color.rgb = clamp((luminance + highlight + shadowContrast) * ((color.rgb + shadowBrightness) / max(luminance, EPSILON)), 0.0, 1.0);
          return color;
        }

        void main() {

          vec4 color = clamp(texture2D(u_image, v_texCoord), 0.0, 1.0);
          color.rgb /= max(color.a, EPSILON); // Revert premultiplied alpha

          // Apply Temperature
          if (u_temperature != 0.0) {
            color = temprature(color);
          }

          // Apply gamma
          if (u_gamma != 1.0) {
            color.rgb = pow(color.rgb, vec3(1.0 / max(u_gamma, EPSILON)));
          }

          // Apply shadows and highlights
          if (u_shadows != 0.0 || u_highlights != 0.0) {
            color = shadowAndHighlight(color);
          }

          // Apply Color Matrix
          color = clamp(color * u_colorMatrix + u_colorOffset, 0.0, 1.0);

          // Apply whites and blacks
          if (u_whites != 0.0 || u_blacks != 0.0) {
            color.rgb = clamp(map(color.rgb, 0.0, 1.0, u_blacks / 2.0, 1.0 + u_whites / 2.0), 0.0, 1.0);
          }

          color.rgb *= color.a; // Do premultiplie alpha

          gl_FragColor = color;
        }
    """
)
/**
 * Adds no shader logic of its own; everything beyond the ColorMatrix conversion comes from the
 * generated base class.
 */
class GlProgramAdjust : GlProgramBase_Adjust() {
  // Scratch buffer for the 4x4 multipliers, reused on each call so no array is allocated per
  // update.
  private val colorValues = FloatArray(16)

  // Android's ColorMatrix is 4 rows by 5 columns in a 20-float row-major array, and its fifth
  // column is an additive offset on a 0..255 scale. The method keeps the four multipliers of each
  // row and sends the offsets separately, scaled to the shader's 0..1 range. GLSL's color *
  // u_colorMatrix dots the color with each matrix column. When the 16 floats are read in GL's
  // column-major order, Android row i therefore drives output channel i.
  fun setAndroidColorMatrix(matrix: ColorMatrix) {
    val androidColorMatrix = matrix.array
    // Row i starts at source index 5i and lands at 4i; the fifth entry of each row, at indices 4,
    // 9, 14 and 19, is left out here.
    System.arraycopy(androidColorMatrix, 0, colorValues, 0, 4)
    System.arraycopy(androidColorMatrix, 5, colorValues, 4, 4)
    System.arraycopy(androidColorMatrix, 10, colorValues, 8, 4)
    System.arraycopy(androidColorMatrix, 15, colorValues, 12, 4)
    setUniformColorMatrix(colorValues)
    // Offsets are divided by 255, so an Android offset of 51 adds 0.2 to that channel before the
    // shader clamps to 0..1.
    setUniformColorOffset(
        androidColorMatrix[4] / 255.0f,
        androidColorMatrix[9] / 255.0f,
        androidColorMatrix[14] / 255.0f,
        androidColorMatrix[19] / 255.0f
    )
  }
}
