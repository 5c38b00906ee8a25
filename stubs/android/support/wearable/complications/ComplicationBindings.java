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

	/** The system providers the stand-in system makes data for: number, name, and the types each gives. */
	public static final int[] SYSTEM_PROVIDERS = {1, 2, 3, 6, 13, 16};
	private static final String[] SYSTEM_PROVIDER_NAMES = {"Watch battery", "Date", "Time and date", "App shortcut", "Day of week", "Day and date"};
	private static final int[][] SYSTEM_PROVIDER_TYPES = {
			{ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_SHORT_TEXT},
			{ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_LONG_TEXT},
			{ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_LONG_TEXT},
			{ComplicationData.TYPE_SMALL_IMAGE, ComplicationData.TYPE_ICON},
			{ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_LONG_TEXT},
			{ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_LONG_TEXT}};
	private static final String[] TYPE_NAMES = {"SHORT_TEXT", "LONG_TEXT", "RANGED_VALUE", "ICON", "SMALL_IMAGE", "LARGE_IMAGE"};
	private static final int[] TYPES = {ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_LONG_TEXT, ComplicationData.TYPE_RANGED_VALUE,
			ComplicationData.TYPE_ICON, ComplicationData.TYPE_SMALL_IMAGE, ComplicationData.TYPE_LARGE_IMAGE};

	public static String systemProviderName(int systemProvider) {
		for (int i = 0; i < SYSTEM_PROVIDERS.length; i++) {
			if (SYSTEM_PROVIDERS[i] == systemProvider) {
				return SYSTEM_PROVIDER_NAMES[i];
			}
		}
		return "System provider " + systemProvider;
	}

	/** The types a provider gives: a system provider's from the table, an app's from its SUPPORTED_TYPES meta-data. */
	public static int[] providerTypes(Context context, ComponentName provider) {
		int systemProvider = systemProviderId(provider);
		if (systemProvider != -1) {
			for (int i = 0; i < SYSTEM_PROVIDERS.length; i++) {
				if (SYSTEM_PROVIDERS[i] == systemProvider) {
					return SYSTEM_PROVIDER_TYPES[i];
				}
			}
			return new int[0];
		}
		try {
			android.os.Bundle metaData = context.getPackageManager().getServiceInfo(provider, android.content.pm.PackageManager.GET_META_DATA).metaData;
			String names = metaData == null ? null : metaData.getString(ComplicationProviderService.METADATA_KEY_SUPPORTED_TYPES);
			String[] list = names == null ? new String[0] : names.split(",");
			int[] types = new int[list.length];
			for (int i = 0; i < list.length; i++) {
				int index = java.util.Arrays.asList(TYPE_NAMES).indexOf(list[i].trim());
				types[i] = index == -1 ? ComplicationData.TYPE_NO_DATA : TYPES[index];
			}
			return types;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return new int[0];
		}
	}

	/** The first of the slot's types, in the watch face's order, that the provider gives; -1 if none. */
	public static int firstSupportedType(Context context, ComponentName provider, int[] slotTypes) {
		int[] providerTypes = providerTypes(context, provider);
		for (int slotType : slotTypes) {
			for (int providerType : providerTypes) {
				if (slotType == providerType) {
					return slotType;
				}
			}
		}
		return -1;
	}

	/** What the system says of the provider that fills the slot, or null when it has none. */
	public static ComplicationProviderInfo providerInfo(Context context, ComponentName watchFace, int complicationId) {
		ComponentName provider = getProvider(context, watchFace, complicationId);
		if (provider == null) {
			return null;
		}
		int type = getType(context, watchFace, complicationId);
		int systemProvider = systemProviderId(provider);
		if (systemProvider != -1) {
			return new ComplicationProviderInfo("System", systemProviderName(systemProvider),
					android.graphics.drawable.Icon.createWithResource("android", android.R.drawable.ic_menu_info_details), type, provider);
		}
		android.content.pm.PackageManager packageManager = context.getPackageManager();
		try {
			android.content.pm.ServiceInfo service = packageManager.getServiceInfo(provider, 0);
			int icon = service.getIconResource() != 0 ? service.getIconResource() : android.R.drawable.ic_menu_info_details;
			return new ComplicationProviderInfo(service.applicationInfo.loadLabel(packageManager).toString(),
					service.loadLabel(packageManager).toString(),
					android.graphics.drawable.Icon.createWithResource(service.getIconResource() != 0 ? provider.getPackageName() : "android", icon),
					type, provider);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The system provider's number, or -1 for an app's provider. */
	public static int systemProviderId(ComponentName provider) {
		return SYSTEM_PACKAGE.equals(provider.getPackageName()) ? Integer.parseInt(provider.getClassName()) : -1;
	}
}
