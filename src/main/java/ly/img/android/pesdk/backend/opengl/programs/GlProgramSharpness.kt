/*
 * Builds a GPU pass that sharpens or softens an image with one four-neighbour kernel whose weights
 * follow the sign of u_sharpness. It then blends that result with the original by the magnitude of
 * u_sharpness.
 */
package ly.img.android.pesdk.backend.opengl.programs

import androidx.annotation.WorkerThread
import ly.img.android.pesdk.annotations.gl.GlProgramCreate

/**
 * For u_sharpness > 0 the kernel is 5 times the center minus each of the four direct neighbours.
 * Otherwise it is 0.2 times the center plus 0.2 times each neighbour, a five-tap average. Both
 * weight sets sum to 1. At u_sharpness -0.5 the output lies halfway between the original and the
 * average, and at 0 the original passes through.
 */
@WorkerThread
@GlProgramCreate(
        create = "GlProgramBase_Sharpness",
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

        uniform vec2 u_pixelDimension;
        uniform float u_sharpness;

        const float EPSILON = 0.000001;


        void main() {

            vec4 color = clamp(texture2D(u_image, v_texCoord), 0.0, 1.0);

            float factor        = mix(0.2, -1.0, float(u_sharpness > 0.0));
            vec4 sharpenedColor = mix(0.2,  5.0, float(u_sharpness > 0.0)) * color;

            sharpenedColor += factor * clamp(texture2D(u_image, v_texCoord + u_pixelDimension * vec2(-1.0,  0.0)), 0.0, 1.0);
            sharpenedColor += factor * clamp(texture2D(u_image, v_texCoord + u_pixelDimension * vec2( 0.0, -1.0)), 0.0, 1.0);
            sharpenedColor += factor * clamp(texture2D(u_image, v_texCoord + u_pixelDimension * vec2( 0.0,  1.0)), 0.0, 1.0);
            sharpenedColor += factor * clamp(texture2D(u_image, v_texCoord + u_pixelDimension * vec2( 1.0,  0.0)), 0.0, 1.0);

            color.rgb /= max(color.a, EPSILON); // unpremultiply
            sharpenedColor.rgb /= max(sharpenedColor.a, EPSILON); // unpremultiply

            sharpenedColor = clamp(sharpenedColor, 0.0, 1.0);

            color = clamp(mix(color, sharpenedColor, abs(u_sharpness)), 0.0, 1.0);

            color.rgb *= color.a; // Do premultiplie alpha

            gl_FragColor = color;

        }
    """
)
/**
 * Has no members of its own; everything comes from the generated base class.
 */
class GlProgramSharpness : GlProgramBase_Sharpness()
