/*
 * Resolves names to files in the app's private files or cache directory and checks existence and
 * age; isCacheSessionExpired compares a file's age in milliseconds against a validity window.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.content.Context;

import java.io.File;

public class FileUtils
{
	public static boolean isExists(Context context,String filename)
	{
		File file = getFileFromFilesDir(context,filename);
		return file.exists();
	}

	public static long lastModifiedSinceNow(Context context,String filename)
	{
		File file = getFileFromFilesDir(context,filename);
		// File.lastModified gives 0 for a missing file, which is returned as an age of 0.
		return ((file.lastModified() != 0) ? (System.currentTimeMillis() - file.lastModified()) : 0);
	}

	public static boolean isCacheSessionExpired(Context context,String filename,long cacheValidityRange)
	{
		long lastModifiedSinceNow = lastModifiedSinceNow(context,filename);
		// A missing file counts as expired; with a 3,600,000 ms window, a file written two hours
		// ago (7,200,000 ms) is expired.
		return ((lastModifiedSinceNow == 0) || (lastModifiedSinceNow > cacheValidityRange));
	}

	public static File getFileFromCacheDir(Context context,String filename)
	{
		return (new File(context.getCacheDir(),filename));
	}

	public static File getFileFromFilesDir(Context context,String filename)
	{
		return (new File(context.getFilesDir(),filename));
	}
}
