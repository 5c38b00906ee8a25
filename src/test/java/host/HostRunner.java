package host;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Properties;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Robolectric as the app's Android host. The watch and the phone are two programs of one package, with one set of
 * resources: a test class marked {@code @HostRunner.Phone} (or a start with -Dhost.app=phone) runs under the phone's
 * manifest, any other under the watch's, on a watch screen (the {@code watch} UI mode, as a watch's resources
 * are chosen) unless the test says otherwise.
 */
public class HostRunner extends RobolectricTestRunner {
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Phone {
	}

	private final boolean phone;

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		phone = testClass.isAnnotationPresent(Phone.class) || "phone".equals(System.getProperty("host.app"));
	}

	@Override
	protected Config buildGlobalConfig() {
		Config config = super.buildGlobalConfig();
		return phone ? config : new Config.Builder(config).setQualifiers("watch").build();
	}

	/** Play services' data layer, as the host gives it (DataLayer). */
	@Override
	protected Class<?>[] getExtraShadows(FrameworkMethod method) {
		Class<?>[] shadows = super.getExtraShadows(method);
		Class<?>[] all = java.util.Arrays.copyOf(shadows, shadows.length + DataLayer.SHADOWS.length);
		System.arraycopy(DataLayer.SHADOWS, 0, all, shadows.length, DataLayer.SHADOWS.length);
		return all;
	}

	@Override
	protected Properties getBuildSystemApiProperties() {
		Properties properties = super.getBuildSystemApiProperties();
		if (phone) {
			properties = (Properties) properties.clone();
			properties.setProperty("android_merged_manifest",
					properties.getProperty("android_merged_manifest").replace("src/main/AndroidManifest.xml", "src/main/phone/AndroidManifest.xml"));
			properties.setProperty("android_resource_apk",
					properties.getProperty("android_resource_apk").replace("resources.apk", "resources-phone.apk"));
		}
		return properties;
	}
}
