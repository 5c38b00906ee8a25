/*
 * Two bounding-box lookups on the cities table, each ordered by population with the largest first
 * and cut to limit rows. Both implementations only build the SQL and its argument arrays. query
 * binds them and runs the statement through Room without copying the cursor. It maps each row to a
 * CitiesEntity and then releases the cursor and the statement.
 */
package app.cities

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as dbQuery

/** Reads places from the cities table. */
interface CitiesDao {
    /**
     * All bounds are inclusive, and each minimum must not exceed its maximum or no row matches.
     */
    fun getCitiesInBounds(minLatitude: Double, maxLatitude: Double, minLongitude: Double, maxLongitude: Double,
                          minPopulation: Int, maxPopulation: Int, limit: Int): List<CitiesEntity>

    /** The places inside the outer box but outside the inner one, the most populous first. */
    fun getNearbyCities(outerMinLatitude: Double, innerMinLatitude: Double, outerMinLongitude: Double,
                        outerMaxLongitude: Double, innerMaxLatitude: Double, outerMaxLatitude: Double,
                        innerMinLongitude: Double, innerMaxLongitude: Double, minPopulation: Int,
                        maxPopulation: Int, limit: Int): List<CitiesEntity>
}

class CitiesDao_Impl(private val database: RoomDatabase) : CitiesDao {

    override fun getCitiesInBounds(minLatitude: Double, maxLatitude: Double, minLongitude: Double, maxLongitude: Double,
                                   minPopulation: Int, maxPopulation: Int, limit: Int): List<CitiesEntity> =
        query("SELECT * FROM cities WHERE Latitude >= ? AND Latitude <= ? AND Longitude >= ? AND Longitude <= ? AND Population >= ? AND Population <= ? ORDER BY Population DESC LIMIT ?",
            doubleArrayOf(minLatitude, maxLatitude, minLongitude, maxLongitude), intArrayOf(minPopulation, maxPopulation, limit))

    /**
     * The parameters arrive in a different order from the placeholders, so the double array below
     * lists them in SQL order: the outer box first, then the inner box that is excluded.
     */
    override fun getNearbyCities(outerMinLatitude: Double, innerMinLatitude: Double, outerMinLongitude: Double,
                                 outerMaxLongitude: Double, innerMaxLatitude: Double, outerMaxLatitude: Double,
                                 innerMinLongitude: Double, innerMaxLongitude: Double, minPopulation: Int,
                                 maxPopulation: Int, limit: Int): List<CitiesEntity> =
        query("SELECT * FROM cities WHERE Latitude >= ? AND Latitude <= ? AND Longitude >= ? AND Longitude <= ?"
                + " AND NOT (Latitude >= ? AND Latitude <= ? AND Longitude >= ? AND Longitude <= ?)"
                + " AND Population >= ? AND Population <= ? ORDER BY Population DESC LIMIT ?",
            doubleArrayOf(outerMinLatitude, outerMaxLatitude, outerMinLongitude, outerMaxLongitude,
                innerMinLatitude, innerMaxLatitude, innerMinLongitude, innerMaxLongitude),
            intArrayOf(minPopulation, maxPopulation, limit))

    /** Binds the doubles first, then the ints, in placeholder order. */
    private fun query(sql: String, doubles: DoubleArray, ints: IntArray): List<CitiesEntity> {
        // The argument count must match the placeholders: seven for the box query, eleven for the
        // ring query.
        val statement = RoomSQLiteQuery.acquire(sql, doubles.size + ints.size)
        doubles.forEachIndexed { i, value -> statement.bindDouble(i + 1, value) }
        // Ints follow the doubles, so in the box query the four coordinates take indexes 1 to 4
        // and population and limit take 5 to 7.
        ints.forEachIndexed { i, value -> statement.bindLong(doubles.size + i + 1, value.toLong()) }
        // Room throws here if called inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        val cursor = dbQuery(database, statement, false, null)
        try {
            val rows = ArrayList<CitiesEntity>(cursor.count)
            while (cursor.moveToNext()) {
                // A missing column makes getColumnIndexOrThrow throw, and the finally block still
                // cleans up after it.
                rows.add(CitiesEntity(
                    cursor.getInt(cursor.getColumnIndexOrThrow("CityId")),
                    cursor.getString(cursor.getColumnIndexOrThrow("City")),
                    cursor.getDouble(cursor.getColumnIndexOrThrow("Latitude")),
                    cursor.getDouble(cursor.getColumnIndexOrThrow("Longitude")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("Population")),
                    cursor.getString(cursor.getColumnIndexOrThrow("Timezone"))
                ))
            }
            return rows
        } finally {
            // The cursor is closed and the pooled statement released even when reading a row
            // fails.
            cursor.close()
            statement.release()
        }
    }
}
