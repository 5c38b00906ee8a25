package app.weather.ui

/**
 * Data class representing a premium feature item.
 */
data class PremiumItem private constructor(
    val iconRes: Int,
    val title: String,
    val body: String,
    var isExpanded: Boolean
) {
    /**
     * Takes the title first, unlike the primary constructor, and always starts expanded.
     */
    constructor(title: String, iconRes: Int, body: String) : this(iconRes, title, body, true)
}
