/*
 * Reads the contents of a Wearable data-layer Asset and returns it either as a decoded Bitmap or
 * as raw bytes. Both public methods take the same path: resolve the asset to a descriptor through
 * DataApi, block up to one minute for the result, read the input stream, then close it. Null comes
 * back when the asset is null or no stream is available. The bitmap method also returns null when
 * the image cannot be decoded, and the byte method returns null when the read fails. Because the
 * call blocks, it needs a connected GoogleApiClient and must run off the main thread.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public final class BitmapUtils {
    public static Bitmap getBitmapFromAsset(GoogleApiClient googleApiClient, Asset asset) {

        Bitmap bitmap;
        if (asset == null) {
            bitmap = null;
        } else {
            // Waits up to one minute for the descriptor. Only the stream is checked afterward, so
            // a result without a stream simply gives null.
            DataApi.GetFdForAssetResult result = Wearable.DataApi.getFdForAsset(
                    googleApiClient, asset).await(1, TimeUnit.MINUTES);

            InputStream inputStream = result.getInputStream();
            if (inputStream == null) {
                bitmap = null;
            } else {
                // decodeStream returns null for data it cannot decode. The stream is closed after
                // decoding, and a close failure is only printed, so the bitmap is still returned.
                bitmap = BitmapFactory.decodeStream(inputStream);
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public static byte[] getBytesFromAsset(GoogleApiClient googleApiClient, Asset asset) {

        byte[] result;
        if (asset == null) {
            result = null;
        } else {
            // Same blocking lookup as getBitmapFromAsset, with the same one-minute limit.
            DataApi.GetFdForAssetResult getFdForAssetResult = Wearable.DataApi.getFdForAsset(
                    googleApiClient, asset).await(1, TimeUnit.MINUTES);

            InputStream inputStream = getFdForAssetResult.getInputStream();
            if (inputStream == null) {
                result = null;
            } else {
                // A null from streamToBytes is passed straight through, and the stream is still
                // closed afterward.
                result = streamToBytes(inputStream);
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }

        return result;
    }

    private static byte[] streamToBytes(InputStream inputStream) {
        // 1024 is only the starting capacity; the output buffer grows as data is written.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);

        byte[] b = new byte[1024];
        int bytesRead;
        byte[] result = null;

        try {
            // Copies chunks of up to 1024 bytes until read returns -1 at end of stream. For
            // example, a 2500-byte stream might arrive as 1024, 1024 and 452 bytes, giving a
            // 2500-byte array.
            while ((bytesRead = inputStream.read(b)) >= 0) {
                byteArrayOutputStream.write(b, 0, bytesRead);
            }
            result = byteArrayOutputStream.toByteArray();
        } catch (IOException ex) {
            // a read failure yields null
        }

        return result;
    }
}
