/*
 * Builds a fixed capability profile for a weather data source chosen by a string key, and returns
 * it as IWeatherProviderInfo. getProviderInfo creates a ProviderInfo holding only the key. The
 * matching branch of an if-else chain then writes each flag and limit through the static setters
 * of ProviderInfo, and callers afterwards read the values through the interface getters. Five keys
 * are recognized; any other key yields a profile whose flags are all false and whose counts are
 * all zero. Each call returns a new object, so no state is shared between profiles.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProviderInfo;

/**
 * Holds only static members and a private constructor, so it is never instantiated; the nested
 * ProviderInfo carries the data.
 */
public final class WeatherProviderInfo {

    private WeatherProviderInfo() {
    }

    /**
     * Matches providerName with String.equals, so the match is exact and case-sensitive, and a
     * null name throws NullPointerException before any branch runs. Each recognized branch calls
     * the same eighteen setters, so no value depends on an earlier call; only the values differ
     * between providers.
     */
    public static IWeatherProviderInfo getProviderInfo(
            String providerName
    ) {
        // The name is stored before matching, so an unknown name still comes back inside the
        // result and appears in toString.
        WeatherProviderInfo.ProviderInfo info = new WeatherProviderInfo.ProviderInfo(providerName);

        // aeris_weather_api is the only branch that turns tropical weather on.
        if (providerName.equals("aeris_weather_api")) {
            WeatherProviderInfo.ProviderInfo.setSupportMinutelyWeather(info, false);
            // Takes no flag: setSupportHourlyWeather always stores true, so each recognized
            // provider reports hourly support.
            WeatherProviderInfo.ProviderInfo.setSupportHourlyWeather(info);
            WeatherProviderInfo.ProviderInfo.setSupportDailyWeather(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportCurrentWeather(info, true);

            WeatherProviderInfo.ProviderInfo.setSupportTropicalWeather(info, true);
            // Stores false, which repeats the field's default; no branch turns personal weather
            // station support on.
            WeatherProviderInfo.ProviderInfo.resetSupportPersonalWeatherStation(info);
            WeatherProviderInfo.ProviderInfo.setMaxDailyWeatherSize(info, 14);
            WeatherProviderInfo.ProviderInfo.setMaxHourlyWeatherSize(info, 72);
            // resetHourlyDataEveryHours stores 1, not 0, so recognized providers report hourly
            // entries one hour apart while an unknown key keeps 0.
            WeatherProviderInfo.ProviderInfo.resetHourlyDataEveryHours(info);
            // Six hours is shared by aeris, foreca, accu and apple; met_weather_api uses 1.
            WeatherProviderInfo.ProviderInfo.setDataUpdateIntervalInHours(info, 6);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyCloudCover(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyCloudCover(info, true);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyPressure(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyPressure(info, false);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyDewPoint(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyDewPoint(info, false);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyGust(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyGust(info, true);

        } else if (providerName.equals("foreca_weather_api")) {
            WeatherProviderInfo.ProviderInfo.setSupportMinutelyWeather(info, false);
            WeatherProviderInfo.ProviderInfo.setSupportHourlyWeather(info);
            WeatherProviderInfo.ProviderInfo.setSupportDailyWeather(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportCurrentWeather(info, true);

            WeatherProviderInfo.ProviderInfo.resetSupportPersonalWeatherStation(info);
            WeatherProviderInfo.ProviderInfo.setSupportTropicalWeather(info, false);
            WeatherProviderInfo.ProviderInfo.setMaxDailyWeatherSize(info, 14);
            WeatherProviderInfo.ProviderInfo.setMaxHourlyWeatherSize(info, 72);
            WeatherProviderInfo.ProviderInfo.resetHourlyDataEveryHours(info);
            WeatherProviderInfo.ProviderInfo.setDataUpdateIntervalInHours(info, 6);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyCloudCover(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyCloudCover(info, true);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyPressure(info, true);
            // foreca_weather_api is the only branch with daily pressure and daily dew point turned
            // on.
            WeatherProviderInfo.ProviderInfo.setSupportDailyPressure(info, true);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyDewPoint(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyDewPoint(info, true);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyGust(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyGust(info, true);

        } else if (providerName.equals("accu_weather_api")) {
            WeatherProviderInfo.ProviderInfo.setSupportMinutelyWeather(info, false);
            WeatherProviderInfo.ProviderInfo.setSupportHourlyWeather(info);
            WeatherProviderInfo.ProviderInfo.setSupportDailyWeather(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportCurrentWeather(info, true);

            WeatherProviderInfo.ProviderInfo.setSupportTropicalWeather(info, false);
            WeatherProviderInfo.ProviderInfo.resetSupportPersonalWeatherStation(info);
            WeatherProviderInfo.ProviderInfo.setMaxDailyWeatherSize(info, 5);
            WeatherProviderInfo.ProviderInfo.setMaxHourlyWeatherSize(info, 12);
            WeatherProviderInfo.ProviderInfo.resetHourlyDataEveryHours(info);
            WeatherProviderInfo.ProviderInfo.setDataUpdateIntervalInHours(info, 6);

            // accu_weather_api turns off every cloud cover, pressure, dew point and gust flag, and
            // has the smallest caps, 5 daily and 12 hourly entries.
            WeatherProviderInfo.ProviderInfo.setSupportHourlyCloudCover(info, false);
            WeatherProviderInfo.ProviderInfo.setSupportDailyCloudCover(info, false);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyPressure(info, false);
            WeatherProviderInfo.ProviderInfo.setSupportDailyPressure(info, false);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyDewPoint(info, false);
            WeatherProviderInfo.ProviderInfo.setSupportDailyDewPoint(info, false);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyGust(info, false);
            WeatherProviderInfo.ProviderInfo.setSupportDailyGust(info, false);

        } else if (providerName.equals("apple_weather_api")) {
            // apple_weather_api is the only branch that enables minutely data.
            WeatherProviderInfo.ProviderInfo.setSupportMinutelyWeather(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportHourlyWeather(info);
            WeatherProviderInfo.ProviderInfo.setSupportDailyWeather(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportCurrentWeather(info, true);

            WeatherProviderInfo.ProviderInfo.resetSupportPersonalWeatherStation(info);
            WeatherProviderInfo.ProviderInfo.setSupportTropicalWeather(info, false);
            WeatherProviderInfo.ProviderInfo.setMaxDailyWeatherSize(info, 8);
            WeatherProviderInfo.ProviderInfo.setMaxHourlyWeatherSize(info, 48);
            WeatherProviderInfo.ProviderInfo.resetHourlyDataEveryHours(info);
            WeatherProviderInfo.ProviderInfo.setDataUpdateIntervalInHours(info, 6);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyCloudCover(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyCloudCover(info, true);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyPressure(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyPressure(info, false);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyDewPoint(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyDewPoint(info, false);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyGust(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyGust(info, false);

        } else if (providerName.equals("met_weather_api")) {
            WeatherProviderInfo.ProviderInfo.setSupportMinutelyWeather(info, false);
            WeatherProviderInfo.ProviderInfo.setSupportHourlyWeather(info);
            // met_weather_api reports neither daily nor current weather, and its daily cap is 0 to
            // match; only its hourly series carries data, capped at 60 entries, with cloud cover,
            // pressure, dew point and gust.
            WeatherProviderInfo.ProviderInfo.setSupportDailyWeather(info, false);
            WeatherProviderInfo.ProviderInfo.setSupportCurrentWeather(info, false);

            WeatherProviderInfo.ProviderInfo.resetSupportPersonalWeatherStation(info);
            WeatherProviderInfo.ProviderInfo.setSupportTropicalWeather(info, false);
            WeatherProviderInfo.ProviderInfo.setMaxDailyWeatherSize(info, 0);
            WeatherProviderInfo.ProviderInfo.setMaxHourlyWeatherSize(info, 60);
            WeatherProviderInfo.ProviderInfo.resetHourlyDataEveryHours(info);
            WeatherProviderInfo.ProviderInfo.setDataUpdateIntervalInHours(info, 1);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyCloudCover(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyCloudCover(info, false);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyPressure(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyPressure(info, false);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyDewPoint(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyDewPoint(info, false);

            WeatherProviderInfo.ProviderInfo.setSupportHourlyGust(info, true);
            WeatherProviderInfo.ProviderInfo.setSupportDailyGust(info, false);

        }

        // Returned as the interface type, so callers reach the static setters only through a cast
        // to ProviderInfo.
        return info;
    }

    public static class ProviderInfo implements IWeatherProviderInfo {
        /**
         * Final and set once in the constructor; it is the only field no setter writes.
         */
        private final String providerName;

        /** Whether weather provider supports weather data specific to user personal weather station */
        private boolean supportPersonalWeatherStation = false;

        /** Set to true if provider is supporting data every minute  */
        private boolean supportMinutelyWeather = false;
        /** Set to true if provider supports hourly weather reports  */
        private boolean supportHourlyWeather = false;
        /** Set to true if the weather provider supports daily weather reports  */
        private boolean supportDailyWeather = false;
        /** Set to true if the weather provider supports current weather report  */
        private boolean supportCurrentWeather = false;

        /**
         * Number of hours after which next hourly weather data are available
         **/
        private int hourlyDataEveryHours = 0;

        /** Set the maximum weather reports size for every hour for current provider */
        private int maxHourlyWeatherSize = 0;

        /** Set the maximum weather reports size for every day for current provider */
        private int maxDailyWeatherSize = 0;
        /** Set the data update interval in hours */
        private int dataUpdateIntervalInHours = 0;

        /** Whether weather provider supports tropical weather data:
         storm surge, tropical cyclones, etc. */
        private boolean supportTropicalWeather = false;

        /** Whether weather provider supports hourly cloud cover */
        private boolean supportHourlyCloudCover = false;
        /** Whether weather provider supports daily cloud cover */
        private boolean supportDailyCloudCover = false;

        /** Whether weather provider supports hourly atmospheric pressure (hPa, milliBar) */
        private boolean supportHourlyPressure = false;
        /** Whether weather provider supports daily atmospheric pressure (hPa, milliBar) */
        private boolean supportDailyPressure = false;

        /** Whether weather provider supports hourly dew point index */
        private boolean supportHourlyDewPoint = false;
        /** Whether weather provider supports daily dew point index */
        private boolean supportDailyDewPoint = false;

        /** Whether weather provider supports hourly wind gust calculation */
        private boolean supportHourlyGust = false;
        /** Whether weather provider supports daily wind gust calculation */
        private boolean supportDailyGust = false;
           /*
            WIND GUST
            This is the current flow of air over a localized area at a relatively high speed.
            The wind will be stronger in that area, and present the risk of possible damage to trees or structures.
            Compare it to a river as a modest flow of water. At various points, rapids appear.
            The rapids are the gust, and they are characterized by stronger currents.

            WIND SPEED
            This is simply the wind speed or velocity, often recorded in km/h or mph.
            */

        public ProviderInfo(
                String providerName
        ) {
            // Stores the name without checking it; all other fields keep their defaults until a
            // setter runs.
            this.providerName = providerName;
        }

        /**
         * Each setter writes straight into the given providerInfo with no range check, so zero or
         * negative counts are stored as given, and a null providerInfo throws
         * NullPointerException.
         */
        public static void setDataUpdateIntervalInHours(
                ProviderInfo providerInfo,
                int dataUpdateIntervalInHours
        ) {
            providerInfo.dataUpdateIntervalInHours = dataUpdateIntervalInHours;
        }

        public static void resetHourlyDataEveryHours(
                ProviderInfo providerInfo
        ) {
            // Always stores 1, whatever the current value.
            providerInfo.hourlyDataEveryHours = 1;
        }

        public static void setMaxDailyWeatherSize(
                ProviderInfo providerInfo,
                int maxDailyWeatherSize
        ) {
            providerInfo.maxDailyWeatherSize = maxDailyWeatherSize;
        }

        public static void setMaxHourlyWeatherSize(
                ProviderInfo providerInfo,
                int maxHourlyWeatherSize
        ) {
            providerInfo.maxHourlyWeatherSize = maxHourlyWeatherSize;
        }

        public static void setSupportCurrentWeather(
                ProviderInfo providerInfo,
                boolean supportCurrentWeather
        ) {
            providerInfo.supportCurrentWeather = supportCurrentWeather;
        }

        public static void setSupportDailyCloudCover(
                ProviderInfo providerInfo,
                boolean supportDailyCloudCover
        ) {
            providerInfo.supportDailyCloudCover = supportDailyCloudCover;
        }

        public static void setSupportDailyDewPoint(
                ProviderInfo providerInfo,
                boolean supportDailyDewPoint
        ) {
            providerInfo.supportDailyDewPoint = supportDailyDewPoint;
        }

        public static void setSupportDailyGust(
                ProviderInfo providerInfo,
                boolean supportDailyGust
        ) {
            providerInfo.supportDailyGust = supportDailyGust;
        }

        public static void setSupportDailyPressure(
                ProviderInfo providerInfo,
                boolean supportDailyPressure
        ) {
            providerInfo.supportDailyPressure = supportDailyPressure;
        }

        public static void setSupportDailyWeather(
                ProviderInfo providerInfo,
                boolean supportDailyWeather
        ) {
            providerInfo.supportDailyWeather = supportDailyWeather;
        }

        public static void setSupportHourlyCloudCover(
                ProviderInfo providerInfo,
                boolean supportHourlyCloudCover
        ) {
            providerInfo.supportHourlyCloudCover = supportHourlyCloudCover;
        }

        public static void setSupportHourlyDewPoint(
                ProviderInfo providerInfo,
                boolean supportHourlyDewPoint
        ) {
            providerInfo.supportHourlyDewPoint = supportHourlyDewPoint;
        }

        public static void setSupportHourlyGust(
                ProviderInfo providerInfo,
                boolean supportHourlyGust
        ) {
            providerInfo.supportHourlyGust = supportHourlyGust;
        }

        public static void setSupportHourlyPressure(
                ProviderInfo providerInfo,
                boolean supportHourlyPressure
        ) {
            providerInfo.supportHourlyPressure = supportHourlyPressure;
        }

        /**
         * Has no boolean parameter, unlike its neighbours, so it can only turn hourly support on.
         */
        public static void setSupportHourlyWeather(
                ProviderInfo providerInfo
        ) {
            providerInfo.supportHourlyWeather = true;
        }

        public static void setSupportMinutelyWeather(
                ProviderInfo providerInfo,
                boolean supportMinutelyWeather
        ) {
            providerInfo.supportMinutelyWeather = supportMinutelyWeather;
        }

        /**
         * Can only turn personal weather station support off; no method in this class sets it to
         * true.
         */
        public static void resetSupportPersonalWeatherStation(
                ProviderInfo providerInfo
        ) {
            providerInfo.supportPersonalWeatherStation = false;
        }

        public static void setSupportTropicalWeather(
                ProviderInfo providerInfo,
                boolean supportTropicalWeather
        ) {
            providerInfo.supportTropicalWeather = supportTropicalWeather;
        }

        @Override
        public int dataUpdateIntervalInHours() {
            return this.dataUpdateIntervalInHours;
        }

        /**
         * Returns 0 for every provider, independent of maxDailyWeatherSize; no field backs it.
         */
        @Override
        public int defaultDailyWeatherSize() {
            return 0;
        }

        /**
         * Likewise fixed at 0 and not tied to maxHourlyWeatherSize.
         */
        @Override
        public int defaultHourlyWeatherSize() {
            return 0;
        }

        /**
         * 0 for an unknown key and 1 for any recognized one.
         */
        @Override
        public int hourlyDataEveryHours() {
            return this.hourlyDataEveryHours;
        }

        @Override
        public int maxDailyWeatherSize() {
            // 14, 14, 5, 8 and 0 for aeris, foreca, accu, apple and met; 0 for an unknown key.
            return this.maxDailyWeatherSize;
        }

        @Override
        public int maxHourlyWeatherSize() {
            // 72, 72, 12, 48 and 60 for aeris, foreca, accu, apple and met; 0 for an unknown key.
            return this.maxHourlyWeatherSize;
        }

        @Override
        public String providerName() {
            // Returns the string passed to getProviderInfo, even when it matched no branch.
            return this.providerName;
        }

        @Override
        public boolean supportCurrentWeather() {
            return this.supportCurrentWeather;
        }

        @Override
        public boolean supportDailyCloudCover() {
            return this.supportDailyCloudCover;
        }

        @Override
        public boolean supportDailyDewPoint() {
            return this.supportDailyDewPoint;
        }

        @Override
        public boolean supportDailyGust() {
            return this.supportDailyGust;
        }

        @Override
        public boolean supportDailyPressure() {
            return this.supportDailyPressure;
        }

        @Override
        public boolean supportDailyWeather() {
            return this.supportDailyWeather;
        }

        @Override
        public boolean supportHourlyCloudCover() {
            return this.supportHourlyCloudCover;
        }

        @Override
        public boolean supportHourlyDewPoint() {
            return this.supportHourlyDewPoint;
        }

        @Override
        public boolean supportHourlyGust() {
            return this.supportHourlyGust;
        }

        @Override
        public boolean supportHourlyPressure() {
            return this.supportHourlyPressure;
        }

        @Override
        public boolean supportHourlyWeather() {
            return this.supportHourlyWeather;
        }

        @Override
        public boolean supportMinutelyWeather() {
            return this.supportMinutelyWeather;
        }

        @Override
        public boolean supportPersonalWeatherStation() {
            return this.supportPersonalWeatherStation;
        }

        @Override
        public boolean supportTropicalWeather() {
            return this.supportTropicalWeather;
        }

        /**
         * Lists providerName and every capability field except dataUpdateIntervalInHours, in a
         * fixed order.
         */
        @Override
        public String toString() {
            return "[ providerName: " + providerName +
                    ", supportTropicalWeather: " + supportTropicalWeather +
                    ", supportPersonalWeatherStation: " + supportPersonalWeatherStation +
                    ", maxHourlyWeatherSize: " + maxHourlyWeatherSize +
                    ", maxDailyWeatherSize: " + maxDailyWeatherSize +
                    ", supportHourlyWeather: " + supportHourlyWeather +
                    ", hourlyDataEveryHours: " + hourlyDataEveryHours +
                    ", supportDailyGust: " + supportDailyGust +
                    ", supportHourlyGust: " + supportHourlyGust +
                    ", supportDailyDewPoint: " + supportDailyDewPoint +
                    ", supportHourlyDewPoint: " + supportHourlyDewPoint +
                    ", supportDailyPressure: " + supportDailyPressure +
                    ", supportHourlyPressure: " + supportHourlyPressure +
                    ", supportDailyCloudCover: " + supportDailyCloudCover +
                    ", supportHourlyCloudCover: " + supportHourlyCloudCover +
                    ", supportDailyWeather: " + supportDailyWeather +
                    ", supportCurrentWeather: " + supportCurrentWeather +
                    ", supportMinutelyWeather: " + supportMinutelyWeather + " ]";
        }
    }
}
