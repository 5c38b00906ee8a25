package app.watchface.error

class MissingFieldsException(
    missingFields: ArrayList<String>,
    message: String?,
    cause: MissingFieldsException?,
) : RadarListItems(message, cause) {
    /**
     * Stores the caller's list without copying, so later edits to it show through.
     */
    val missingFields: List<String> = missingFields
}
