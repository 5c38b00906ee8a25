/*
 * A no-argument callback that always returns null, with one shared instance in DEFAULT.
 */
package app.functions2

class EmptyCallback : () -> Any? {

    override fun invoke(): Any? {
        return null
    }

    companion object {
        @JvmField
        val DEFAULT = EmptyCallback()
    }

}
