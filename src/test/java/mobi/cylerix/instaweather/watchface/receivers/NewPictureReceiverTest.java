/*
 * Calls NewPictureReceiver directly with the camera's new-picture broadcast for a PNG written into
 * a temporary folder. It then checks through MobileSettings whether the picture became the photo
 * background. Read permission is granted in both tests, so only the MobileSettings switch decides
 * the outcome.
 */
package mobi.cylerix.instaweather.watchface.receivers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;

/**
 * A new camera picture becomes the watch face's photo background, when the setting is on and the
 * storage may be read.
 */
@host.HostRunner.Phone
@RunWith(host.HostRunner.class)
public class NewPictureReceiverTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Intent newPicture() throws Exception {
        // A 600x500 PNG filled with one opaque colour gives the receiver a real image to decode.
        // The intent carries it as a file URI.
        File picture = folder.newFile("picture.png");
        Bitmap bitmap = Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent("android.hardware.action.NEW_PICTURE", Uri.fromFile(picture));
    }

    @Test
    public void aNewPictureBecomesThePhotoBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the switch on and the permission granted, the receiver stores the picture as the
        // background.
        MobileSettings.setCanUseNewPhotoActionInPhotoBackground(true);

        new NewPictureReceiver().onReceive(app, newPicture());

        assertTrue(MobileSettings.hasPhotoBackground());
    }

    @Test
    public void withoutTheSettingThePictureIsLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MobileSettings.setCanUseNewPhotoActionInPhotoBackground(false);
        // Any background left from an earlier test is deleted first, so a false result can only
        // mean the receiver skipped the picture.
        MobileSettings.deletePhotoBackground();

        new NewPictureReceiver().onReceive(app, newPicture());

        assertFalse(MobileSettings.hasPhotoBackground());
    }
}
