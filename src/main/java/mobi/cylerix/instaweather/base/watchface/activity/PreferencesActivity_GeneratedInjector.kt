/*
 * Part of Hilt's dependency injection for PreferencesActivity in this package.
 */
package mobi.cylerix.instaweather.base.watchface.activity

/** Fills PreferencesActivity's injected fields; the activity's component implements it. */
interface PreferencesActivity_GeneratedInjector {
    fun injectPreferencesActivity(activity: PreferencesActivity)
}
