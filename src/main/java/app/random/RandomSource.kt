/*
 * Hands out a Random by casting whatever the pool object built with 3 returns from get.
 */
package app.random

import app.tasks.WeatherMapLauncher
import java.util.Random

class RandomSource : ChartType() {
    val randomPool = WeatherMapLauncher(3)

    override fun getRandom(): Random = randomPool.get() as Random
}
