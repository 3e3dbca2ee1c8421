package ly.img.android.pesdk.backend.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.programs.GlProgram;
import ly.img.android.opengl.textures.GlTexture;

/**
 * A setter for each uniform of GlProgramSharpness's fragment shader, in the form of the classes that
 * GlProgramCreate's generator writes.
 *
 * @see GlProgramSharpness
 */
public abstract class GlProgramBase_Sharpness extends GlProgram {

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

    /**
     * One float uniform; call after use().
     */
    public void setUniformSharpness(float value) {
        GLES20.glUniform1f(getUniform("u_sharpness"), value);
    }
}
