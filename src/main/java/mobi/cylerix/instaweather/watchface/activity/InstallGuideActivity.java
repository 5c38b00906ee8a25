/*
 * Shows a one-screen install guide and, when its OK button is tapped, turns off the guide flag in
 * MobileSettings and hands control to MainActivity.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;

public class InstallGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_guide);

        // From Marshmallow on, the layout's default picture and text are replaced with the
        // Marshmallow variants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((ImageView) findViewById(R.id.image_view)).setImageResource(R.drawable.app_install_m);
            ((TextView) findViewById(R.id.text_view)).setText(R.string.app_install_guide_body_m);
        }

        // Window.setStatusBarColor exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        View view = findViewById(R.id.button_ok);
        // The lookup is null-checked, so a layout without button_ok still loads.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitToMainActivity();
                }
            });
        }
    }

    private void exitToMainActivity() {
        // The flag is cleared before leaving so the guide is not offered again. The extra tells
        // MainActivity it was reached from here, and finish takes the guide off the back stack.
        MobileSettings.setCanStartInstallGuide(false);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("InstallGuideActivity.INTENT_EXTRA_EXIT_FROM_INSTALL_GUIDE", true);
        startActivity(intent);
        finish();
    }
}
