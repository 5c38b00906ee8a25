/*
 * Keeps the current AGSL shader in one shared field and wraps the two uniform setters it needs.
 * Callers build a shader from source, give it the radar bitmap as input, set the mode and store
 * it, calling prepare first to clear the old one.
 */
package shader

import android.graphics.BitmapShader
import android.graphics.RuntimeShader

/**
 * The radar's colour-scheme shader (AGSL, Android 13 and later): built from a scheme's source,
 * fed the radar tile as its input and told the sensitivity mode.
 */
object RuntimeShaderHelper {
    /** The scheme in use; null until one is built. */
    var shader: RuntimeShader? = null

    /** Drops the scheme in use before another is built. */
    fun prepare() {
        shader = null
    }

    /**
     * Compiles the source. RuntimeShader throws IllegalArgumentException if the source does not
     * compile.
     */
    fun createShader(source: String): RuntimeShader = RuntimeShader(source)

    fun setSensitivityMode(shader: RuntimeShader, mode: Int) {
        // The name must match an int uniform declared in the source, or setIntUniform throws.
        shader.setIntUniform("sensitivityMode", mode)
    }

    fun setInput(shader: RuntimeShader, input: BitmapShader) {
        // The name must match a shader uniform declared in the source, which samples the bitmap
        // through it.
        shader.setInputShader("inputBitmapShader", input)
    }
}
