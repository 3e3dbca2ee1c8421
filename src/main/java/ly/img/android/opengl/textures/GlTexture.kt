package ly.img.android.opengl.textures

import android.opengl.GLES20

/** A 2D GL texture with its handle and size. */
open class GlTexture {
    /**
     * Generated at construction, so a GL context must be current then.
     */
    val textureHandle = IntArray(1).also { GLES20.glGenTextures(1, it, 0) }[0]
    var width = 0
        protected set
    var height = 0
        protected set

    /** Sets the min and mag [filter], with clamp-to-edge wrapping. */
    fun setBehave(filter: Int) {
        // Texture parameters apply to the bound texture, so this binds first, on unit 0.
        bindTexture(0)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
    }

    /** Binds this texture to the texture unit [unit], counted from 0. */
    fun bindTexture(unit: Int) {
        // GL_TEXTURE0 + n names unit n: unit 1 is GL_TEXTURE1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle)
    }
}
