/*
 * Caches one WeatherData per provider name and feature number. The data is stored as a
 * Parcel-marshalled file in the app's private files directory. Its save time and position go in a
 * private SharedPreferences store, under keys that end in the same "provider_features" name. save
 * serialises through toBytes and writes through saveFile, and only after a successful write does
 * it record the timestamp, latitude and longitude with one editor. load reads those values back,
 * rejects an entry that is too old or too far from the requested point, and otherwise unmarshals
 * the file through loadFile. Caught I/O and parcel exceptions are printed and become null or
 * false.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.cache;

import app.weather.model.WeatherData;


import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class WeatherLocalCache {
	
	/**
	 * Passed as timeoutTime, this makes the age test in load never pass, because an elapsed
	 * millisecond count cannot exceed Long.MAX_VALUE.
	 */
	public final static long CACHE_UNLIMITED_TIME = Long.MAX_VALUE;
	/**
	 * Passed as timeoutDistance, this makes the distance test never pass, because the distance is
	 * truncated to an int and cannot exceed Integer.MAX_VALUE.
	 */
	public final static int CACHE_UNLIMITED_DISTANCE = Integer.MAX_VALUE;
	
	/**
	 * Each prefix is joined to the "provider_features" name, so each provider and feature pair has
	 * its own timestamp, coordinates and file. For example, the timestamp key is
	 * "weather_timestamp_" + "prov_3".
	 */
	private final static String WEATHER_TIMESTAMP_KEY = "weather_timestamp_";
	private final static String WEATHER_LATITUDE_KEY = "weather_latitude_";
	private final static String WEATHER_LONGITUDE_KEY = "weather_longitude_";
	private final static String WEATHER_FILENAME_KEY = "weather_filename_";
	
	/**
	 * Location.distanceBetween writes the distance in metres into distance[0]. The cast drops the
	 * fraction, so 1234.9 m becomes 1234.
	 */
	private int getDistanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude){
		float[] distance = new float[1];
		distance[0] = 0;
		Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, distance);
		return (int)distance[0];
	}
	
	/**
	 * Coordinates are stored as floats, and -1 means nothing was saved. load treats a stored -1 as
	 * "no position" and then skips the distance check.
	 */
	private double getLatitude(Context context, String filename){
		return getSharedPreferences(context).getFloat(WEATHER_LATITUDE_KEY + filename, -1);
	}
	
	private double getLongitude(Context context, String filename){
		return getSharedPreferences(context).getFloat(WEATHER_LONGITUDE_KEY + filename, -1);
	}
	
	/**
	 * All entries share one private preferences file, named after this class.
	 */
	private SharedPreferences getSharedPreferences(Context context){
		return context.getSharedPreferences(WeatherLocalCache.class.getName(), Context.MODE_PRIVATE);
	}
	
	private SharedPreferences.Editor getSharedPreferencesEditor(Context context){
		return getSharedPreferences(context).edit();
	}
	
	private long getTime(){
		return (new Date()).getTime();
	}
	
	/**
	 * Returns -1 when this entry was never saved, and load then skips its age check.
	 */
	private long getTimestamp(Context context, String filename){
		return getSharedPreferences(context).getLong(WEATHER_TIMESTAMP_KEY + filename, -1);
	}
	
	/**
	 * Returns null if filename is null, the file is missing, the read throws or unmarshalling
	 * throws. openFileInput opens by bare name in the same directory that getFilesDir points to,
	 * so it reaches the file that was checked with exists().
	 */
	private WeatherData loadFile(Context context, String filename){
		byte[] bytes = null;	
		if ((filename != null)){
			final File file = new File(context.getFilesDir(), WEATHER_FILENAME_KEY + filename);
			if(file.exists()){
				FileInputStream stream = null;
				// The whole file is read with a single read call into a buffer sized from
				// file.length().
				int length = (int) file.length();
				bytes = new byte[length];
				try {
					stream = context.openFileInput(file.getName());
					stream.read(bytes, 0, length);
				} catch (Exception e) {
					e.printStackTrace();
					bytes = null;
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		WeatherData data = null;
		if(bytes != null){
			try{
				Parcel p = Parcel.obtain();
				p.unmarshall(bytes, 0, bytes.length);
				// unmarshall leaves the position at the end of the data, so it must be reset
				// before createFromParcel can read from the start.
				p.setDataPosition(0);
				data = WeatherData.CREATOR.createFromParcel(p);
				p.recycle();
			} catch(Exception e){
				e.printStackTrace();
				data = null;
			}
		}
		return data;
		
	}
	
	/**
	 * openFileOutput in MODE_PRIVATE replaces any earlier file with the same name. The result is
	 * true once write returns, even if close then fails.
	 */
	private boolean saveFile(Context context, byte bytes[], String filename){
		if(bytes == null) return false;
		boolean success = false;		
		FileOutputStream fileOutputStream = null; 
		try {
			fileOutputStream = context.openFileOutput(WEATHER_FILENAME_KEY + filename, Context.MODE_PRIVATE);
			fileOutputStream.write(bytes);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
	
	/**
	 * The (float) cast keeps about seven significant digits, which is less precise than the double
	 * that was passed in.
	 */
	private void saveLatitude(SharedPreferences.Editor sharedPreferencesEditor, String filename, double latitude){		
		sharedPreferencesEditor.putFloat(WEATHER_LATITUDE_KEY + filename, (float)latitude);
	}
		
	private void saveLongitude(SharedPreferences.Editor sharedPreferencesEditor, String filename, double longitude){
		sharedPreferencesEditor.putFloat(WEATHER_LONGITUDE_KEY + filename, (float)longitude);
	}
	
	/**
	 * Records the time of saving, not a time taken from the weather data. load measures age from
	 * this value.
	 */
	private void saveTimestamp(SharedPreferences.Editor sharedPreferencesEditor, String filename){
		sharedPreferencesEditor.putLong(WEATHER_TIMESTAMP_KEY + filename, getTime());
	}
	
	/**
	 * Returns the marshalled parcel bytes, or null if writeToParcel or marshall throws. save then
	 * stops before touching any file.
	 */
	private byte[] toBytes(Parcelable model){
		byte[] bytes = null;
		try{
			Parcel p = Parcel.obtain();
			model.writeToParcel(p,0);
			p.setDataPosition(0);
			bytes = p.marshall();
			p.recycle();	
		}
		catch(Exception e){
			e.printStackTrace();
			bytes = null;
		}
		return bytes;
	}
		
	/**
	 * Builds the same "provider_features" name that save uses, so both address the same cache
	 * entry. A timeoutTime or timeoutDistance of zero or less turns that check off.
	 */
	public WeatherData load(Context context, double latitude, double longitude, long timeoutTime, int timeoutDistance, String providerName, int weatherFeatures){
		String filename = providerName + "_" + weatherFeatures;
		long timestamp = getTime();
		long modelTimestamp = getTimestamp(context, filename);
		double modelLatitude = getLatitude(context, filename);
		double modelLongitude = getLongitude(context, filename);
		
		Log.i(WeatherLocalCache.class.getName(), "load() filename: " + filename);
		Log.i(WeatherLocalCache.class.getName(), "load() timestamp: " + timestamp);
		Log.i(WeatherLocalCache.class.getName(), "load() modelTimestamp: " + modelTimestamp);
		Log.i(WeatherLocalCache.class.getName(), "load() timeout: " + TimeUnit.MILLISECONDS.toMinutes(timeoutTime) + " minutes");
		Log.i(WeatherLocalCache.class.getName(), "load() (timestamp - modelTimestamp): " + TimeUnit.MILLISECONDS.toMinutes(timestamp - modelTimestamp) + " minutes");
		Log.i(WeatherLocalCache.class.getName(), "load() (timestamp - modelTimestamp) > timeout: " + ((timestamp - modelTimestamp) > timeoutTime));
		
		// The age check runs only when a timestamp exists. For example, with a 1,800,000 ms (30
		// min) limit, an entry saved 2,000,000 ms ago returns null. With no timestamp the file is
		// still read if it exists.
		if((modelTimestamp != -1) && (timeoutTime > 0) && ((timestamp - modelTimestamp) > timeoutTime)){	
			Log.i(WeatherLocalCache.class.getName(), "load(): Error: Cached file timeout.");
			return null;
		}
		// Example: with a limit of 5000 m and the cached point 6 km from the requested one, 6000 >
		// 5000, so null is returned.
		if((modelLatitude != -1) && (modelLongitude != -1)){
			if((timeoutDistance > 0) && (getDistanceBetween(modelLatitude, modelLongitude, latitude, longitude) > timeoutDistance)){	
				Log.i(WeatherLocalCache.class.getName(), "load() Error: Cached file invalid distance.");
				return null;
			}
		}
		WeatherData data = loadFile(context, filename);
		if(data == null){
			Log.i(WeatherLocalCache.class.getName(), "load() Error: Cached file not exists.");
		}
		return data;
	}
	
	/**
	 * Metadata is written only after the file write succeeds. A failed write therefore leaves the
	 * previous timestamp and position unchanged. editor.apply() commits asynchronously.
	 */
	public boolean save(Context context, WeatherData weatherData, double latitude, double longitude, String providerName, int weatherFeatures){
		byte[] bytes = toBytes(weatherData);
		// This logs the array reference, not its contents.
		Log.i(WeatherLocalCache.class.getName(), "save() bytes: " + bytes);
		if(bytes == null){
			return false;
		}
		String filename = providerName + "_" + weatherFeatures;
		boolean success = saveFile(context, bytes, filename);
		Log.i(WeatherLocalCache.class.getName(), "save(" + success + ") filename: " + filename + " latitude: " + latitude + " longitude: " + longitude + " providerName: " + providerName + " weatherFeatures: " + weatherFeatures);
		if(success){
			SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
			saveTimestamp(editor, filename);
			saveLatitude(editor, filename, latitude);
			saveLongitude(editor, filename, longitude);
			editor.apply();
		}
		else{
			Log.i(WeatherLocalCache.class.getName(), "save() Error: File not saved.");
		}
		return success;	
	}
}
