/*
 * Compiles and links a vertex and fragment shader pair, read from the concrete class's
 * GlProgramCreate annotation, the first time use is called. It then caches the program handle, the
 * two attribute locations and every uniform location it looks up by name. Subclasses set uniforms
 * through getUniform and setTexture, which act on the current program, so use must come first, and
 * it must also precede blitToViewPort. blitToViewPort feeds two shared direct buffers as a
 * four-vertex triangle strip that spans clip space from -1 to 1, with texture coordinates from 0
 * to 1.
 */
package ly.img.android.opengl.programs

import android.opengl.GLES20
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.annotations.gl.GlProgramCreate
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * A GL program made from the shaders of the [GlProgramCreate] annotation on its concrete class.
 * It is compiled and linked on the first [use], on the render thread.
 */
abstract class GlProgram {
    /**
     * 0 means not yet built, and use tests it so the build runs once. A failed compile or link
     * throws before this is assigned, so the next use tries again.
     */
    private var programHandle = 0
    private var positionLocation = 0
    private var texCoordLocation = 0
    /**
     * A name the shader lacks is cached too, as the -1 that glGetUniformLocation returns.
     */
    private val uniformLocations = HashMap<String, Int>()

    fun use() {
        if (programHandle == 0) {
            // The annotation has run-time retention and is read from the concrete class; if it is
            // absent, the !! throws.
            val shaders = javaClass.getAnnotation(GlProgramCreate::class.java)!!
            programHandle = link(
                compile(GLES20.GL_VERTEX_SHADER, shaders.vertexShaderCode),
                compile(GLES20.GL_FRAGMENT_SHADER, shaders.fragmentShaderCode.replace("#INPUT_TYPE", "sampler2D"))
            )
            positionLocation = GLES20.glGetAttribLocation(programHandle, "a_position")
            texCoordLocation = GLES20.glGetAttribLocation(programHandle, "a_texCoord")
        }
        GLES20.glUseProgram(programHandle)
    }

    /**
     * Call this only after use: each name is looked up in GL once and then served from the cache.
     */
    protected fun getUniform(name: String): Int =
        uniformLocations.getOrPut(name) { GLES20.glGetUniformLocation(programHandle, name) }

    /** Binds [texture] to texture unit 0 for the sampler [name]. */
    protected fun setTexture(name: String, texture: GlTexture) {
        texture.bindTexture(0)
        GLES20.glUniform1i(getUniform(name), 0)
    }

    /** Draws a quad that fills the viewport. */
    fun blitToViewPort() {
        GLES20.glEnableVertexAttribArray(positionLocation)
        // Stride 0 reads tightly packed pairs from position 0, where floatBuffer leaves each
        // buffer.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, POSITIONS)
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, TEX_COORDS)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(texCoordLocation)
    }

    private fun compile(type: Int, code: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, code)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            throw IllegalStateException("Shader compile failed: " + GLES20.glGetShaderInfoLog(shader))
        }
        return shader
    }

    private fun link(vertexShader: Int, fragmentShader: Int): Int {
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] == 0) {
            throw IllegalStateException("Program link failed: " + GLES20.glGetProgramInfoLog(program))
        }
        return program
    }

    private companion object {
        /**
         * Strip order is bottom-left, bottom-right, top-left, top-right, so two triangles cover
         * the quad. TEX_COORDS gives the matching texture corners in the same order.
         */
        val POSITIONS = floatBuffer(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)
        val TEX_COORDS = floatBuffer(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)

        /**
         * Allocates 4 bytes per float in native byte order, so GL reads the values as they were
         * written.
         */
        fun floatBuffer(vararg values: Float): FloatBuffer =
            ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
                put(values)
                position(0)
            }
    }
}
