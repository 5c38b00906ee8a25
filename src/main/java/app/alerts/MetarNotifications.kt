/*
 * Holds one mutable counter, exposed to Java as a plain static field.
 */
package app.alerts

/** The METAR notifications' shared id counter: each report is posted under a new id. */
object MetarNotifications {
    @JvmField
    var notificationId: Int = 0
}
