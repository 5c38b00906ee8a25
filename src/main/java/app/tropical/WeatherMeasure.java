/*
 * Five kinds of weather measurement, from wind speed to pressure.
 */
package app.tropical;

public enum WeatherMeasure {
    WIND_SPEED,
    WIND_GUST,
    MOVEMENT_SPEED,
    MOVEMENT_DIRECTION,
    PRESSURE
}
