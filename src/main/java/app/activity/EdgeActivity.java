package app.activity;

import app.compat.ScheduleController;
import app.settings.WindowSetup;
import app.splash.Api31WindowSetup;

import android.os.Build;
import android.os.Bundle;

public abstract class EdgeActivity extends ScheduleController {
    /**
     * The window setup must run before super.onCreate. API 31 and above use the Api31 variant.
     */
    @Override
    public void onCreate(Bundle bundle) {
        (Build.VERSION.SDK_INT >= 31 ? new Api31WindowSetup(this) : new WindowSetup(this)).apply();
        super.onCreate(bundle);
    }
}
