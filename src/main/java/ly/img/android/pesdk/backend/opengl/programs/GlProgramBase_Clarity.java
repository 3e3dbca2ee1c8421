package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.programs.GlProgram;
import ly.img.android.opengl.textures.GlTexture;

/**
 * A setter for each uniform of GlProgramClarity's fragment shader, in the form of the classes that
 * GlProgramCreate's generator writes.
 *
 * @see GlProgramClarity
 */
public abstract class GlProgramBase_Clarity extends GlProgram {

    /**
     * Binds to texture unit 0 through setTexture.
     */
    public void setUniformImage(GlTexture texture) {
        setTexture("u_image", texture);
    }

    /**
     * Like every setter here, this needs use() first.
     */
    public void setUniformPixelDimension(float x, float y) {
        GLES20.glUniform2f(getUniform("u_pixelDimension"), x, y);
    }

    public void setUniformClarity(float value) {
        GLES20.glUniform1f(getUniform("u_clarity"), value);
    }

    /**
     * Sixteen floats, column-major; transpose must stay false in GLES 2.0.
     */
    public void setUniformColorMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(getUniform("u_colorMatrix"), 1, false, matrix, 0);
    }

    public void setUniformColorOffset(float x, float y, float z, float w) {
        GLES20.glUniform4f(getUniform("u_colorOffset"), x, y, z, w);
    }
}
