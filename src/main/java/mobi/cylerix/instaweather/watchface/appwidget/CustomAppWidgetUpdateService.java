/*
 * Renders app widgets off the main thread: onHandleWork reads widget ids and the provider and
 * config class names from the intent extras, shows a placeholder layout, works out each widget's
 * size in dp, pixels and cells, asks CustomAppWidgetUpdateCommand for a bitmap, and pushes either
 * that image or an error layout through AppWidgetManager. Each widget gets an update broadcast and
 * a configure PendingIntent built from the same extras, so a tap carries the data a later run
 * needs. Settings come from a per-widget SharedPreferences file keyed by widget name and id.
 */
package mobi.cylerix.instaweather.watchface.appwidget;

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
import android.support.v4.app.JobIntentService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.appwidget.settings.SizeLimitedWidgetSettings;
import mobi.cylerix.instaweather.watchface.appwidget.view.AppWidgetCanvasView;
import mobi.cylerix.instaweather.watchface.settings.AppWidgetSettings;

public class CustomAppWidgetUpdateService extends JobIntentService {
    protected String tag = "CustomAppWidgetUpdateService";

    /**
     * Callers go through this method so every enqueue uses the same job id, 4000, as
     * JobIntentService expects one fixed id per service class.
     */
    public static void enqueueUpdate(Context context, Intent intent) {
        enqueueWork(context, CustomAppWidgetUpdateService.class, 4000, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            int[] appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
            String customInfo = intent.getStringExtra("customInfo");
            String appWidgetName = intent.getStringExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME");
            String appWidgetConfigName = intent.getStringExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME");
            // Zero means every id in appWidgetIds is rendered; a non-zero value limits the loop to
            // that one widget, matching the id placed on the update intent below.
            int startId = intent.getIntExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_ID", 0);
            // Declared outside the loop so the outer catch knows which widget was being rendered
            // when it failed; it stays 0 if the failure comes before the first id.
            int appWidgetId = 0;
            int N = appWidgetIds.length;
            Context context = getApplicationContext();
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            try {
                for (int i = 0; i < N; i++) {
                    appWidgetId = appWidgetIds[i];
                    if (startId == 0 || startId == appWidgetId) {
                        SharedPreferences prefs = getWidgetPreferences(appWidgetName, appWidgetId);
                        boolean whiteStyle = AppWidgetCanvasView.isWhiteColorStyle(AppWidgetSettings.getHourlyForecastColorStyle(prefs));
                        // For size-limited widget names the transparency setting decides the style
                        // instead, overriding the colour style read above.
                        if (SizeLimitedWidgetSettings.isSizeLimited(appWidgetName)) {
                            whiteStyle = SizeLimitedWidgetSettings.isWhiteStyle(AppWidgetSettings.getCustomTransparency(prefs));
                        }
                        // Rebuilds the update broadcast addressed to the provider class named in
                        // customInfo, carrying every extra this method reads plus this widget's id
                        // in the extra read as startId.
                        Intent updateIntent = new Intent();
                        updateIntent.setClassName(getPackageName(), customInfo);
                        updateIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                        updateIntent.putExtra("appWidgetIds", appWidgetIds);
                        updateIntent.putExtra("customInfo", customInfo);
                        updateIntent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME", appWidgetName);
                        updateIntent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME", appWidgetConfigName);
                        updateIntent.putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_ID", appWidgetId);
                        // The request code is the widget id, so each widget keeps its own
                        // PendingIntent instead of sharing one whose extras get overwritten.
                        PendingIntent updatePendingIntent = PendingIntent.getBroadcast(context, appWidgetId, updateIntent, 134217728);
                        Intent configIntent = new Intent();
                        configIntent.setClassName(getPackageName(), appWidgetConfigName);
                        configIntent.setFlags(268484608);
                        configIntent.setAction("android.appwidget.action.APPWIDGET_CONFIGURE");
                        configIntent.putExtra("appWidgetId", appWidgetId);
                        configIntent.putExtra("AppWidgetConfigActivity.EXTRA_INITIAL_WIDGET_CONFIGURATION", false);
                        PendingIntent configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, 134217728);
                        // The placeholder layout is pushed before the slow rendering so the widget
                        // shows progress at once; its text view already carries the update click.
                        RemoteViews remoteViews = buildInitializingViews(context);
                        remoteViews.setOnClickPendingIntent(R.id.text_view, updatePendingIntent);
                        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                        int minWidth = 0;
                        int minHeight = 0;
                        // Both screen dimensions go through the 74 dp row step, so a 360 dp wide
                        // display counts as 4 cells.
                        int screenWidthCells = getRowsForHeight(getDisplayWidthDp(context));
                        int screenHeightCells = getRowsForHeight(getDisplayHeightDp(context));
                        // The provider info supplies the declared minimum size, which stays in use
                        // when the host publishes no options.
                        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
                        if (info != null) {
                            minWidth = info.minWidth;
                            minHeight = info.minHeight;
                        }
                        // false when the options carry no size, so the size is taken from the intent extras
                        boolean sizeKnown;
                        if (Build.VERSION.SDK_INT >= 16) {
                            Bundle options;
                            // read the widget size options the host has published so far
                            options = appWidgetManager.getAppWidgetOptions(appWidgetId);
                            if (options != null) {
                                int minWidthDp = options.getInt("appWidgetMinWidth");
                                int minHeightDp = options.getInt("appWidgetMinHeight");
                                int maxWidthDp = options.getInt("appWidgetMaxWidth");
                                int maxHeightDp = options.getInt("appWidgetMaxHeight");
                                // A host that has not published a size leaves all four values at
                                // 0, and only then are the intent extras consulted below; a null
                                // bundle or an API level below 16 keeps the provider-info size.
                                sizeKnown = (minWidthDp == 0 && minHeightDp == 0 && maxWidthDp == 0 && maxHeightDp == 0) ? false : true;
                                if (!(minWidthDp == 0 || maxWidthDp == 0)) {
                                    // Width takes the smaller and height the larger of each pair,
                                    // and a pair with a zero side is ignored, e.g. 110/250 wide
                                    // and 180/320 high give 110 x 320 dp.
                                    minWidth = Math.min(minWidthDp, maxWidthDp);
                                }
                                if (!(minHeightDp == 0 || maxHeightDp == 0)) {
                                    minHeight = Math.max(minHeightDp, maxHeightDp);
                                }
                            } else {
                                sizeKnown = true;
                            }
                        } else {
                            sizeKnown = true;
                        }
                        if (!sizeKnown) {
                            int minWidthDp2 = intent.getIntExtra("appWidgetMinWidth", 0);
                            int minHeightDp2 = intent.getIntExtra("appWidgetMinHeight", 0);
                            int maxWidthDp2 = intent.getIntExtra("appWidgetMaxWidth", 0);
                            int maxHeightDp2 = intent.getIntExtra("appWidgetMaxHeight", 0);
                            if (!(minWidthDp2 == 0 || maxWidthDp2 == 0)) {
                                minWidth = Math.min(minWidthDp2, maxWidthDp2);
                            }
                            if (!(minHeightDp2 == 0 || maxHeightDp2 == 0)) {
                                minHeight = Math.max(minHeightDp2, maxHeightDp2);
                            }
                        }
                        // With the 70 dp column step less 30, a 250 dp width gives 3 columns; with
                        // the 74 dp row step, a 320 dp height gives 4 rows.
                        int columns = getColumnsForWidth(minWidth);
                        int rows = getRowsForHeight(minHeight);
                        // Converts dp to pixels with the display density, so 110 dp at density 2.0
                        // becomes 220 px.
                        int w = (int) TypedValue.applyDimension(1, minWidth, getResources().getDisplayMetrics());
                        int h = (int) TypedValue.applyDimension(1, minHeight, getResources().getDisplayMetrics());
                        if (SizeLimitedWidgetSettings.isSizeLimited(appWidgetName)) {
                            // Size-limited widgets cap each side at 1280 px before the size
                            // reaches the renderer.
                            w = w > 1280 ? 1280 : w;
                            h = h > 1280 ? 1280 : h;
                        }
                        String errorMessage = null;
                        CustomAppWidgetUpdateCommand appWidgetRenderer = new CustomAppWidgetUpdateCommand(context, w, h, appWidgetId, appWidgetName, columns, rows, screenWidthCells, screenHeightCells);
                        Bitmap bitmap = null;
                        try {
                            // An exception here is caught so the widget still receives an error
                            // layout; its stack trace replaces whatever code the command reports.
                            bitmap = appWidgetRenderer.execute();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            errorMessage = Log.getStackTraceString(e2);
                        }
                        boolean error = appWidgetRenderer.isError();
                        String error_code = appWidgetRenderer.getErrorCode();
                        // A zero size in both directions, e.g. no provider info, no options and no
                        // extras, forces the wrong-size error, unless an exception message takes
                        // precedence just below.
                        if (w == 0 && h == 0) {
                            error_code = "ERROR_WRONG_WIDGET_SIZE";
                            error = true;
                        }
                        if (errorMessage != null) {
                            error_code = errorMessage;
                        }
                        remoteViews = buildViews(context, bitmap, error, error_code, whiteStyle);
                        remoteViews.setOnClickPendingIntent(R.id.app_widget_update, updatePendingIntent);
                        remoteViews.setOnClickPendingIntent(R.id.app_widget_config, configPendingIntent);
                        appWidgetManager = getAppWidgetManager();
                        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
                // Any other failure sends the error layout to the widget being processed, and the
                // remaining ids in the array are skipped for this run.
                getAppWidgetManager().updateAppWidget(appWidgetId, buildViews(context, null, true, Log.getStackTraceString(e3), false));
            }
        }
    }

    protected AppWidgetManager getAppWidgetManager() {
        return AppWidgetManager.getInstance(getApplicationContext());
    }

    /**
     * The file name joins the name and id, e.g. "CurrentForecastWatchface_app_widget_42", so each
     * widget instance keeps separate settings; onHandleWork passes the widget name here, not
     * customInfo.
     */
    protected SharedPreferences getWidgetPreferences(String customInfo, int appWidgetId) {
        return getSharedPreferences(customInfo + "_app_widget_" + appWidgetId, 0);
    }

    protected RemoteViews buildInitializingViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.custom_appwidget_initializing);
    }

    protected RemoteViews buildViews(Context context, Bitmap bitmap, boolean error, String error_code, boolean whiteStyle) {
        RemoteViews remoteViews;
        // The error layout is used whenever there is no bitmap, even if no error was flagged;
        // otherwise whiteStyle picks between the two image layouts.
        if (bitmap == null || error) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_appwidget_error);
            remoteViews.setTextViewText(R.id.text_view_error, CustomAppWidgetError.getErrorMessage(context, error_code));
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), whiteStyle ? R.layout.custom_appwidget_color_style_white_initialized : R.layout.custom_appwidget_initialized);
            remoteViews.setImageViewBitmap(R.id.image_view, bitmap);
        }
        return remoteViews;
    }

    @TargetApi(16)
    private boolean hasSizeOptions(Bundle options) {
        if (options.keySet().contains("appWidgetMinWidth")) {
            return true;
        }
        return false;
    }

    // number of cells that fit into the given width in dp
    private int getColumnsForWidth(int width) {
        // The loop stops at the first count whose span columns*70-30 reaches the width and returns
        // one less: 250 dp stops at 4 and gives 3, and any width up to 110 dp gives 1.
        int columns = 2;
        while ((columns * 70) - 30 < width) {
            columns++;
        }
        return columns - 1;
    }

    // number of cells that fit into the given height in dp
    private int getRowsForHeight(int height) {
        // The loop stops at the first count whose 74 dp multiple reaches the height and returns
        // one less: 320 dp gives 4, and any height up to 74 dp, including 0, gives 0.
        int rows = 1;
        while (74 * rows < height) {
            rows++;
        }
        return rows - 1;
    }

    private int getDisplayWidthDp(Context context) {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        // Converts pixels to dp against the 160 dpi baseline, e.g. 1080 px at 480 dpi gives 360
        // dp; the cast drops any fraction.
        return (int) (displaymetrics.widthPixels * 160.0f / displaymetrics.densityDpi);
    }

    private int getDisplayHeightDp(Context context) {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        return (int) (displaymetrics.heightPixels * 160.0f / displaymetrics.densityDpi);
    }
}
