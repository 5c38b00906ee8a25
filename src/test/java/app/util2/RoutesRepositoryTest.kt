/*
 * Stores routes through RoutesRepository on a Room RoutesDatabase and reads them back by origin
 * and destination IDs. The first test checks that a lookup matches either direction and decodes
 * the duration and path. The second checks that two routes from one origin are both kept.
 */
package app.util2

import androidx.room.Room
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mobi.cylerix.weather.map.routes.room.RoutesDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RoutesRepositoryTest {

    /** A stored route is found in either direction, with its duration and path decoded; another pair finds none. */
    @Test
    fun storedRouteIsFoundEitherWay() = runBlocking(Dispatchers.IO) {
        val database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), RoutesDatabase::class.java, "routes-database.db").build()
        val repository = RoutesRepository(database)
        // PT2H30M is an ISO-8601 duration, 2 h + 30 min = 150 minutes, which is what the duration
        // check below expects.
        repository.insertRoute(1, 2, 250000, "PT2H30M", "_p~iF~ps|U_ulLnnqC_mqNvxq`@")
        // The origin and destination are swapped here, yet the route stored as 1 → 2 is still
        // found and keeps originID 1.
        val route = repository.queryRoute(2, 1)!!
        assertEquals(150.minutes, route.duration)
        assertEquals(3, route.polyline.size)
        assertEquals(40.7, route.polyline[1].latitude, 1e-6)
        assertEquals(1, route.originID)
        // Nothing was stored for 1 and 3, so the lookup must return null rather than fail.
        assertNull(repository.queryRoute(1, 3))
        database.close()
    }

    /** A second route from the same place, to another, keeps the first. */
    @Test
    fun routesFromOnePlaceToTwoAreBothKept() = runBlocking(Dispatchers.IO) {
        val database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), RoutesDatabase::class.java, "routes-database.db").build()
        val repository = RoutesRepository(database)
        repository.insertRoute(1, 2, 250000, "PT2H30M", "_p~iF~ps|U_ulLnnqC_mqNvxq`@")
        // This shares origin 1 with the first insert but has another destination. Both distances
        // read back afterwards, so the second insert must not replace the first.
        repository.insertRoute(1, 3, 90000, "PT1H", "_p~iF~ps|U")
        assertEquals(250000, repository.queryRoute(1, 2)?.distanceMeters)
        assertEquals(90000, repository.queryRoute(1, 3)?.distanceMeters)
        database.close()
    }
}
