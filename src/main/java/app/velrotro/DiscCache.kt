/*
 * Pairs a byte array with a timestamp and compares, hashes and prints them by array contents
 * rather than by array identity.
 */
package app.velrotro

class DiscCache(val bytes: ByteArray, val lastModified: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires exactly the same class, so an instance of a subclass never equals a DiscCache.
        if (other?.javaClass != javaClass) {
            return false
        }
        other as DiscCache
        if (!bytes.contentEquals(other.bytes)) {
            return false
        }
        if (lastModified != other.lastModified) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = bytes.contentHashCode()
        result = 31 * result + lastModified.hashCode()
        return result
    }

    override fun toString(): String {
        return "DiscCache(bytes=${bytes.contentToString()}, lastModified=$lastModified)"
    }
}
