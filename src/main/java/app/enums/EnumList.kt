/*
 * Read-only List over an array of enum constants that answers contains and indexOf in constant
 * time by treating each element's ordinal as its index, which holds only while the array keeps the
 * constants in ordinal order.
 */
package app.enums

import java.io.Serializable

internal class EnumList(private val values: Array<out Enum<*>>) : AbstractList<Enum<*>>(), Serializable {
    override fun contains(element: Enum<*>): Boolean {
        val ordinal = element.ordinal
        return ordinal in values.indices && values[ordinal] == element
    }

    override fun get(index: Int): Enum<*> {
        if (index < 0 || index >= values.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${values.size}")
        }
        return values[index]
    }

    override val size: Int
        get() = values.size

    override fun indexOf(element: Enum<*>): Int {
        val ordinal = element.ordinal
        return if (ordinal in values.indices && values[ordinal] == element) ordinal else -1
    }

    override fun lastIndexOf(element: Enum<*>): Int {
        // Each constant can sit at only one index, so the first match is also the last.
        return indexOf(element)
    }
}
