/*
 * Receives a broadcast that names a complication data source component and a complication id, and
 * asks that data source to update that one complication. It returns quietly on a null context,
 * intent, extras bundle or component.
 */
package mobi.cylerix.instaweather.base.watchface.services.complications.provider;

import androidx.core.os.BundleCompat;
import androidx.wear.watchface.complications.datasource.ComplicationDataSourceUpdateRequester;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class ComplicationOnTapUpdateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        ComponentName component = BundleCompat.getParcelable(extras,
                "mobi.cylerix.base.watchface.services.complications.provider.action.DATA_SOURCE_COMPONENT",
                ComponentName.class);
        if (component == null) {
            return;
        }
        // If the id key is absent, getInt returns 0.
        int complicationId = extras.getInt("mobi.cylerix.base.watchface.services.complications.provider.action.COMPLICATION_ID");
        // goAsync keeps the broadcast pending after onReceive. The finally block finishes it even
        // if requestUpdate throws.
        PendingResult pendingResult = goAsync();
        try {
            ComplicationDataSourceUpdateRequester.create(context, component).requestUpdate(complicationId);
        } finally {
            pendingResult.finish();
        }
    }
}
