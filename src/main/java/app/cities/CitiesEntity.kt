package app.cities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * DTO for Cities Database.
 */
@Entity(tableName = "cities")
data class CitiesEntity(
    @PrimaryKey
    @ColumnInfo(name = "CityId")
    val id: Int,
    @ColumnInfo(name = "City")
    val name: String,
    @ColumnInfo(name = "Latitude")
    val latitude: Double,
    @ColumnInfo(name = "Longitude")
    val longitude: Double,
    @ColumnInfo(name = "Population")
    val population: Int,
    @ColumnInfo(name = "Timezone")
    val timezone: String
)
