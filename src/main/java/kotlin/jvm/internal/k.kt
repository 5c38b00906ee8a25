/*
 * Copies a collection's elements into arrays. The sizes come from collection.size, but the
 * iterator decides the contents: the array grows by about half when the iterator yields more and
 * is trimmed when it yields fewer. Empty input gives an empty array.
 */
package kotlin.jvm.internal

import java.util.Arrays

object k {
    /**
     * Shared zero-length array that function a returns for empty input.
     */
    @JvmField
    val a: Array<Any?> = arrayOfNulls<Any>(0)

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun b(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val componentType: Class<*> = array.javaClass.componentType
        val size: Int = collection.size
        // For empty input, the caller's array is returned with slot 0 nulled, if it has one.
        if (size == 0) {
            if (array.size > 0) {
                array[0] = null
            }
            return array
        }
        val iterator: Iterator<*> = collection.iterator()
        if (!iterator.hasNext()) {
            if (array.size > 0) {
                array[0] = null
            }
            return array
        }
        // The caller's array is reused if it can hold size elements; otherwise a new array of its
        // component type is made. For example, size 5 with a 3-slot String array gives a new
        // String[5].
        var result: Array<Any?> =
            if (size <= array.size) array else java.lang.reflect.Array.newInstance(componentType, size) as Array<Any?>
        var index: Int = 0
        do {
            val i: Int = index + 1
            result[index] = iterator.next()
            if (i < result.size) {
                if (!iterator.hasNext()) {
                    // Mark the end of the elements when the caller's array is reused.
                    if (result === array) {
                        array[i] = null
                        return array
                    }
                    // When the iterator ends early in a new array, it is trimmed to the count. For
                    // example, size said 5 but only 3 came, so the length is 3.
                    return result.copyOf(i)
                }
            } else {
                if (!iterator.hasNext()) {
                    break
                }
                // Grow by about half, capped near the maximum array size.
                var newCapacity: Int = (i * 3 + 1) ushr 1
                // For example, i = 4 gives 13 ushr 1 = 6. If i*3+1 wraps past 32 bits, the value
                // can land at or below i, and the cap is used instead.
                if (newCapacity <= i) {
                    newCapacity = 2147483645
                    if (i >= 2147483645) {
                        throw OutOfMemoryError()
                    }
                }
                result = result.copyOf(newCapacity)
            }
            index = i
        } while (iterator.hasNext())
        // This is reached only when the last element exactly filled the array, so its length
        // equals the count.
        return result
    }

    @JvmStatic
    fun a(collection: Collection<*>): Array<Any?> {
        val size: Int = collection.size
        if (size == 0) {
            return a
        }
        val iterator: Iterator<*> = collection.iterator()
        if (!iterator.hasNext()) {
            return a
        }
        // The array is sized from collection.size, and the loop trims or grows it if the iterator
        // disagrees.
        var result: Array<Any?> = arrayOfNulls<Any>(size)
        var index: Int = 0
        do {
            val i: Int = index + 1
            result[index] = iterator.next()
            if (i < result.size) {
                if (!iterator.hasNext()) {
                    result = Arrays.copyOf(result, i)
                    break
                }
            } else {
                if (!iterator.hasNext()) {
                    break
                }
                // Grow by about half, capped near the maximum array size.
                var newCapacity: Int = (i * 3 + 1) ushr 1
                if (newCapacity <= i) {
                    newCapacity = 2147483645
                    if (i >= 2147483645) {
                        throw OutOfMemoryError()
                    }
                }
                result = Arrays.copyOf(result, newCapacity)
            }
            index = i
        } while (iterator.hasNext())
        return result
    }
}
