/*
 * Redraws home-screen widgets from a background job. onHandleWork walks the widget ids in the
 * incoming intent and shows a placeholder on each one. It then works out that widget's size in dp,
 * cells and pixels, has CustomAppWidgetUpdateCommand build a bitmap, and pushes either the bitmap
 * or an error layout through AppWidgetManager. The widget name, the provider class and the
 * settings activity class arrive as intent extras and are copied into the refresh and settings
 * PendingIntents attached to each widget. The size comes first from the provider metadata, then
 * from the widget options bundle, then from the intent's own size extras.
 */
package mobi.cylerix.instaweather.appwidget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.appwidget.CustomAppWidgetUpdateCommand;
import mobi.cylerix.instaweather.watchface.appwidget.settings.SizeLimitedWidgetSettings;
import mobi.cylerix.instaweather.watchface.appwidget.view.AppWidgetCanvasView;
import mobi.cylerix.instaweather.watchface.settings.AppWidgetSettings;

/**
 * JobIntentService runs onHandleWork off the main thread, one queued intent at a time, so the
 * render loop may block while the bitmap command runs.
 */
public class CustomAppWidgetUpdateService extends JobIntentService {
    /**
     * This shared zero has three uses: the default colour-style index, the updateWidgetId value
     * that means every widget, and the marker for a size the launcher did not report.
     * AppWidgetManager.INVALID_APPWIDGET_ID is also 0.
     */
    public static final int ZERO_VALUE = 0;
    public final String logTag = "CustomAppWidgetUpdateService";

    /**
     * Each widget has its own preferences file built from its name and id. For example,
     * "WeatherMapWatchface" with id 17 gives "WeatherMapWatchface_app_widget_17".
     */
    public final SharedPreferences getWidgetPreferences(int appWidgetId, String widgetName) {
        return getSharedPreferences(widgetName + "_app_widget_" + appWidgetId, 0);
    }

    /**
     * The bitmap is shown only when one exists and isError is false, using the white or the
     * default initialized layout according to isWhiteStyle. Otherwise the error layout shows
     * errorCode as text, and isWhiteStyle plays no part.
     */
    public static RemoteViews createRemoteViews(Context context, Bitmap bitmap, boolean isError, String errorCode, boolean isWhiteStyle) {
        RemoteViews remoteViews;

        boolean useBitmap = bitmap != null && !isError;

        if (useBitmap) {
            if (isWhiteStyle) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_appwidget_color_style_white_initialized);
            }
            else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_appwidget_initialized);
            }
            remoteViews.setImageViewBitmap(R.id.image_view, bitmap);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_appwidget_error);

            // Known and unknown error codes are both shown as they are
            if (errorCode == null) {
                errorCode = "";
            } else if (!errorCode.equals("NO_LAST_KNOWN_LOCATION") && !errorCode.equals("ERROR_NO_WEATHER_FORECAST")
                    && !errorCode.equals("NO_MAP_IMAGE") && !errorCode.equals("ERROR_NO_RADAR_IMAGE")
                    && !errorCode.equals("ERROR_NO_MAP_IMAGE_SERVER_ERROR") && !errorCode.equals("ERROR_LOCATION_SERVICES_REQUIRED")
                    && !errorCode.equals("ERROR_NOT_GRANTED_LOCATION_PERMISSION") && !errorCode.equals("ERROR_NETWORK_REQUIRED")) {
                errorCode.equals("ERROR_OUT_OF_MEMORY_ERROR");
            }

            // Here errorCode may be a short code such as ERROR_WRONG_WIDGET_SIZE or, coming from
            // onHandleWork, a whole stack trace string.
            remoteViews.setTextViewText(R.id.text_view_error, errorCode);
        }

        return remoteViews;
    }

    /**
     * This placeholder is pushed before rendering starts, so the widget shows something while the
     * bitmap command runs.
     */
    public static RemoteViews createInitializingRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.custom_appwidget_initializing);
    }

    /**
     * Finds the smallest n with n*74 >= dp, then subtracts one, which gives ceil(dp/74)-1 with a
     * floor of 0. For 150 dp the loop stops at n=3 and returns 2; 148 dp stops at n=2 and returns
     * 1; any dp up to 74, including 0, returns 0.
     */
    public static int dpToCells(int dp) {
        int dpWidth = 74;

        int cellsCount = 1;

        while (cellsCount * dpWidth < dp) {
            cellsCount++;
        }
        cellsCount--;

        return cellsCount;
    }

    /**
     * Runs the same search with 70 dp steps less 30 dp, starting at 2, and returns n-1, so the
     * result is never below 1. For 250 dp, n runs 2 (110), 3 (180), 4 (250) and the method returns
     * 3. Any dp up to 110 returns 1.
     */
    public static int dpToWidthCells(int dp) {
        int dpHeight = 70;
        int dpStatusBarHeight = 30;

        int cellsCount = 2;

        while (cellsCount * dpHeight - dpStatusBarHeight < dp) {
            cellsCount++;
        }
        cellsCount--;

        return cellsCount;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Converts pixels to dp by scaling with DENSITY_DEFAULT (160) over densityDpi and truncating
     * the result: 2400 px at 480 dpi gives 800 dp.
     */
    public static int getScreenHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        return (int) (((float) DisplayMetrics.DENSITY_DEFAULT)*metrics.heightPixels/(metrics.densityDpi));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Width counterpart of getScreenHeightDp, using the same truncating conversion.
     */
    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        return (int) (((float) DisplayMetrics.DENSITY_DEFAULT)*metrics.widthPixels/(metrics.densityDpi));
    }

    /**
     * Tests only that the min-width key is present, so a bundle that holds that key with the value
     * 0 still counts. The widget options bundle exists from API 16 on.
     */
    @TargetApi(16)
    public static boolean hasWidgetSizeOptions(Bundle bundle) {
        return bundle.keySet().contains("appWidgetMinWidth");
    }

    /**
     * A null intent does nothing, and the intent must carry an appWidgetIds array because its
     * length is read before any error handling. Each id is processed in order inside its own try
     * block, and the first failure ends the whole pass.
     */
    @Override
    public final void onHandleWork(Intent intent) {
        Log.i(logTag, "onHandleWork(): " + intent);
        if (intent != null) {
            int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
            String className = intent.getStringExtra("customInfo");
            String widgetName = intent.getStringExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME");
            String configActivityName = intent.getStringExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME");
            // With no appWidgetId extra this value is 0, which matches ZERO_VALUE and selects
            // every id in the array. Otherwise only the matching id is redrawn.
            int updateWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            int length = widgetIds.length;
            final String w = logTag;
            Log.i(w, "className: " + className);
            Log.i(w, "widgetName: " + widgetName);
            Log.i(w, "updateWidgetId: " + updateWidgetId);
            Context applicationContext = getApplicationContext();
            AppWidgetManager manager = AppWidgetManager.getInstance(applicationContext);
            int widgetIndex = 0;
            // Declared outside the try block so that the catch can still draw the error onto the
            // widget being processed.
            int widgetId = 0;
            while (widgetIndex < length) {
                try {
                    widgetId = widgetIds[widgetIndex];
                    Log.i(w, "length: " + length + " widgetId: " + widgetId + " className: " + className + " widgetName: " + widgetName);
                    if (updateWidgetId == ZERO_VALUE || updateWidgetId == widgetId) {
                        SharedPreferences preferences = getWidgetPreferences(widgetId, widgetName);
                        // The style index stored in this widget's preferences decides between the
                        // white and the default layout. Size-limited widget names instead take the
                        // style from the custom transparency setting.
                        boolean isWhiteStyle = AppWidgetCanvasView.isWhiteColorStyle(preferences.getInt("app_widget_hourly_forecast_color_style_preference", ZERO_VALUE));
                        if (SizeLimitedWidgetSettings.isSizeLimited(widgetName)) {
                            isWhiteStyle = SizeLimitedWidgetSettings.isWhiteStyle(AppWidgetSettings.getCustomTransparency(preferences));
                        }
                        // Builds the refresh broadcast to the provider class named in customInfo.
                        // It carries the same extras this service reads, and appWidgetId is set to
                        // this widget under the key read here as updateWidgetId.
                        Intent intent2 = new Intent();
                        intent2.setClassName(getPackageName(), className);
                        intent2.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                        intent2.putExtra("appWidgetIds", widgetIds);
                        intent2.putExtra("customInfo", className);
                        intent2.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME", widgetName);
                        intent2.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME", configActivityName);
                        intent2.putExtra("appWidgetId", widgetId);
                        // Using widgetId as the request code keeps each widget's PendingIntent
                        // separate, because PendingIntents that differ only in their extras count
                        // as the same one. From API 31 up a different flag value is used.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(applicationContext, widgetId, intent2, Build.VERSION.SDK_INT >= 31 ? 167772160 : 134217728);
                        Intent intent3 = new Intent();
                        // Reopens this widget's settings activity with the initial-configuration
                        // extra set to false.
                        intent3.setClassName(getPackageName(), configActivityName);
                        intent3.setFlags(268484608);
                        intent3.setAction("android.appwidget.action.APPWIDGET_CONFIGURE");
                        intent3.putExtra("appWidgetId", widgetId);
                        intent3.putExtra("AppWidgetConfigActivity.EXTRA_INITIAL_WIDGET_CONFIGURATION", false);
                        PendingIntent pendingIntent2 = PendingIntent.getActivity(applicationContext, widgetId, intent3, Build.VERSION.SDK_INT >= 31 ? 167772160 : 134217728);
                        RemoteViews initRemoteViews = createInitializingRemoteViews(applicationContext);
                        initRemoteViews.setOnClickPendingIntent(R.id.text_view, pendingIntent);
                        // Shows the placeholder at once; tapping its text sends the refresh
                        // broadcast.
                        manager.updateAppWidget(widgetId, initRemoteViews);
                        // Upper cell counts come from the whole screen in dp, and both use
                        // dpToCells, so width and height share the 74 dp step.
                        int maxCellsWidth = dpToCells(getScreenWidthDp(applicationContext));
                        int maxCellsHeight = dpToCells(getScreenHeightDp(applicationContext));
                        // The provider metadata gives the starting size; if the info is null, both
                        // values start at 0.
                        AppWidgetProviderInfo info = manager.getAppWidgetInfo(widgetId);
                        Log.i(w, "info: " + info);
                        int infoMinWidth = 0;
                        int infoMinHeight = 0;
                        if (info != null) {
                            infoMinWidth = info.minWidth;
                            infoMinHeight = info.minHeight;
                            Log.i(w, "info.minWidth: " + info.minWidth + "DP");
                            Log.i(w, "info.minHeight: " + info.minHeight + "DP");
                        }
                        // Read the size options once more if the launcher has not filled them in
                        // yet. Missing keys read as 0 and fall back to the intent or metadata size.
                        Bundle options = manager.getAppWidgetOptions(widgetId);
                        if (!hasWidgetSizeOptions(options)) {
                            options = manager.getAppWidgetOptions(widgetId);
                        }
                        // Bundle.getInt returns 0 for an absent key, so a launcher that reports no
                        // size leaves all four values at 0.
                        int optionsMinWidth = options.getInt("appWidgetMinWidth");
                        int optionsMinHeight = options.getInt("appWidgetMinHeight");
                        int optionsMaxWidth = options.getInt("appWidgetMaxWidth");
                        int optionsMaxHeight = options.getInt("appWidgetMaxHeight");
                        // These lines only log; nothing below reads the strings.
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("options.minWidth: ");
                        sb3.append(optionsMinWidth);
                        sb3.append("DP");
                        Log.i(w, sb3.toString());
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append("options.minHeight: ");
                        sb4.append(optionsMinHeight);
                        sb4.append("DP");
                        Log.i(w, sb4.toString());
                        StringBuilder sb5 = new StringBuilder();
                        sb5.append("options.maxWidth: ");
                        sb5.append(optionsMaxWidth);
                        sb5.append("DP");
                        Log.i(w, sb5.toString());
                        StringBuilder sb6 = new StringBuilder();
                        sb6.append("options.maxHeight: ");
                        sb6.append(optionsMaxHeight);
                        sb6.append("DP");
                        Log.i(w, sb6.toString());
                        StringBuilder sb7 = new StringBuilder();
                        sb7.append("minWidth cells: ");
                        sb7.append(dpToWidthCells(optionsMinWidth));
                        Log.i(w, sb7.toString());
                        StringBuilder sb8 = new StringBuilder();
                        sb8.append("minHeight cells: ");
                        sb8.append(dpToCells(optionsMinHeight));
                        Log.i(w, sb8.toString());
                        StringBuilder sb9 = new StringBuilder();
                        sb9.append("maxWidth cells: ");
                        sb9.append(dpToWidthCells(optionsMaxWidth));
                        Log.i(w, sb9.toString());
                        StringBuilder sb10 = new StringBuilder();
                        sb10.append("maxHeight cells: ");
                        sb10.append(dpToCells(optionsMaxHeight));
                        Log.i(w, sb10.toString());
                        StringBuilder sb11 = new StringBuilder();
                        sb11.append("max width: ");
                        sb11.append((int) TypedValue.applyDimension(1, Math.max(optionsMinWidth, optionsMaxWidth), getResources().getDisplayMetrics()));
                        sb11.append("px");
                        Log.i(w, sb11.toString());
                        Log.i(w, "max height: " + ((int) TypedValue.applyDimension(1, Math.max(optionsMinHeight, optionsMaxHeight), getResources().getDisplayMetrics())) + "px");
                        Log.i(w, "min width: " + ((int) TypedValue.applyDimension(1, Math.min(optionsMinWidth, optionsMaxWidth), getResources().getDisplayMetrics())) + "px");
                        Log.i(w, "min height: " + ((int) TypedValue.applyDimension(1, Math.min(optionsMinHeight, optionsMaxHeight), getResources().getDisplayMetrics())) + "px");
                        // The options override the metadata only where both bounds of a dimension
                        // are non-zero: width takes the smaller bound and height the larger. With
                        // a minimum of 180 x 110 dp and a maximum of 300 x 250 dp, the widget is
                        // sized 180 x 250 dp.
                        int zero = ZERO_VALUE;
                        if (optionsMinWidth != zero && optionsMaxWidth != zero) {
                            infoMinWidth = Math.min(optionsMinWidth, optionsMaxWidth);
                        }
                        if (optionsMinHeight != zero && optionsMaxHeight != zero) {
                            infoMinHeight = Math.max(optionsMinHeight, optionsMaxHeight);
                        }
                        // This is false only when all four option values are 0. A bundle with one
                        // dimension filled keeps the other dimension from the metadata and skips
                        // the intent fallback.
                        boolean hasValidSizeInOptions = !(optionsMinWidth == zero && optionsMinHeight == zero && optionsMaxWidth == zero && optionsMaxHeight == zero);
                        Log.i(w, "hasValidSizeInOptions: " + hasValidSizeInOptions);
                        if (!hasValidSizeInOptions) {
                            // The fallback reads the same size keys from the triggering intent and
                            // applies the same rule: both bounds non-zero, smaller width, larger
                            // height.
                            int intentMinWidth = intent.getIntExtra("appWidgetMinWidth", zero);
                            int intentMinHeight = intent.getIntExtra("appWidgetMinHeight", zero);
                            int intentMaxWidth = intent.getIntExtra("appWidgetMaxWidth", zero);
                            int intentMaxHeight = intent.getIntExtra("appWidgetMaxHeight", zero);
                            StringBuilder sb12 = new StringBuilder();
                            sb12.append("intent minWidth: ");
                            sb12.append(intentMinWidth);
                            sb12.append("DP");
                            Log.i(w, sb12.toString());
                            StringBuilder sb13 = new StringBuilder();
                            sb13.append("intent minHeight: ");
                            sb13.append(intentMinHeight);
                            sb13.append("DP");
                            Log.i(w, sb13.toString());
                            StringBuilder sb14 = new StringBuilder();
                            sb14.append("intent maxWidth: ");
                            sb14.append(intentMaxWidth);
                            sb14.append("DP");
                            Log.i(w, sb14.toString());
                            StringBuilder sb15 = new StringBuilder();
                            sb15.append("intent maxHeight: ");
                            sb15.append(intentMaxHeight);
                            sb15.append("DP");
                            Log.i(w, sb15.toString());
                            StringBuilder sb16 = new StringBuilder();
                            sb16.append("minWidth cells: ");
                            sb16.append(dpToWidthCells(intentMinWidth));
                            Log.i(w, sb16.toString());
                            StringBuilder sb17 = new StringBuilder();
                            sb17.append("minHeight cells: ");
                            sb17.append(dpToCells(intentMinHeight));
                            Log.i(w, sb17.toString());
                            StringBuilder sb18 = new StringBuilder();
                            sb18.append("maxWidth cells: ");
                            sb18.append(dpToWidthCells(intentMaxWidth));
                            Log.i(w, sb18.toString());
                            StringBuilder sb19 = new StringBuilder();
                            sb19.append("maxHeight cells: ");
                            sb19.append(dpToCells(intentMaxHeight));
                            Log.i(w, sb19.toString());
                            StringBuilder sb20 = new StringBuilder();
                            sb20.append("max width: ");
                            sb20.append((int) TypedValue.applyDimension(1, Math.max(intentMinWidth, intentMaxWidth), getResources().getDisplayMetrics()));
                            sb20.append("px");
                            Log.i(w, sb20.toString());
                            Log.i(w, "max height: " + ((int) TypedValue.applyDimension(1, Math.max(intentMinHeight, intentMaxHeight), getResources().getDisplayMetrics())) + "px");
                            Log.i(w, "min width: " + ((int) TypedValue.applyDimension(1, Math.min(intentMinWidth, intentMaxWidth), getResources().getDisplayMetrics())) + "px");
                            Log.i(w, "min height: " + ((int) TypedValue.applyDimension(1, Math.min(intentMinHeight, intentMaxHeight), getResources().getDisplayMetrics())) + "px");
                            if (intentMinWidth != zero && intentMaxWidth != zero) {
                                infoMinWidth = Math.min(intentMinWidth, intentMaxWidth);
                            }
                            if (intentMinHeight != zero && intentMaxHeight != zero) {
                                infoMinHeight = Math.max(intentMinHeight, intentMaxHeight);
                            }
                        }
                        // Turns the final dp size into cells and pixels. applyDimension scales dp
                        // by display density, as the DP and px log labels show: 180 dp at density
                        // 3.0 becomes 540 px.
                        int minCellsWidth = dpToWidthCells(infoMinWidth);
                        int minCellsHeight = dpToCells(infoMinHeight);
                        int size144 = (int) TypedValue.applyDimension(1, infoMinWidth, getResources().getDisplayMetrics());
                        int size72 = (int) TypedValue.applyDimension(1, infoMinHeight, getResources().getDisplayMetrics());
                        // Size-limited widgets are capped at 1280 px per side, so 500 dp at
                        // density 3.0 (1500 px) becomes 1280 px.
                        if (SizeLimitedWidgetSettings.isSizeLimited(widgetName)) {
                            if (size144 > 1280) {
                                Log.i(w, "width limited to 1280px");
                                size144 = 1280;
                            }
                            if (size72 > 1280) {
                                Log.i(w, "height limited to 1280px");
                                size72 = 1280;
                            }
                        }
                        Log.i(w, "width: " + size144 + "px");
                        Log.i(w, "height: " + size72 + "px");
                        StringBuilder sb21 = new StringBuilder();
                        sb21.append("screen width: ");
                        sb21.append(getScreenWidth(applicationContext));
                        sb21.append("px");
                        Log.i(w, sb21.toString());
                        Log.i(w, "screen height: " + getScreenHeight(applicationContext) + "px");
                        StringBuilder sb22 = new StringBuilder();
                        sb22.append("cells: ");
                        sb22.append(minCellsWidth);
                        sb22.append("x");
                        sb22.append(minCellsHeight);
                        Log.i(w, sb22.toString());
                        StringBuilder sb23 = new StringBuilder();
                        sb23.append("max cells: ");
                        sb23.append(maxCellsWidth);
                        sb23.append("x");
                        sb23.append(maxCellsHeight);
                        Log.i(w, sb23.toString());
                        // The error state, error code and coordinates are read from the command
                        // afterwards, even when execute threw.
                        CustomAppWidgetUpdateCommand weatherForecastBitmapComposition = new CustomAppWidgetUpdateCommand(applicationContext, size144, size72, widgetId, widgetName, minCellsWidth, minCellsHeight, maxCellsWidth, maxCellsHeight);
                        Bitmap bitmap = null;
                        String exceptionText;
                        try {
                            bitmap = weatherForecastBitmapComposition.execute();
                            exceptionText = null;
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            exceptionText = Log.getStackTraceString(exception);
                        }
                        boolean isError = weatherForecastBitmapComposition.isError();
                        String errorCode = weatherForecastBitmapComposition.getErrorCode();
                        double latitude = weatherForecastBitmapComposition.getLatitude();
                        double longitude = weatherForecastBitmapComposition.getLongitude();
                        // A size that resolved to 0 x 0 px forces an error, whatever the command
                        // produced.
                        if (size144 == 0 && size72 == 0) {
                            errorCode = "ERROR_WRONG_WIDGET_SIZE";
                            isError = true;
                        }
                        Log.i(w, "bitmap is null: " + (bitmap == null));
                        Log.i(w, "isError: " + isError);
                        Log.i(w, "errorCode: " + errorCode);
                        Log.i(w, "exception: " + exceptionText);
                        Log.i(w, "widgetId: " + widgetId);
                        Log.i(w, "latitude: " + latitude);
                        Log.i(w, "longitude: " + longitude);
                        // Tapping the image opens the main activity with the coordinates the
                        // command reported.
                        Intent intent4 = new Intent();
                        intent4.setClassName(getPackageName(), "mobi.cylerix.instaweather.watchface.activity.MainActivity");
                        intent4.setFlags(268484608);
                        intent4.setAction("CustomAppWidgetProvider.ACTION_OPEN_IN_WEATHER_APP");
                        intent4.putExtra("CustomAppWidgetProvider.EXTRA_LATITUDE", latitude);
                        int sdkInt = Build.VERSION.SDK_INT;
                        intent4.putExtra("CustomAppWidgetProvider.EXTRA_LONGITUDE", longitude);
                        PendingIntent pendingIntent3 = PendingIntent.getActivity(applicationContext, widgetId, intent4, sdkInt >= 31 ? 167772160 : 134217728);
                        // Exception text takes priority over errorCode, and a null bitmap on its
                        // own already selects the error layout.
                        RemoteViews remoteViews = createRemoteViews(applicationContext, bitmap, isError, exceptionText != null ? exceptionText : errorCode, isWhiteStyle);
                        // Wires three tap targets: the refresh broadcast, the settings activity,
                        // and the main activity on the image.
                        remoteViews.setOnClickPendingIntent(R.id.app_widget_update, pendingIntent);
                        remoteViews.setOnClickPendingIntent(R.id.app_widget_config, pendingIntent2);
                        remoteViews.setOnClickPendingIntent(R.id.image_view, pendingIntent3);
                        manager = AppWidgetManager.getInstance(getApplicationContext());
                        manager.updateAppWidget(widgetId, remoteViews);
                    }
                    // The index advances only after a widget finishes or is skipped by the
                    // updateWidgetId filter.
                    widgetIndex++;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(w, "main exception: " + Log.getStackTraceString(e));
                    AppWidgetManager.getInstance(getApplicationContext())
                            .updateAppWidget(widgetId, createRemoteViews(applicationContext, null, true, Log.getStackTraceString(e), false));
                    return;
                }
            }
        }
    }

    /**
     * These lifecycle overrides only add logging around the base class behaviour.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        Log.i(logTag, "onCreate()");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "onDestroy()");
    }
}
