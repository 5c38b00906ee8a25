/*
 * Hands out shared Roboto typefaces by family name and style, creating each one lazily. Each
 * create method builds its Typeface on the first call, keeps it in its own static field, and
 * returns that same instance on every later call. Styles are requested with Typeface.NORMAL or
 * Typeface.BOLD.
 */
package mobi.cylerix.instaweather.watchface.common;

import android.graphics.Typeface;

public final class RobotoFontFamily {
	/**
	 * Family names passed to Typeface.create; the condensed and regular names each back two cached
	 * faces, one normal and one bold.
	 */
	public static final String ROBOTO_CONDENSED = "sans-serif-condensed";
	public static final String ROBOTO_CONDENSED_LIGHT = "sans-serif-condensed-light";
	public static final String ROBOTO_LIGHT = "sans-serif-light";
	public static final String ROBOTO_THIN = "sans-serif-thin";
	public static final String ROBOTO_REGULAR = "sans-serif";
	public static final String ROBOTO_MEDIUM = "sans-serif-medium";
	
	/**
	 * Each cache field stays null until its create method is first called, and is never cleared
	 * afterwards.
	 */
	private static Typeface mRobotoCondensed = null;
	private static Typeface mRobotoCondensedBold = null;
	private static Typeface mRobotoCondensedLight = null;
	private static Typeface mRobotoLight = null;
	private static Typeface mRobotoThin = null;
	private static Typeface mRobotoRegular = null;
	private static Typeface mRobotoRegularBold = null;
	private static Typeface mRobotoMedium = null;

	public static Typeface createRobotoCondensed() {
		if (mRobotoCondensed == null) {
			mRobotoCondensed = Typeface.create(ROBOTO_CONDENSED, Typeface.NORMAL);
		}
		
		return mRobotoCondensed;
	}
	
	public static Typeface createRobotoCondensedBold() {
		// The bold face shares the condensed family name but has its own field, so the normal and
		// bold instances never overwrite each other.
		if (mRobotoCondensedBold == null) {
			mRobotoCondensedBold = Typeface.create(ROBOTO_CONDENSED, Typeface.BOLD);
		}
		
		return mRobotoCondensedBold;
	}
	
	public static Typeface createRobotoCondensedLight() {
		if (mRobotoCondensedLight == null) {
			mRobotoCondensedLight = Typeface.create(ROBOTO_CONDENSED_LIGHT, Typeface.NORMAL);
		}
		
		return mRobotoCondensedLight;
	}
	
	public static Typeface createRobotoLight() {
		if (mRobotoLight == null) {
			mRobotoLight = Typeface.create(ROBOTO_LIGHT, Typeface.NORMAL);
		}
		
		return mRobotoLight;
	}

	public static Typeface createRobotoThin() {
		if (mRobotoThin == null) {
			mRobotoThin = Typeface.create(ROBOTO_THIN, Typeface.NORMAL);
		}
		
		return mRobotoThin;
	}
	
	public static Typeface createRobotoRegular() {
		if (mRobotoRegular == null) {
			mRobotoRegular = Typeface.create(ROBOTO_REGULAR, Typeface.NORMAL);
		}
		
		return mRobotoRegular;
	}
	
	public static Typeface createRobotoRegularBold() {
		// Same family as createRobotoRegular with the BOLD style, cached separately.
		if (mRobotoRegularBold == null) {
			mRobotoRegularBold = Typeface.create(ROBOTO_REGULAR, Typeface.BOLD);
		}
		
		return mRobotoRegularBold;
	}
	
	public static Typeface createRobotoMedium() {
		if (mRobotoMedium == null) {
			mRobotoMedium = Typeface.create(ROBOTO_MEDIUM, Typeface.NORMAL);
		}
		
		return mRobotoMedium;
	}
}
