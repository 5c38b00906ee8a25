/*
 * Turns the system's widget update and resize callbacks into work for a JobIntentService.
 * onReceive notes which widget an update broadcast names. onUpdate and onAppWidgetOptionsChanged
 * then call enqueueUpdate, which builds one intent carrying every id bound to the subclass's
 * component, the named widget and any new size options. Subclasses supply the component and add
 * their own extras before the intent is enqueued. The remembered widget id is instance state
 * written in onReceive and read in onUpdate, so it depends on onReceive running before
 * super.onReceive dispatches to onUpdate.
 */
package widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import mobi.cylerix.instaweather.appwidget.CustomAppWidgetUpdateService;

/**
 * Base of the newer widget providers: each update or resize hands the provider's widget ids, with
 * the widget named by the subclass's extras, to CustomAppWidgetUpdateService.
 */
public abstract class CustomAppWidgetProvider extends AppWidgetProvider {
    /**
     * Every enqueueUpdate call uses this one job id, because JobIntentService expects the same id
     * for all work sent to one service class.
     */
    private static final int JOB_ID = 4001;

    /**
     * The widget that a refresh tap names; the system's own updates name none, which updates all.
     */
    private int mUpdateWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    public abstract ComponentName getComponentName(Context context);

    public abstract String getConfigActivityName();

    public abstract String getWidgetName();

    public abstract Intent addWidgetExtras(Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            // This is set before super.onReceive, because that call is what dispatches to
            // onUpdate, which reads the field. A broadcast without the extra resets it to
            // INVALID_APPWIDGET_ID, so an id from an earlier tap is not reused by a later system
            // update.
            mUpdateWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // appWidgetIds is not passed on: enqueueUpdate looks up all ids of the component itself,
        // so the service gets the full set alongside the single id.
        enqueueUpdate(context, mUpdateWidgetId, null);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        enqueueUpdate(context, appWidgetId, newOptions);
    }

    private void enqueueUpdate(Context context, int appWidgetId, Bundle options) {
        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                AppWidgetManager.getInstance(context).getAppWidgetIds(getComponentName(context)));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The sizes go along, for a host that has not published them in the widget's options yet.
        if (options != null) {
            intent.putExtras(options);
        }
        // What gets enqueued is the intent that addWidgetExtras returns, and it receives the
        // intent with all of the extras above already set.
        JobIntentService.enqueueWork(context, CustomAppWidgetUpdateService.class, JOB_ID, addWidgetExtras(intent));
    }
}
