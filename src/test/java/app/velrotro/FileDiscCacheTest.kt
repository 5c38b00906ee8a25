/*
 * Checks that FileDiscCache returns a file's bytes while the file is younger than the given age,
 * and otherwise deletes it and reports a miss.
 */
package app.velrotro

import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileDiscCacheTest {

    /** A fresh file is read back; one past its expiry time is deleted and read as a miss. */
    @Test
    fun freshFilesAreReadAndExpiredOnesDeleted() {
        val cache = FileDiscCache(RuntimeEnvironment.getApplication())
        cache.getOrCreateFile("roads-5-3-7").writeBytes(byteArrayOf(1, 2, 3))
        assertArrayEquals(byteArrayOf(1, 2, 3), cache.readCache("roads-5-3-7", 30)!!.bytes)
        val old = cache.getOrCreateFile("roads-5-3-8").apply {
            writeBytes(byteArrayOf(4))
            // Backdating the file by 31 minutes puts it past the 30 passed to readCache. An absent
            // name is likewise a miss, not an error.
            setLastModified(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(31))
        }
        assertNull(cache.readCache("roads-5-3-8", 30))
        assertFalse(old.exists())
        assertNull(cache.readCache("absent", 30))
    }
}
