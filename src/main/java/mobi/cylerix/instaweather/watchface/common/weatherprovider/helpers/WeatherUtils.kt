/*
 * Two stateless string formatters that Java callers reach as plain static methods, since
 * @JvmStatic puts them on the WeatherUtils class itself. One re-cases space-separated words; the
 * other inserts spaces before capital letters.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers

/**
 * The text helpers of app.weather.util.WeatherUtils that the provider data calls, with the same
 * code: that class is a merged hub that is not in the build yet. Once it is, the data classes'
 * imports can point back at it and this copy can go.
 */
object WeatherUtils {

  /**
   * Capitalizes the words in a string.
   *
   * @param str The input string.
   * @return The input string with words capitalized, or an empty string if the input is null or empty.
   */
  @JvmStatic
  fun capitalizeWords(str: String?): String {
    if (str == null || str.isEmpty()) return ""

    // Splitting on a single space keeps runs of spaces. "hELLO  wORLD" becomes "Hello  World".
    val words = str.split(" ").toMutableList()
    // Each word is lowercased whole with the invariant locale, then its first character is
    // upper-cased. Empty pieces between double spaces stay empty, so joining with single spaces
    // restores the original spacing.
    return words.mapIndexed { index, word ->
      word.lowercase().replaceFirstChar { it.uppercaseChar() }
    }.joinToString(" ")
  }

  /**
   * Splits a string into separate words based on CamelCase convention.
   *
   * @param str The input string.
   * @return The input string with words split by spaces, or an empty string if the input is null or empty.
   */
  @JvmStatic
  fun splitCamelCase(str: String?): String {
    if (str == null || str.isEmpty()) return ""

    val words = mutableListOf<String>()
    // A space goes before every upper-case letter except the first character, so "heartRateZone"
    // gives "heart Rate Zone". Runs of capitals split letter by letter, so "UVIndex" gives "U V
    // Index".
    str.forEachIndexed { index, char ->
      if (index > 0 && char.isUpperCase()) {
        // There is no check for an existing space, so "A B" becomes "A  B".
        words.add(" ")
      }
      words.add(char.toString())
    }
    return words.joinToString("")
  }
}
