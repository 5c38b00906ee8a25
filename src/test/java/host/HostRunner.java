/*
 * Picks the app's manifest and resources for each test class and adds the host's own shadows to
 * those Robolectric loads. The phone-or-watch choice is made once in the constructor.
 * getBuildSystemApiProperties then swaps the watch's manifest and resource file paths for the
 * phone's.
 */
package host;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Properties;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric as the app's Android host. The watch and the phone are two programs of one package, with one set of
 * resources: a test class marked {@code @HostRunner.Phone} (or a start with -Dhost.app=phone) runs under the phone's
 * manifest, any other under the watch's (a test that needs the watch's resources asks for the {@code watch}
 * qualifier, as ./start does).
 */
public class HostRunner extends RobolectricTestRunner {
	/**
	 * Runtime retention is what lets the constructor see the mark with isAnnotationPresent; the
	 * mark is read on the test class only.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Phone {
	}

	private final boolean phone;

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// Either the mark or the system property is enough; with neither, the tests run as the
		// watch.
		phone = testClass.isAnnotationPresent(Phone.class) || "phone".equals(System.getProperty("host.app"));
	}

	/** Play services' data layer and map, as the host gives them (DataLayer, Maps), and the platform's GIF decoder (GifMovie). */
	@Override
	protected Class<?>[] getExtraShadows(FrameworkMethod method) {
		Class<?>[] shadows = super.getExtraShadows(method);
		// Makes room for the runner's own shadows, both host lists and one more slot, which
		// GifMovie takes at the end.
		Class<?>[] all = java.util.Arrays.copyOf(shadows, shadows.length + DataLayer.SHADOWS.length + Maps.SHADOWS.length + 1);
		System.arraycopy(DataLayer.SHADOWS, 0, all, shadows.length, DataLayer.SHADOWS.length);
		System.arraycopy(Maps.SHADOWS, 0, all, shadows.length + DataLayer.SHADOWS.length, Maps.SHADOWS.length);
		all[all.length - 1] = GifMovie.class;
		return all;
	}

	@Override
	protected Properties getBuildSystemApiProperties() {
		Properties properties = super.getBuildSystemApiProperties();
		if (phone) {
			// The changes are made in a copy, so the properties object the parent returned keeps
			// the watch's paths.
			properties = (Properties) properties.clone();
			// Both properties must be present, because a null from getProperty would fail here; a
			// path that lacks the watch's part is left unchanged by replace.
			properties.setProperty("android_merged_manifest",
					properties.getProperty("android_merged_manifest").replace("src/main/AndroidManifest.xml", "src/main/phone/AndroidManifest.xml"));
			properties.setProperty("android_resource_apk",
					properties.getProperty("android_resource_apk").replace("resources.apk", "resources-phone.apk"));
		}
		return properties;
	}
}
