/*
 * Holds a map session string with its expiry time, the value MapLayerController caches and checks
 * before requesting a new session; equality compares both fields.
 */
package maps.session

class SessionToken(
    val session: String,
    val expiryInMillis: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionToken) return false
        if (session != other.session) return false
        if (expiryInMillis != other.expiryInMillis) return false
        return true
    }

    /**
     * Combines both field hashes so that equal tokens hash alike.
     */
    override fun hashCode(): Int {
        var result = session.hashCode()
        result = 31 * result + expiryInMillis.hashCode()
        return result
    }

    override fun toString():kotlin.String {
        return "Session(session=$session, expiryInMillis=$expiryInMillis)"
    }
}
