package config

/**
 * The app's switches: premium (set by the billing code once a purchase is confirmed) and the
 * weather alerts feature.
 */
object AppConfig {

    @JvmField
    var isPremium: Boolean = false

    @JvmField
    var weatherAlertsEnabled: Boolean = true
}
