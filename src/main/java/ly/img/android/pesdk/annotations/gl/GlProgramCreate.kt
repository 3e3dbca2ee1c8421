package ly.img.android.pesdk.annotations.gl

/**
 * Gives a program its shaders and the name of its base class ([create]). The program base reads
 * the shader sources from this annotation at run time.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class GlProgramCreate(
    val create: String,
    val vertexShaderCode: String,
    val fragmentShaderCode: String
)
