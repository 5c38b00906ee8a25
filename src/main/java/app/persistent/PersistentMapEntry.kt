/*
 * The entry's key and value are fixed at construction, so setValue throws in every mode, only with
 * a different message.
 */
package app.persistent

// mode 0 is a read-only map entry; any other mode keeps Object's equality, hash and text
internal open class PersistentMapEntry(
    final override val key: Any?,
    val mode: Int,
    open override val value: Any?,
) : MutableMap.MutableEntry<Any?, Any?> {
    override fun setValue(newValue: Any?): Any? =
        if (mode == 0) throw UnsupportedOperationException("Operation is not supported for read-only collection")
        else throw UnsupportedOperationException("not implemented")

    override fun equals(other: Any?): Boolean =
        if (mode != 0) super.equals(other)
        else if (other is Map.Entry<*, *>) other.key == key && other.value == value else false

    /**
     * In mode 0 the hash follows the Map.Entry rule, with null counted as 0: key null and value
     * "a" give 0 xor 97 = 97.
     */
    override fun hashCode(): Int =
        if (mode != 0) super.hashCode()
        else (key?.hashCode() ?: 0) xor (value?.hashCode() ?: 0)

    override fun toString(): String = if (mode != 0) super.toString() else "$key=$value"
}
