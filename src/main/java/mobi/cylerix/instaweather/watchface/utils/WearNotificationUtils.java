/*
 * Builds, posts and removes Wear OS notifications through NotificationCompat and
 * NotificationManagerCompat. They cover error states, nearby radar precipitation, aviation weather
 * reports (METAR/TAF), severe weather alerts and app prompts. Each kind owns a fixed integer id,
 * so a send method and its cancel method pair up by id: 1 rain/snow alert, 2 errors, 3 METAR, 4
 * subscription, 5 to 8 the other prompts, 9 connection-result errors, and 1000 upward for severe
 * alerts. All methods are static and hold no state; the shared state lives in WearSettings, which
 * records which METAR reports and alerts were already shown and whether the rain alert is muted
 * today.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.activity.LauncherActivity;
import mobi.cylerix.instaweather.watchface.common.data.RadarDataVO;
import mobi.cylerix.instaweather.watchface.common.data.aviation.MetarVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.AlertVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.services.WearWorkerIntentService;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

/**
 * Displays various alerts and notifications.
 */
public final class WearNotificationUtils {
    private static final String TAG = WearNotificationUtils.class.getSimpleName();

    /**
     * Removes the notification that sendPhotoBackgroundMissingBitmapNotification posts under id 7.
     */
    public static void cancelPhotoBackgroundMissingBitmapNotification(final Context context) {
        NotificationManagerCompat.from(context).cancel(7);
    }

    /**
     * Removes the Google Fit prompt posted under id 6.
     */
    public static void cancelGoogleFitEnablePromptNotification(final Context context) {
        NotificationManagerCompat.from(context).cancel(6);
    }

    /**
     * Removes the Google Play version error posted under id 5.
     */
    public static void cancelGooglePlayVersionErrorNotification(final Context context) {
        NotificationManagerCompat.from(context).cancel(5);
    }

    /**
     * Cancels id 1000 only, which is the slot sendSevereAlertNotification uses for the alert at
     * list index 0. Alerts posted at 1001 and above are left in place.
     */
    public static void cancelSevereAlertNotification(final Context context) {
        NotificationManagerCompat.from(context).cancel(1000);
    }

    /**
     * Removes whichever error sendErrorNotification last posted, since every error kind shares id
     * 2.
     */
    public static void cancelErrorNotification(final Context context) {
        NotificationManagerCompat.from(context).cancel(2);
    }

    /**
     * Removes the connection-result error posted under id 9 by sendGPSErrorNotification.
     */
    public static void cancelGPSErrorNotification(final Context context){
        NotificationManagerCompat.from(context).cancel(9);
    }

    /**
     * Removes the subscription prompt posted under id 4.
     */
    public static void cancelBuySubscriptionNotification(final Context context) {
        NotificationManagerCompat.from(context).cancel(4);
    }

    /**
     * Removes the free-trial prompt posted under id 8.
     */
    public static void cancelStartFreeTrialNotification(final Context context) {
        NotificationManagerCompat.from(context).cancel(8);
    }

    /**
     * Maps an error key to a title and text and posts it under id 2 only for keys the user can act
     * on. Returns whether it posted, so callers can tell a shown error from one that was only
     * built. A null errorKey throws a NullPointerException at the first equals call, because
     * equals is called on errorKey itself.
     */
    public static boolean sendErrorNotification(final Context context, final String errorKey) {
        // Starts true; API-client, wearable data API, internal and unrecognised keys clear it, so
        // their notifications are built and then dropped.
        boolean shouldSend = true;
        final NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        // Keeps the app icon visible on the watch card; every send method in this class sets the
        // same hint.
        wearableExtender.setHintHideIcon(false);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        if (errorKey.equals("NO_LAST_KNOWN_LOCATION")) {
            builder.setContentTitle(context.getString(R.string.error_notification_content_title_no_last_known_location));
            builder.setContentText(context.getString(R.string.error_notification_content_text_no_last_known_location));
        } else if (errorKey.equals("NO_MAP_IMAGE")) {
            builder.setContentTitle(context.getString(R.string.error_notification_content_title_no_map_image));
            builder.setContentText(context.getString(R.string.error_notification_content_text_no_map_image));
        } else if (errorKey.equals("ERROR_NO_MAP_IMAGE_SERVER_ERROR")) {
            builder.setContentTitle(context.getString(R.string.error_notification_content_title_no_map_image));
            builder.setContentText(context.getString(R.string.error_notification_content_text_no_map_image_server_error));
        } else if (errorKey.equals("ERROR_GOOGLE_API_CLIENT")) {
            builder.setContentTitle(context.getString(R.string.error_notification_content_title_google_client_api_error));
            builder.setContentText(context.getString(R.string.error_notification_content_text_api_error));
            shouldSend = false;
        } else if (errorKey.equals("ERROR_WEARABLE_DATA_API")) {
            builder.setContentTitle(context.getString(R.string.error_notification_content_title_wearable_api_error));
            builder.setContentText(context.getString(R.string.error_notification_content_text_api_error));
            shouldSend = false;
        } else if (errorKey.equals("ERROR_INTERNAL")) {
            builder.setContentTitle(context.getString(R.string.error_notification_content_title_error));
            builder.setContentText(context.getString(R.string.error_notification_content_text_error));
            shouldSend = false;
        } else if (errorKey.equals("ERROR_LOCATION_SERVICES_REQUIRED")){
            builder.setContentTitle(context.getString(R.string.error_notification_content_title_error));
            builder.setContentText(context.getString(R.string.error_location_services_required_content_text_error));
        } else if (errorKey.equals("ERROR_NETWORK_REQUIRED")){
            builder.setContentTitle(context.getString(R.string.error_notification_content_title_error));
            builder.setContentText(context.getString(R.string.error_network_required_content_text_error));
        } else if (errorKey.equals("ERROR_NOT_GRANTED_LOCATION_PERMISSION")) {

            // Only the missing-permission case gets a button. It sends an intent to
            // WearWorkerIntentService with the action string that service handles to open the
            // app's permission settings.
            Intent intent = new Intent(context, WearWorkerIntentService.class);
            intent.setAction("intent_action_open_app_permission_settings");
            // The request code comes from the current time truncated to int, so calls made at
            // different times get distinct PendingIntents, and FLAG_UPDATE_CURRENT refreshes
            // extras only on an exact match.
            PendingIntent pendingIntent = PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(R.drawable.ic_open_in_app, context.getString(R.string.common_open_on_phone), pendingIntent);
            wearableExtender.addAction(actionBuilder.build());

            builder.setContentTitle(context.getString(R.string.error_notification_content_title_error));
            builder.setContentText(context.getString(R.string.error_location_permission_not_granted_text_error));

        } else {
            builder.setContentTitle(context.getString(R.string.error_notification_content_title_exception));
            builder.setContentText(errorKey);
            shouldSend = false;
        }
        if (shouldSend) {
            // The wearable extender is attached only when posting, so the permission action added
            // above takes effect only in the cases that are shown.
            builder.extend(wearableExtender);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Cancelling before notifying removes the old error and posts the new one fresh,
            // instead of updating the existing card in place.
            notificationManager.cancel(2);
            notificationManager.notify(2, builder.build());
        }
        // True for the no-location, map-image, location-services, network and permission keys;
        // false for all others.
        return shouldSend;
    }

    /**
     * Posts a Google Play services ConnectionResult code as a notification under id 9.
     * INTERNAL_ERROR is skipped entirely and nothing is posted or cancelled for it.
     */
    public static void sendGPSErrorNotification(final Context context, final int errorCode) {
        if(errorCode != ConnectionResult.INTERNAL_ERROR) {
            final NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
            wearableExtender.setHintHideIcon(false);

            // By default the body is the library's own description of the code, under a generic
            // error title.
            String title = context.getString(R.string.error_notification_content_title_error),
                    message = GoogleApiAvailability.getInstance().getErrorString(errorCode);

            // SIGN_IN_REQUIRED replaces both strings with a Google Fit sign-in message. It also
            // adds a button whose intent asks WearWorkerIntentService to open the Fit settings.
            if(errorCode == ConnectionResult.SIGN_IN_REQUIRED) {
                title = context.getString(R.string.google_fit_sign_in_required_title);
                message = context.getString(R.string.google_fit_sign_in_required_message);

                Intent intent = new Intent(context, WearWorkerIntentService.class);
                intent.setAction("intent_action_open_google_fit_settings");
                PendingIntent pendingIntent = PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(R.drawable.ic_open_in_app, context.getString(R.string.common_open_on_phone), pendingIntent);
                wearableExtender.addAction(actionBuilder.build());
            }

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.extend(wearableExtender);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Cancel then notify, so a new code replaces the previous card under id 9 rather than
            // updating it.
            notificationManager.cancel(9);
            notificationManager.notify(9, builder.build());
        }
    }

    /**
     * Posts a rain or snow alert under id 1 when the radar shows precipitation within the user's
     * alert distance and the forecast agrees. Any failed precondition removes an existing alert;
     * later gates just skip posting. isFree adds a button that opens the radar watch face.
     */
    public static void sendRainSnowAlertNotification(final Context context, final RadarDataVO radarDataVO, final WeatherModel weatherModel, final SettingsVO settingsVO, boolean isFree) {
        // Removes the alert and stops when the radar has no data, the radar type is not rain, rain
        // alerts are disabled in settings, or the user muted them for today through the action
        // added below.
        if (!radarDataVO.hasData() || !settingsVO.isRainRadarType() || !settingsVO.canShowRainAlertNotification() || WearSettings.isRainAlertNotificationMutedForToday()) {
            NotificationManagerCompat.from(context).cancel(1);
            return;
        }

        // -1 means unknown or out of range for every distance; pop keeps -1 unless a valid
        // forecast value replaces it.
        float distance = -1, distanceRain = -1, distanceMix = -1, distanceSnow = -1;
        int pop = -1;
        final boolean metric = settingsVO.isDistanceUnitsMetric();
        final int maxDistance = settingsVO.getRainAlertNotificationDistance();
        final boolean hasRain = radarDataVO.hasRain();
        final boolean hasMix = radarDataVO.hasMixed();
        final boolean hasSnow = radarDataVO.hasFrozen();
        // Precipitation kinds ranked for the placement choice; MIN means no kind lies within
        // range.
        int MIN = -1, RAIN = 1, MIX = 2, SNOW = 3;
        int placement = MIN;
        if (weatherModel != null) {
            try {
                // Uses the highest probability of precipitation among forecast periods 0, 1 and 2.
                // For example, 5, 30 and 20 give 30. Any exception from the model leaves pop at
                // -1, which blocks the alert later.
                pop = Math.max(Math.max(weatherModel.getPOP(0),
                        weatherModel.getPOP(1)), weatherModel.getPOP(2));
                // An unavailable forecast value is turned back into -1 so it always fails the pop
                // >= 10 test.
                if (WeatherModel.isValueNotAvailable(pop)) {
                    pop = -1;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Distances are read in kilometres or miles to match the unit of the configured maximum,
        // so the comparisons below are made in one unit.
        if (metric) {
            if (hasRain) {
                distanceRain = radarDataVO.getDistanceToRainInKM();
                // A kind farther than the maximum is treated as absent by resetting it to -1.
                if (distanceRain > maxDistance) {
                    distanceRain = -1;
                }
            }
            if (hasMix) {
                distanceMix = radarDataVO.getDistanceToMixedInKM();
                if (distanceMix > maxDistance) {
                    distanceMix = -1;
                }
            }
            if (hasSnow) {
                distanceSnow = radarDataVO.getDistanceToFrozenInKM();
                if (distanceSnow > maxDistance) {
                    distanceSnow = -1;
                }
            }

            // Takes the nearest kind still in range, with -1 counted as Float.MAX_VALUE so it
            // never wins. With max 10, rain 12, no mix and snow 4, rain becomes -1 and the result
            // is min(MAX, MAX, 4) = 4. If all are -1 the result stays Float.MAX_VALUE.
            distance = Math.min(
                    Math.min(
                            distanceRain == -1 ? Float.MAX_VALUE : distanceRain,
                            distanceMix == -1 ? Float.MAX_VALUE : distanceMix
                    ), distanceSnow == -1 ? Float.MAX_VALUE : distanceSnow
            );
            // Ties are settled in the order rain, mix, snow. If every distance was -1, nothing
            // equals Float.MAX_VALUE and placement stays MIN. In the example above, 4 matches
            // distanceSnow, so placement is SNOW.
            if (distance == distanceRain) {
                placement = RAIN;
            } else if (distance == distanceMix) {
                placement = MIX;
            } else if (distance == distanceSnow) {
                placement = SNOW;
            }
        } else {
            // Same selection as the metric branch, with distances in miles.
            if (hasRain) {
                distanceRain = radarDataVO.getDistanceToRainInMiles();
                if (distanceRain > maxDistance) {
                    distanceRain = -1;
                }
            }
            if (hasMix) {
                distanceMix = radarDataVO.getDistanceToMixedInMiles();
                if (distanceMix > maxDistance) {
                    distanceMix = -1;
                }
            }
            if (hasSnow) {
                distanceSnow = radarDataVO.getDistanceToFrozenInMiles();
                if (distanceSnow > maxDistance) {
                    distanceSnow = -1;
                }
            }

            distance = Math.min(
                    Math.min(
                            distanceRain == -1 ? Float.MAX_VALUE : distanceRain,
                            distanceMix == -1 ? Float.MAX_VALUE : distanceMix
                    ), distanceSnow == -1 ? Float.MAX_VALUE : distanceSnow
            );
            if (distance == distanceRain) {
                placement = RAIN;
            } else if (distance == distanceMix) {
                placement = MIX;
            } else if (distance == distanceSnow) {
                placement = SNOW;
            }
        }

        // Posts only if at least a 10% chance of precipitation is forecast, radar coverage is at
        // least 1.5, and the nearest kind is within the maximum. When nothing is in range,
        // distance is Float.MAX_VALUE and exceeds any int maximum, so nothing is posted.
        if (pop >= 10 &&
                !(radarDataVO.getDataPercent() < 1.5f) &&
                !(distance > maxDistance)) {
            boolean shouldShowRain = false, shouldShowSnow = false;

            // Mixed precipitation is shown as rain: it uses the rain background, title and
            // distance text.
            if (placement == RAIN || placement == MIX) {
                shouldShowRain = true;
            }
            if (placement == SNOW) {
                shouldShowSnow = true;
            }

            final NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
            wearableExtender.setHintHideIcon(false);
            // A failed or out-of-memory decode of the background image is logged and the alert is
            // posted without a background.
            try {
                if (shouldShowRain) {
                    wearableExtender.setBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.radar_rain_notification_background_1));
                } else if (shouldShowSnow) {
                    wearableExtender.setBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.radar_snow_notification_background_1));
                }
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Assigned on every path below; rain-or-mix uses rain wording, otherwise snow wording.
            String distanceToText;

            if (shouldShowRain) {
                // Shows an exact distance only when the radar does not flag the rain as near and
                // the distance in the chosen unit is non-zero; otherwise it shows the near text.
                // The distance comes from radarDataVO directly, not the range-filtered value.
                if (!radarDataVO.isNearRainDistance() && (metric && radarDataVO.getDistanceToRainInKM() != 0 || !metric && radarDataVO.getDistanceToRainInMiles() != 0)) {
                    try {
                        if (metric) {
                            // Fills the format argument with the number, a space and the localised
                            // unit label, such as 3.5 followed by the km string.
                            distanceToText = context.getString(R.string.radar_rain_notification_content_distance_text, radarDataVO.getDistanceToRainInKM() + " " + context.getString(R.string.km));
                        } else {
                            distanceToText = context.getString(R.string.radar_rain_notification_content_distance_text, radarDataVO.getDistanceToRainInMiles() + " " + context.getString(R.string.miles));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        distanceToText = context.getString(R.string.radar_rain_notification_content_near_text);
                    }
                } else {
                    distanceToText = context.getString(R.string.radar_rain_notification_content_near_text);
                }
            } else {
                // Same rule for snow, using the frozen-distance values and the radar's near-frozen
                // flag.
                if (!radarDataVO.isNearFrozenDistance() && (metric && radarDataVO.getDistanceToFrozenInKM() != 0 || !metric && radarDataVO.getDistanceToFrozenInMiles() != 0)) {
                    try {
                        if (metric) {
                            distanceToText = context.getString(R.string.radar_snow_notification_content_distance_text, radarDataVO.getDistanceToFrozenInKM() + " " + context.getString(R.string.km));
                        } else {
                            distanceToText = context.getString(R.string.radar_snow_notification_content_distance_text, radarDataVO.getDistanceToFrozenInMiles() + " " + context.getString(R.string.miles));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        distanceToText = context.getString(R.string.radar_snow_notification_content_near_text);
                    }
                } else {
                    distanceToText = context.getString(R.string.radar_snow_notification_content_near_text);
                }
            }

            // Free users get a button that opens LauncherActivity with extras asking it to switch
            // to the radar watch face and to cancel this alert.
            if (isFree) {
                Intent intent = new Intent(context, LauncherActivity.class);
                intent.setAction("LauncherActivity.INTENT_ACTION_CHANGE_WATCHFACE");
                intent.putExtra("LauncherActivity.INTENT_EXTRA_CANCEL_RAIN_NOTIFICATION", true);
                intent.putExtra("LauncherActivity.INTENT_EXTRA_WATCHFACE_NAME", context.getString(R.string.standalone_app_entry_value_WeatherRadarWatchfaceActivity).trim());
                PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Action.Builder actionOpenStandaloneBuilder = new NotificationCompat.Action.Builder(R.drawable.ic_open_in_app, context.getString(R.string.radar_rain_notification_open_standalone), pendingIntent);
                wearableExtender.addAction(actionOpenStandaloneBuilder.build());
            }

            {
                // Every alert carries a button that sends WearWorkerIntentService the action for
                // muting rain alerts for today, which the WearSettings check at the top of the
                // method then honours.
                Intent intent = new Intent(context, WearWorkerIntentService.class);
                intent.setAction("intent_action_rain_alert_do_not_show_today");
                PendingIntent pendingIntent = PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Action.Builder actionNotShowTodayBuilder = new NotificationCompat.Action.Builder(R.drawable.ic_full_cancel, context.getString(R.string.radar_rain_notification_action_do_not_show_today), pendingIntent);
                wearableExtender.addAction(actionNotShowTodayBuilder.build());
            }

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // Auto-cancel removes the card when it is tapped.
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            if (shouldShowRain) {
                builder.setContentTitle(context.getString(R.string.radar_rain_notification_content_title));
                builder.setContentText(distanceToText);
            } else if (shouldShowSnow) {
                builder.setContentTitle(context.getString(R.string.radar_snow_notification_content_title));
                builder.setContentText(distanceToText);
            }
            builder.extend(wearableExtender);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Replaces any earlier rain or snow alert under id 1.
            notificationManager.cancel(1);
            notificationManager.notify(1, builder.build());
        }
    }

    /**
     * Shows a METAR report under id 3 once per unique report ID. It posts the raw observation,
     * with the TAF forecast as a second page. If only the station ID is known, it posts a
     * not-found message for that station.
     */
    public static void sendMETARNotification(final Context context, final MetarVO metarVO, final SettingsVO settingsVO) {
        // A null report or one already recorded in WearSettings posts nothing.
        if (metarVO != null && !WearSettings.wasMETARNotificationSend(metarVO.getUniqueID())) {
            final String tafText, metarText, mtarIcaoText = metarVO.getId();
            metarText = metarVO.getRawOb();
            tafText = metarVO.getRawTaf();
            if (settingsVO != null) {
                settingsVO.isTimeFormat24h();
            }
            final NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
            wearableExtender.setHintHideIcon(false);
            // Only OutOfMemoryError is caught here; on it the card is posted without the
            // background image.
            try {
                wearableExtender.setBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.metar_notification_background));
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            }

            NotificationCompat.Builder builder = null;
            // The expanded big-text style holds the full raw observation; the collapsed content
            // text shows the same string.
            if (metarText != null) {
                NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
                textStyle.setBigContentTitle("METAR");
                textStyle.bigText(metarText);

                builder = new NotificationCompat.Builder(context);
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setContentTitle("METAR");
                builder.setContentText(metarText);
                builder.setStyle(textStyle);

                NotificationCompat.BigTextStyle textStyle1 = new NotificationCompat.BigTextStyle();
                textStyle1.setBigContentTitle("TAF");
                textStyle1.bigText(tafText);
                // The TAF becomes a second swipeable page only when present; the style above is
                // built either way but used only then.
                if (tafText != null) {
                    Notification page1 = new NotificationCompat.Builder(context).setStyle(textStyle1).build();
                    wearableExtender.addPage(page1);
                }
            } else if (metarText == null && mtarIcaoText != null) {
                NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
                textStyle.setBigContentTitle("METAR");
                textStyle.bigText(context.getString(R.string.metar_icao_not_found, mtarIcaoText));

                builder = new NotificationCompat.Builder(context);
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setContentTitle("METAR");
                builder.setContentText(metarText);
                builder.setStyle(textStyle);
            }
            // builder stays null when both the observation and the station ID are null, so nothing
            // is posted or recorded.
            if (builder != null) {
                if (wearableExtender != null) {
                    builder.extend(wearableExtender);
                }
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                notificationManager.cancel(3);
                notificationManager.notify(3, builder.build());
                // The ID is recorded only after posting, so a report that produced no notification
                // can be tried again on a later call.
                WearSettings.markMETARNotificationAsSend(metarVO.getUniqueID());
            }
        }
    }

    /**
     * Posts the subscription prompt under id 4, with a button asking WearWorkerIntentService to
     * start the purchase flow.
     */
    public static void sendBuySubscriptionNotification(final Context context) {
        final NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        wearableExtender.setHintHideIcon(false);

        Intent intent = new Intent(context, WearWorkerIntentService.class);
        intent.setAction("intent_action_buy_subscription");
        PendingIntent pendingIntent = PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(R.drawable.ic_open_in_app, context.getString(R.string.buy_subscription_notification_buy_action), pendingIntent);
        wearableExtender.addAction(actionBuilder.build());

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getString(R.string.buy_subscription_notification_content_title));
        builder.setContentText(context.getString(R.string.buy_subscription_notification_content_text));
        builder.extend(wearableExtender);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Replaces any earlier subscription prompt instead of updating it in place.
        notificationManager.cancel(4);
        notificationManager.notify(4, builder.build());
    }

    /**
     * Posts one notification per severe alert not yet recorded in WearSettings, each under id 1000
     * plus its list index, grouped under one key. A null or empty list posts nothing.
     */
    public static void sendSevereAlertNotification(final Context context, final ArrayList<AlertVO> alertVOs) {
        // The list is read by index, so the id depends on position: an alert at the same index in
        // a later call replaces the earlier card.
        if (alertVOs != null && alertVOs.size() != 0) {
            final int len = alertVOs.size();
            String id = "";
            for (int a = 0; a < len; a++) {
                AlertVO alertVO = alertVOs.get(a);
                final String tmpId = alertVO.getID();
                // Alerts already recorded are skipped, which leaves gaps in the id range for that
                // call.
                if (!WearSettings.wasSevereNotificationSend(tmpId)) {
                    // id accumulates the IDs of every alert posted so far in this call. With new
                    // alerts A then B, it is "A" after the first and "AB" after the second, and
                    // that combined string is what gets recorded below.
                    id = id + tmpId;
                    alertVO.getDate();
                    alertVO.getExpires();
                    final NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
                    wearableExtender.setHintHideIcon(false);
                    final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    {
                        String message;

                        message = alertVO.getMessage();
                        // The alert message is parsed as HTML, so its markup is rendered as styled
                        // text instead of shown raw.
                        bigTextStyle.bigText(Html.fromHtml(message));
                    }
                    final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setAutoCancel(true);
                    builder.setSmallIcon(R.mipmap.ic_launcher);
                    // Alerts with a colour code use it as the background, and high or severe
                    // threat levels are raised to maximum priority. Alerts without one keep
                    // default priority and get a fixed colour.
                    if (alertVO.hasAlertColorCode()) {
                        if (alertVO.isThreatLevelHigh() || alertVO.isThreatLevelSevere()) {
                            builder.setPriority(NotificationCompat.PRIORITY_MAX);
                        }
                        // Solid-colour bitmap used as the notification background
                        try {
                            // A 400 by 400 RGB_565 bitmap filled with a single colour serves as
                            // the watch background; an OutOfMemoryError is logged and the card is
                            // posted without a background.
                            Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.RGB_565);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawColor(alertVO.getAlertColorCode());
                            wearableExtender.setBackground(bitmap);
                            // Detaches the canvas from the bitmap after drawing; the bitmap itself
                            // stays with the extender.
                            canvas.setBitmap(null);
                        } catch (OutOfMemoryError oom) {
                            oom.printStackTrace();
                        }
                    } else {
                        try {
                            Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.RGB_565);
                            Canvas canvas = new Canvas(bitmap);
                            // Fixed ARGB colour for alerts that carry no colour code.
                            canvas.drawColor(0xfff44336);
                            wearableExtender.setBackground(bitmap);
                            canvas.setBitmap(null);
                        } catch (OutOfMemoryError oom) {
                            oom.printStackTrace();
                        }
                    }
                    builder.setContentTitle(context.getString(R.string.severe_alert_notification_title));
                    builder.setStyle(bigTextStyle);
                    // A shared group key lets the wearable stack several alerts together.
                    builder.setGroup("severe_alert_notification");
                    builder.extend(wearableExtender);
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    // No cancel comes first here, so a new alert at an occupied index replaces the
                    // previous card with the same id.
                    notificationManager.notify(1000 + a, builder.build());
                    // The accumulated string is recorded after each post, inside the loop, not
                    // once at the end.
                    WearSettings.markSevereNotificationAsSend(id);
                }
            }
        }
    }

    /**
     * Posts a static error card under id 5 with no action. There is no cancel first, so repeated
     * calls replace the same card.
     */
    public static void sendGooglePlayVersionErrorNotification(final Context context) {
        final NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        wearableExtender.setHintHideIcon(false);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getString(R.string.error_notification_content_title_error));
        builder.setContentText(context.getString(R.string.google_play_version_error_notification_text));
        builder.extend(wearableExtender);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(5, builder.build());
    }

    /**
     * Posts the Google Fit prompt under id 6, with a button asking WearWorkerIntentService to open
     * the Fit settings. It uses the same action string as the sign-in case in
     * sendGPSErrorNotification.
     */
    public static void sendGoogleFitEnablePromptNotification(final Context context) {
        final NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        wearableExtender.setHintHideIcon(false);

        Intent intent = new Intent(context, WearWorkerIntentService.class);
        intent.setAction("intent_action_open_google_fit_settings");
        PendingIntent pendingIntent = PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(R.drawable.ic_open_in_app, context.getString(R.string.common_open_on_phone), pendingIntent);
        wearableExtender.addAction(actionBuilder.build());

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getString(R.string.google_fit_enable_prompt_notification_title));
        builder.setContentText(context.getString(R.string.google_fit_enable_prompt_notification_text));
        builder.extend(wearableExtender);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(6, builder.build());
    }

    /**
     * Posts a static card under id 7 saying the photo background has no bitmap;
     * cancelPhotoBackgroundMissingBitmapNotification removes it.
     */
    public static void sendPhotoBackgroundMissingBitmapNotification(final Context context) {
        final NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        wearableExtender.setHintHideIcon(false);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getString(R.string.photo_background_missing_bitmap_notification_title));
        builder.setContentText(context.getString(R.string.photo_background_missing_bitmap_notification_text));
        builder.extend(wearableExtender);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(7, builder.build());
    }

    /**
     * Posts a static free-trial card under id 8 with no action button; tapping it dismisses it
     * through auto-cancel.
     */
    public static void sendStartFreeTrialNotification(final Context context) {
        final NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
        wearableExtender.setHintHideIcon(false);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getString(R.string.start_free_trial_notification_title));
        builder.setContentText(context.getString(R.string.start_free_trial_notification_text));
        builder.extend(wearableExtender);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(8, builder.build());
    }
}
