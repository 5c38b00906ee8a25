/*
 * Builds the base provider's weather objects from one Apple weather response: current, daily,
 * hourly, minute-by-minute and alerts. Unlike the sibling providers, createFromJSON first calls
 * release(), so nothing from an earlier load survives. It then wraps the JSON in an AppleWeather
 * model, copies the model's coordinates over the provider's own, converts each section the model
 * reports present, and drops the model. The class also declares source-only marker annotations and
 * the language codes that go with them.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.providers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.CurrentlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.DailyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.HourlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.MinutelyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.WeatherAlerts;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather.AppleWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.AbstractWeatherProvider;

import org.json.JSONObject;

public class AppleWeatherProvider extends AbstractWeatherProvider {
    /**
     * Holds a model only while createFromJSON runs; it is null before and after each call.
     */
    private AppleWeather mWeather;

    /**
     * Retained only in source, so this marker and the two below leave no trace at run time and add
     * no checks of their own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WeatherConditions { }

    /**
     * The string constants that follow are the language codes grouped under this marker, each a
     * lower-case code, some with a hyphenated suffix as in zh-tw.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Languages { }
    // English
    public static final String EN_LANG      = "en";
    // Arabic
    public static final String AR_LANG      = "ar";
    // Azerbaijani
    public static final String AZ_LANG      = "az";
    // Belarusian
    public static final String BE_LANG      = "be";
    // Bulgarian
    public static final String BG_LANG      = "bg";
    // Bosnian
    public static final String BS_LANG      = "bs";
    // Catalan
    public static final String CA_LANG      = "ca";
    // Czech
    public static final String CS_LANG      = "cs";
    // Danish
    public static final String DA_LANG      = "da";
    // German
    public static final String DE_LANG      = "de";
    // Greek
    public static final String EL_LANG      = "el";
    // Spanish
    public static final String ES_LANG      = "es";
    // Estonian
    public static final String ET_LANG      = "et";
    // Finnish
    public static final String FI_LANG      = "fi";
    // French
    public static final String FR_LANG      = "fr";
    // Hebrew
    public static final String HE_LANG      = "he";
    // Croatian
    public static final String HR_LANG      = "hr";
    // Hungarian
    public static final String HU_LANG      = "hu";
    // Indonesian
    public static final String ID_LANG      = "id";
    // Icelandic
    public static final String IS_LANG      = "is";
    // Italian
    public static final String IT_LANG      = "it";
    // Japanese
    public static final String JA_LANG      = "ja";
    // Georgian
    public static final String KA_LANG      = "ka";
    // Korean
    public static final String KO_LANG      = "ko";
    // Cornish
    public static final String KW_LANG      = "kw";
    // Latvian
    public static final String LV_LANG      = "lv";
    // Norwegian Bokmål
    public static final String NB_LANG      = "nb";
    // Dutch
    public static final String NL_LANG      = "nl";
    // Norwegian
    public static final String NO_LANG      = "no";
    // Polish
    public static final String PL_LANG      = "pl";
    // Portuguese
    public static final String PT_LANG      = "pt";
    // Romanian
    public static final String RO_LANG      = "ro";
    // Russian
    public static final String RU_LANG      = "ru";
    // Slovak
    public static final String SK_LANG      = "sk";
    // Slovenian
    public static final String SL_LANG      = "sl";
    // Serbian
    public static final String SR_LANG      = "sr";
    // Swedish
    public static final String SV_LANG      = "sv";
    // Tetum
    public static final String TET_LANG     = "tet";
    // Turkish
    public static final String TR_LANG      = "tr";
    // Ukrainian
    public static final String UK_LANG      = "uk";
    // X-Pig-Latin
    public static final String X_PIG_LATIN_LANG = "x-pig-latin";
    // Simplified Chinese
    public static final String ZH_LANG      = "zh";
    // Traditional Chinese
    public static final String ZH_TW_LANG   = "zh-tw";

    @Retention(RetentionPolicy.SOURCE)
    public @interface PrecipTypes { }

    public AppleWeatherProvider(double latitude, double longitude) {
        super(latitude, longitude);
        mWeatherProviderName = "apple_weather_api";
    }

    @Override
    public void createFromJSON(final JSONObject json) {
        // Clearing first means that a null json or an errored response leaves the provider with no
        // data, rather than with the previous load's data.
        release();

        if (json != null) {
            mWeather = new AppleWeather(json);

            if (!mWeather.isError()) {
                // The coordinates reported by the model replace the ones given to the constructor,
                // so later readers of the base position see the point the data came with.
                mLatitude = mWeather.latitude;
                mLongitude = mWeather.longitude;

                if (mWeather.hasCurrently()) {
                    mCurrently = new CurrentlyWeather();
                    mCurrently.createFromAppleWeather(mWeather.currently);
                }

                if (mWeather.hasDaily()) {
                    mDaily = new DailyWeather();
                    mDaily.createFromAppleWeather(mWeather.daily);
                }

                if (mWeather.hasHourly()) {
                    mHourly = new HourlyWeather();
                    mHourly.createFromAppleWeather(mWeather.hourly);
                }

                if (mWeather.hasMinutely()) {
                    mMinutely = new MinutelyWeather();
                    mMinutely.createFromAppleWeather(mWeather.minutely);
                }

                if (mWeather.hasAlerts()) {
                    mAlerts = new WeatherAlerts();
                    mAlerts.createFromAppleWeather(mWeather.alerts);
                }
            }

            // Only the converted objects are kept; the model is released and dropped even when it
            // reported an error.
            mWeather.release();
            mWeather = null;
        }
    }

    @Override
    public void release() {
        // Releases the model before the inherited state, the reverse of the order used by the
        // other providers; createFromJSON relies on this method to clear everything before a new
        // load.
        if (mWeather != null) {
            mWeather.release();
            mWeather = null;
        }

        super.release();
    }
}
