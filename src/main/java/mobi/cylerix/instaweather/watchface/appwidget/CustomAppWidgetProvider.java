/*
 * Home-screen widget provider that hands its updates to CustomAppWidgetUpdateService instead of
 * drawing them here. onReceive notes the target widget id from an update broadcast. onUpdate then
 * packs every id of this provider's component, plus the cached size options, into an intent and
 * enqueues it. A size change first shows an initializing layout and schedules the same update one
 * second later. Subclasses supply the component, the widget name and extra intent data through the
 * protected hooks.
 */
package mobi.cylerix.instaweather.watchface.appwidget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;

import mobi.cylerix.instaweather.watchface.MobileApp;
import mobi.cylerix.instaweather.watchface.R;

public
class CustomAppWidgetProvider
        extends AppWidgetProvider {

    public static final String EXTRA_APP_WIDGET_NAME = "CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME";
    public static final String EXTRA_APP_WIDGET_CONFIG_NAME = "CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME";
    public static final String EXTRA_APP_WIDGET_ID = "CustomAppWidgetProvider.EXTRA_APP_WIDGET_ID";
    private static final String TAG = "CustomAppWidgetProvider";
    /**
     * Static, so all instances and subclasses share one handler and one queue of pending delayed
     * updates.
     */
    private static Handler sHandler = new Handler();

    /**
     * Widget id and size options forwarded to the update service; all stay 0 until set by
     * onReceive or onAppWidgetOptionsChanged.
     */
    private int mUpdateWidgetId = 0;
    private int mMinWidth = 0;
    private int mMinHeight = 0;
    private int mMaxWidth = 0;
    private int mMaxHeight = 0;

    @Override
    public
    void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if(action != null) {
            if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
                // Read before super.onReceive, which dispatches to onUpdate, so update() sees this
                // id; a broadcast without the extra yields 0.
                mUpdateWidgetId = intent.getIntExtra(EXTRA_APP_WIDGET_ID, 0);
            }
        }

        super.onReceive(context, intent);
    }

    /**
     * Called in response to the {@link AppWidgetManager#ACTION_APPWIDGET_UPDATE} broadcast when
     * this AppWidget provider is being asked to provide {@link RemoteViews RemoteViews}
     * for a set of AppWidgets.  Override this method to implement your own AppWidget functionality.
     *
     * @param context          The {@link Context Context} in which this receiver is
     *                         running.
     * @param appWidgetManager A {@link AppWidgetManager AppWidgetManager} object you can call {@link
     *                         AppWidgetManager#updateAppWidget} on.
     * @param appWidgetIds     The appWidgetIds for which an update is needed.  Note that this
     *                         may be all of the AppWidget instances for this provider, or just
     *                         a subset of them.
     * @see AppWidgetManager#ACTION_APPWIDGET_UPDATE
     */
    @Override
    public
    void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        update(context);
    }

    private
    void update(Context context) {
        try {

            final ComponentName componentName = getWidgetComponentName(context);

            // Ids are fetched for the whole component instead of taken from onUpdate's argument,
            // so every placed widget of this provider is included.
            final int[] appWidgetIds = AppWidgetManager.
                    getInstance(context).
                    getAppWidgetIds(componentName);

            //Start the service that performs the background update
            final Intent intent = new Intent();

            final String service = CustomAppWidgetUpdateService.class.getName();

            // The target is set explicitly by package and class name, so the intent can only
            // resolve to the update service.
            intent.setClassName(context.getPackageName(), service);

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            intent.putExtra(CustomAppWidgetProvider.EXTRA_APP_WIDGET_ID, mUpdateWidgetId);

            intent.putExtra(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, mMinWidth);

            intent.putExtra(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, mMinHeight);

            intent.putExtra(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, mMaxWidth);

            intent.putExtra(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, mMaxHeight);

            // The subclass hook runs last, so its extras are added after the base ones.
            CustomAppWidgetUpdateService.enqueueUpdate(context,
                    injectCustomExtra(intent));
        }
        catch (Exception exx) {
            // Any failure, such as the work being refused, is printed and dropped, so
            // onUpdate never throws.
            exx.printStackTrace();
        }
    }

    @TargetApi(16)
    @Override
    public
    void onAppWidgetOptionsChanged(final Context context, AppWidgetManager appWidgetManager,
                                   final int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Bundle.getInt returns 0 for any option absent from newOptions.
        final int minWidth = newOptions.
                getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);

        final int minHeight = newOptions.
                getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

        final int maxWidth = newOptions.
                getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);

        final int maxHeight = newOptions.
                getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        // The placeholder layout is shown at once, while the real update waits for the delay
        // below.
        setAppWidgetInitializing(context, appWidgetId);
        // Removing every pending callback before posting debounces resizing, so three changes
        // within one second lead to a single update. Because the handler is shared, this also
        // cancels a pending update for a different widget.
        sHandler.removeCallbacksAndMessages(null);
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The id is set inside the runnable so the delayed update targets the widget whose
                // options changed last.
                mUpdateWidgetId = appWidgetId;
                update(context);
            }
        }, 1000L);
    }

    @Override
    public
    void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public
    void onEnabled(Context context) {
        super.onEnabled(context);

        // Logged with getWidgetName(), which is null in this base class.
        MobileApp.logEvent("widget", "added", getWidgetName());
    }

    @Override
    public
    void onDisabled(Context context) {
        super.onDisabled(context);

        MobileApp.logEvent("widget", "removed", getWidgetName());
    }

    /**
     * Hook for subclasses to add extras; the base returns the intent unchanged.
     */
    protected
    Intent injectCustomExtra(final Intent intent){
        return intent;
    }

    /**
     * Component whose widget ids update() collects; a subclass must return its own class for its
     * widgets to be found.
     */
    protected
    ComponentName getWidgetComponentName(final Context context){
        return new ComponentName(context, CustomAppWidgetProvider.class);
    }

    protected
    String getWidgetName(){
        return null;
    }

    protected
    void setAppWidgetInitializing(Context context, int appWidgetId){
        // Replaces the widget's current view with the initializing layout.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.custom_appwidget_initializing);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
}
