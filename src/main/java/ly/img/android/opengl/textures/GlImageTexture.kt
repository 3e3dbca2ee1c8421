package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

/** A texture that holds a [Bitmap]: the source image of an operation chain. */
class GlImageTexture(bitmap: Bitmap) : GlTexture() {
    init {
        // This binds the new texture to unit 0, which the upload below fills.
        setBehave(GLES20.GL_LINEAR)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        width = bitmap.width
        height = bitmap.height
    }
}
