/*
 * Encodes a bitmap as PNG bytes and wraps them in a Wearable Asset, returning null for a null
 * bitmap.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.graphics.Bitmap;

import com.google.android.gms.wearable.Asset;

import java.io.ByteArrayOutputStream;

public final class AssetUtils
{
	public static Asset createAssetFromBitmap(Bitmap bitmap)
	{
		Asset result = null;

		if (bitmap != null)
		{
			final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG,100,byteStream);
			result = Asset.createFromBytes(byteStream.toByteArray());
			try
			{
				byteStream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}
}
