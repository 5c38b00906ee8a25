/*
 * Part of the stand-in for the Wear OS system's complication host, which the Wearable Support Library talks to in
 * another process and which nothing serves here; not a class of that library. It is the system's record of which
 * provider fills each complication slot of each watch face: a provider service of an app, or a numbered system
 * provider (SystemProviders: 1 watch battery, 2 date, 3 time and date, 6 app shortcut, 13 day of week, 16 day and
 * date), and the data type the slot takes. The watch face's defaults are recorded the first time it sets them; the
 * provider chooser (ComplicationHelperActivity) records the user's choice. Watch face engines follow the record
 * (WatchFaceService.Engine), ProviderInfoRetriever reads it.
 */
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

public final class ComplicationBindings {
	/** Provider component package of the system providers: "system/<id>". */
	public static final String SYSTEM_PACKAGE = "system";

	private static final String PREFERENCES = "android.support.wearable.complications.bindings";

	private ComplicationBindings() {
	}

	public static SharedPreferences preferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static String key(ComponentName watchFace, int complicationId) {
		return watchFace.flattenToString() + "#" + complicationId;
	}

	public static void bind(Context context, ComponentName watchFace, int complicationId, ComponentName provider, int type) {
		preferences(context).edit().putString(key(watchFace, complicationId), provider.flattenToString() + "|" + type).apply();
	}

	/** Records a default only while the slot has no provider yet, as the system does. */
	public static void bindDefault(Context context, ComponentName watchFace, int complicationId, ComponentName provider, int type) {
		if (!preferences(context).contains(key(watchFace, complicationId))) {
			bind(context, watchFace, complicationId, provider, type);
		}
	}

	/** The provider that fills the slot, or null when it has none. */
	public static ComponentName getProvider(Context context, ComponentName watchFace, int complicationId) {
		String binding = preferences(context).getString(key(watchFace, complicationId), null);
		return binding == null ? null : ComponentName.unflattenFromString(binding.substring(0, binding.lastIndexOf('|')));
	}

	public static int getType(Context context, ComponentName watchFace, int complicationId) {
		String binding = preferences(context).getString(key(watchFace, complicationId), null);
		return binding == null ? ComplicationData.TYPE_EMPTY : Integer.parseInt(binding.substring(binding.lastIndexOf('|') + 1));
	}

	public static ComponentName systemProvider(int systemProvider) {
		return new ComponentName(SYSTEM_PACKAGE, String.valueOf(systemProvider));
	}

	/** The system provider's number, or -1 for an app's provider. */
	public static int systemProviderId(ComponentName provider) {
		return SYSTEM_PACKAGE.equals(provider.getPackageName()) ? Integer.parseInt(provider.getClassName()) : -1;
	}
}
