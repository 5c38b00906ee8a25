/*
 * Reacts to the camera's new-picture broadcast by turning the new photo into a background image of
 * at most 400 by 400 and storing it through MobileSettings. onReceive proceeds only when the
 * setting allows it and storage read permission is held; without permission it shows a toast. It
 * accepts only the broadcast action that matches the platform level. processPicture reads the path
 * and orientation from the media store and decodes the image twice, bounds first and then a
 * subsampled RGB_565 bitmap. It rotates the bitmap upright and, when both sides exceed 400, scales
 * the shorter side to 400 and center-crops the longer one.
 */
package mobi.cylerix.instaweather.watchface.receivers;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.common.utils.PermissionUtils;

public class NewPictureReceiver extends BroadcastReceiver {
    /**
     * Evaluated once when the class loads; it picks which of the two broadcast actions below is
     * accepted.
     */
    private static final boolean isIceCreamSandwichOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MobileSettings.canUseNewPhotoActionInPhotoBackground()) {
            boolean hasPermission = PermissionUtils.hasSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!hasPermission) {
                // Without storage read permission the picture cannot be opened, so the user is
                // told instead.
                Toast.makeText(context, R.string.toast_permission_storage_not_allowed_for_camera, Toast.LENGTH_LONG).show();
            } else {
                String action = intent.getAction();

                // newer APIs
                if (isIceCreamSandwichOrLater && action.equals("android.hardware.action.NEW_PICTURE")) {
                    Uri uri = intent.getData();
                    // A missing data URI is passed on; processPicture ignores null.
                    processPicture(context, uri);
                }

                // older APIs
                if (!isIceCreamSandwichOrLater && action.equals("com.android.camera.NEW_PICTURE")) {
                    Uri uri = intent.getData();
                    processPicture(context, uri);
                }
            }
        }
    }

    private void processPicture(Context context, Uri uri) {
        if (uri != null) {
            ContentResolver resolver = context.getContentResolver();

            String fileFullPath = null;
            int orientation = 0;

            String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION};

            Cursor cursor = null;
            try {
                // Query failures are logged and leave the path null and orientation 0, so the
                // image is still decoded, just unrotated.
                cursor = resolver.query(uri, projection, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            if (columnIndex != -1) {
                                fileFullPath = cursor.getString(columnIndex);
                            }

                            columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                            if (columnIndex != -1) {
                                orientation = cursor.getInt(columnIndex);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }

            String filename;
            // The stored name is the file path when the media store gave one, otherwise the URI
            // text.
            if (fileFullPath != null) {
                filename = fileFullPath;
            } else {
                filename = uri.toString();
            }

            InputStream stream;

            // check dimensions
            try {
                stream = resolver.openInputStream(uri);
                if (stream == null) {
                    return;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (SecurityException e) {
                e.printStackTrace();
                return;
            }

            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions into outWidth and outHeight without
            // allocating pixels; the stream is then spent, so it is reopened for the real decode.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, o);

            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // get scale
            int sampleFactor = 1;
            int width = 400;
            int height = 400;
            // Doubles the sample factor while halving again would keep both sides at least 400,
            // e.g. 4000 by 3000 goes 1 to 2 to 4 and stops, since 3000 / 4 / 2 = 375 is under 400.
            while (o.outWidth / sampleFactor / 2 >= width && o.outHeight / sampleFactor / 2 >= height) {
                sampleFactor *= 2;
            }

            // decode bitmap with inSampleSize set
            o.inSampleSize = sampleFactor;
            o.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel, half of the default ARGB_8888, at the cost of
            // alpha; dithering softens the lost color depth.
            o.inPreferredConfig = Bitmap.Config.RGB_565;
            o.inDither = true;

            try {
                stream = resolver.openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            Bitmap bitmap;

            bitmap = BitmapFactory.decodeStream(stream, null, o);

            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // Orientation from the media store is in degrees; the bitmap is redrawn rotated
                // with filtering, and the unrotated one is recycled.
                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.preRotate(orientation);
                    Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    bitmap = tmp;
                }

                // check if the image needs to be scaled
                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();

                // Only images larger than 400 on both sides are scaled and cropped; e.g. 600 by
                // 300 is stored as decoded.
                if (imageWidth > width && imageHeight > height) {
                    float fwidth, fheight, factor;
                    fwidth = (float) imageWidth;
                    fheight = (float) imageHeight;
                    factor = fwidth / fheight;
                    // Scales so the shorter side becomes 400 and the aspect ratio is kept, e.g. a
                    // 1000 by 750 decode has factor 1.333 and becomes 533 by 400, while 750 by
                    // 1000 becomes 400 by 533; a square goes straight to 400 by 400.
                    if (imageWidth < imageHeight) {
                        fheight = width / factor;
                        fwidth = width;
                    } else if (imageWidth > imageHeight) {
                        fwidth = height * factor;
                        fheight = height;
                    } else {
                        fwidth = width;
                        fheight = height;
                    }

                    int targetWidth = (int) fwidth;
                    int targetHeight = (int) fheight;
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                    bitmap.recycle();
                    bitmap = scaledBitmap;

                    // Reads the actual size back, since the float-to-int truncation above decides
                    // it.
                    targetWidth = bitmap.getWidth();
                    targetHeight = bitmap.getHeight();

                    // need crop
                    if (targetWidth > width || targetHeight > height) {
                        // Cuts an even margin from each end of the longer dimension, e.g. 533 by
                        // 400 gives cropX = 133 >> 1 = 66 and cropY = 0, leaving 400 by 400.
                        int cropX = (targetWidth - width) >> 1;
                        int cropY = (targetHeight - height) >> 1;
                        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, cropX, cropY, width, height);
                        bitmap.recycle();
                        bitmap = croppedBitmap;
                    }
                }

                // Each intermediate bitmap was recycled as it was replaced, so only the final one
                // is handed over.
                MobileSettings.storePhotoBackground(bitmap, filename);
            }
        }
    }
}
