package ly.img.android.opengl.textures

import android.graphics.Color
import android.opengl.GLES20

/** A texture that an operation draws into through its frame buffer. */
class GlFrameBufferTexture : GlTexture() {
    /**
     * Generated at construction, so a GL context must be current then.
     */
    private val frameBufferHandle = IntArray(1).also { GLES20.glGenFramebuffers(1, it, 0) }[0]

    /** Sizes this texture like [texture] and attaches it to the frame buffer. */
    fun changeSize(texture: GlTexture) {
        // A matching size keeps storage and attachment; a 0×0 texture on a fresh object returns
        // here with nothing attached.
        if (width == texture.width && height == texture.height) return
        width = texture.width
        height = texture.height
        bindTexture(0)
        // Null data allocates storage without uploading pixels.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        )
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferHandle)
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureHandle, 0
        )
        // Unbound so later draws go to the default frame buffer again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /** Draws into this texture from now on; when [clear], clears it to the ARGB [clearColor]. */
    fun startRecord(clear: Boolean, clearColor: Int) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferHandle)
        // The viewport matches the texture, so a full-viewport blit covers all of it.
        GLES20.glViewport(0, 0, width, height)
        if (clear) {
            // Color's channels run 0 to 255 and GL's 0 to 1: red 255 gives 1.
            GLES20.glClearColor(
                Color.red(clearColor) / 255f,
                Color.green(clearColor) / 255f,
                Color.blue(clearColor) / 255f,
                Color.alpha(clearColor) / 255f
            )
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }
    }

    fun stopRecord() = GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
}
