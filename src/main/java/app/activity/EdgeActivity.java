package app.activity;

import androidx.activity.ComponentActivity;
import androidx.core.splashscreen.SplashScreen;

import android.os.Bundle;

public abstract class EdgeActivity extends ComponentActivity {
    /**
     * The splash screen must be installed before super.onCreate. API 31 and above use the Api31 variant.
     */
    @Override
    public void onCreate(Bundle bundle) {
        SplashScreen.installSplashScreen(this);
        super.onCreate(bundle);
    }
}
