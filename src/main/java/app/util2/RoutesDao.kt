/*
 * Writes and reads the routes table through Room's blocking APIs on the calling thread.
 * upsertNewRoute binds a RouteEntity into an INSERT OR REPLACE statement inside a transaction.
 * queryRoute binds the two ids in both orders and maps each cursor row to a RouteEntity by column
 * name. Both first check that they are not inside a suspending transaction.
 */
package app.util2

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query as dbQuery
import androidx.sqlite.db.SupportSQLiteStatement

/** Stores and reads the routes table. */
interface RoutesDao {
    /** A route with the same origin and destination replaces the stored one. */
    fun upsertNewRoute(route: RouteEntity)

    /** The routes between the two places, in either direction. */
    fun queryRoute(originID: Int, destinationID: Int): List<RouteEntity>
}

class RoutesDao_Impl(private val database: RoomDatabase) : RoutesDao {
    private val insertion = object : EntityInsertionAdapter<RouteEntity>(database) {
        // A new row that clashes with a stored row's unique key replaces that row instead of
        // failing the insert.
        override fun createQuery() =
            "INSERT OR REPLACE INTO `routes` (`originID`,`destinationID`,`distanceMeters`,`duration`,`encodedPolyline`) VALUES (?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: RouteEntity) {
            // Indexes 1 to 5 follow the column order in createQuery, so changing one means
            // changing the other.
            statement.bindLong(1, entity.originID.toLong())
            statement.bindLong(2, entity.destinationID.toLong())
            statement.bindLong(3, entity.distanceMeters.toLong())
            statement.bindString(4, entity.duration)
            statement.bindString(5, entity.encodedPolyline)
        }
    }

    override fun upsertNewRoute(route: RouteEntity) {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
        // nothing is written.
        try {
            insertion.insert(route)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun queryRoute(originID: Int, destinationID: Int): List<RouteEntity> {
        val statement = RoomSQLiteQuery.acquire(
            "SELECT * FROM routes WHERE (originID = ? AND destinationID = ?) OR (originID = ? AND destinationID = ?)", 4)
        // The second pair swaps the ids, so queryRoute(3, 7) matches rows stored as 3→7 and as
        // 7→3.
        statement.bindLong(1, originID.toLong())
        statement.bindLong(2, destinationID.toLong())
        statement.bindLong(3, destinationID.toLong())
        statement.bindLong(4, originID.toLong())
        database.assertNotSuspendingTransaction()
        val cursor = dbQuery(database, statement, false, null)
        try {
            // The cursor count is the exact row count, so the list never has to grow.
            val rows = ArrayList<RouteEntity>(cursor.count)
            while (cursor.moveToNext()) {
                rows.add(RouteEntity(
                    cursor.getInt(cursor.getColumnIndexOrThrow("originID")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("destinationID")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("distanceMeters")),
                    cursor.getString(cursor.getColumnIndexOrThrow("duration")),
                    cursor.getString(cursor.getColumnIndexOrThrow("encodedPolyline"))
                ))
            }
            return rows
        } finally {
            // These run even when getColumnIndexOrThrow throws for a missing column, so neither
            // the cursor nor the pooled statement leaks.
            cursor.close()
            statement.release()
        }
    }
}
