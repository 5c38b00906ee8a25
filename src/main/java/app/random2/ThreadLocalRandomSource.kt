/*
 * Delegates each draw to ThreadLocalRandom.current(), so every call uses the calling thread's
 * generator. Ranges include from and exclude until, and from must be below until.
 */
package app.random2

import app.random.RandomSource

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }

    override fun javaRandom(): Random {
        val random: Random = ThreadLocalRandom.current()
        return random
    }
}
