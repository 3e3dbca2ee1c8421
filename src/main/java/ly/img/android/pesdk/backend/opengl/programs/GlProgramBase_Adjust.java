/*
 * Gives one setter for each uniform of the adjustment fragment shader. Each setter looks up the
 * uniform location by name through GlProgram and uploads its value to the current program, so use
 * must be called first. The image goes to texture unit 0. The other uniforms are six floats, a 4×4
 * matrix and a vec4.
 */
package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.programs.GlProgram;
import ly.img.android.opengl.textures.GlTexture;

/**
 * A setter for each uniform of GlProgramAdjust's fragment shader, in the form of the classes that
 * GlProgramCreate's generator writes.
 *
 * @see GlProgramAdjust
 */
public abstract class GlProgramBase_Adjust extends GlProgram {

    public void setUniformImage(GlTexture texture) {
        // Binds the texture to unit 0 and points the u_image sampler at that unit.
        setTexture("u_image", texture);
    }

    public void setUniformBlacks(float value) {
        GLES20.glUniform1f(getUniform("u_blacks"), value);
    }

    public void setUniformWhites(float value) {
        GLES20.glUniform1f(getUniform("u_whites"), value);
    }

    public void setUniformTemperature(float value) {
        GLES20.glUniform1f(getUniform("u_temperature"), value);
    }

    public void setUniformGamma(float value) {
        GLES20.glUniform1f(getUniform("u_gamma"), value);
    }

    public void setUniformShadows(float value) {
        GLES20.glUniform1f(getUniform("u_shadows"), value);
    }

    public void setUniformHighlights(float value) {
        GLES20.glUniform1f(getUniform("u_highlights"), value);
    }

    /**
     * Uploads one matrix of 16 floats from index 0. Because transpose is false, GL reads them in
     * column-major order.
     */
    public void setUniformColorMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(getUniform("u_colorMatrix"), 1, false, matrix, 0);
    }

    /**
     * Sets the four components of the vec4 u_colorOffset.
     */
    public void setUniformColorOffset(float x, float y, float z, float w) {
        GLES20.glUniform4f(getUniform("u_colorOffset"), x, y, z, w);
    }
}
