/*
 * Blocking HTTP helpers built on OkHttp: one downloads and decodes an image, the other fetches and
 * parses a JSON object, both normalising the address through toURL. Each call creates a fresh
 * client and forces a network fetch, and failures are logged and reported as null.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import org.json.JSONObject;

public class NetworkLoader
{
	public static Bitmap loadBlockingBitmap(String urlString,BitmapFactory.Options options,boolean enableDebug,boolean retryOnConnectionFailure)
	{
		Bitmap bitmap = null;

		BufferedInputStream bis = null;

		OkHttpClient okHttpClient = new OkHttpClient();
		// Retrying on connection failure is the caller's choice here; the JSON loader keeps the
		// client default.
		okHttpClient.setRetryOnConnectionFailure(retryOnConnectionFailure);
		if (enableDebug)
		{
			okHttpClient.networkInterceptors().add(new StethoInterceptor());
		}

		try
		{
			Request request = new Request.Builder().cacheControl(CacheControl.FORCE_NETWORK).url(toURL(urlString)).build();
			Response response = okHttpClient.newCall(request).execute();
			ResponseBody responseBody = response.body();

			bis = new BufferedInputStream(responseBody.byteStream());
			bitmap = BitmapFactory.decodeStream(bis,null,options);

			responseBody.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (bis != null)
			{
				try
				{
					bis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	public static URL toURL(String url)
	{
		URL result = null;

		try
		{
			URL correctUrl = new URL(url);
			URI uri = new URI(correctUrl.getProtocol(),correctUrl.getUserInfo(),correctUrl.getHost(),correctUrl.getPort(),correctUrl.getPath(),correctUrl.getQuery(),correctUrl.getRef());
			// The multi-argument URI constructor percent-encodes illegal characters, including the
			// % of an existing escape; the replaceAll undoes that double encoding. For example the
			// path "a b%20c" becomes "a%20b%2520c" and then "a%20b%20c".
			result = new URL(uri.toString().replaceAll("%25([0-9A-Fa-f]{2})","%$1"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	public static JSONObject loadBlockingJSON(String urlString,boolean enableDebug)
	{
		JSONObject jsonObject = null;

		OkHttpClient okHttpClient = new OkHttpClient();
		if (enableDebug)
		{
			okHttpClient.networkInterceptors().add(new StethoInterceptor());
		}

		try
		{
			Request request = new Request.Builder().cacheControl(CacheControl.FORCE_NETWORK).url(toURL(urlString)).build();
			Response response = okHttpClient.newCall(request).execute();
			ResponseBody responseBody = response.body();
			// The whole body is read as text; a body that is not a JSON object throws and the
			// method returns null.
			jsonObject = new JSONObject(responseBody.string());
			responseBody.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return jsonObject;
	}

}
