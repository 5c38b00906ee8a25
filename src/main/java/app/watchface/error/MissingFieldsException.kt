/*
 * A serialization error that also carries the names of the missing fields as a read-only list.
 */
package app.watchface.error

import kotlinx.serialization.SerializationException

class MissingFieldsException(
    missingFields: ArrayList<String>,
    message: String?,
    cause: MissingFieldsException?,
) : SerializationException(message, cause) {
    val missingFields: List<String> = missingFields
}
