/*
 * Tests CityRepository over the app module's cities database, along with the two lookups built on
 * it. The box query is checked for its order by population and its minimum and maximum population
 * filter. NearbyCitiesLoader and NearestCityFinder are checked for their distance rules around
 * fixed points in and near England.
 */
package app.cities

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mobi.cylerix.instaweather.watchface.WearApp
import mobi.cylerix.weather.map.room.CitiesDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CityRepositoryTest {

    /**
     * Each test instance builds its own repository on the database the app module provides.
     */
    private val repository = CityRepository(
        (RuntimeEnvironment.getApplication() as WearApp).appModule.citiesDatabaseProvider.get() as CitiesDatabase
    )

    /** The shipped cities database opens from its asset; the cities in a box come most populous first, within the population range. */
    @Test
    fun citiesInBoundsComeFromTheAssetDatabase() = runBlocking {
        val england = LatLngBounds(LatLng(51.0, -3.0), LatLng(54.0, 0.5))
        assertEquals(listOf("London", "Birmingham", "Manchester", "Reading"),
            repository.loadCitiesInBounds(england, 0, Int.MAX_VALUE).map { it.name })
        assertEquals(listOf("Birmingham", "Manchester"),
            repository.loadCitiesInBounds(england, 500000, 2000000).map { it.name })
        assertEquals("Europe/London", repository.loadCitiesInBounds(england, 0, Int.MAX_VALUE)[0].timezone)
    }

    /** The nearby places lie between the inner and the outer radius; the nearest within a radius, or none. */
    @Test
    fun nearbyCitiesLieInTheRingAndTheNearestWins() = runBlocking(Dispatchers.IO) {
        val london = LatLng(51.5074, -0.1278)
        // Reading is about 60 km away, Birmingham about 160 km.
        assertEquals(listOf("Birmingham", "Reading"),
            NearbyCitiesLoader(london, 30000.0, 200000.0, repository, 0, 10).load().map { it.name })
        assertEquals(listOf("Birmingham"),
            NearbyCitiesLoader(london, 100000.0, 200000.0, repository, 0, 10).load().map { it.name })
        assertEquals("Reading", NearestCityFinder(repository, LatLng(51.45, -1.1), 50).find()!!.name)
        // A point in open ocean has no city within the radius, so find returns null.
        assertNull(NearestCityFinder(repository, LatLng(0.0, -30.0), 100).find())
    }

    /** A city due east of the point, within the radius but beyond radius / root two, is still found. */
    @Test
    fun nearestCityDueEastWithinTheRadiusIsFound() = runBlocking(Dispatchers.IO) {
        // Reading lies about 43 km due east of this point.
        assertEquals("Reading", NearestCityFinder(repository, LatLng(51.4543, -1.6), 50).find()?.name)
    }
}
