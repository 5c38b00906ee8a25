/*
 * Shows a small watch menu of round buttons that changes the radar map: two zoom buttons, five
 * radar-type buttons and a refresh button. onCreate loads the stored settings, falling back to a
 * fresh SettingsVO. Once the stub has inflated its layout, it styles each button and highlights
 * the current radar type. A radar-type or zoom tap that changes something sends a "key=value"
 * string to WearWorkerIntentService through setSetting. It then shows an optional toast,
 * broadcasts a please-wait event and closes the activity. A tap that would change nothing only
 * closes it.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WatchViewStub;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.events.ShowPleaseWaitEvent;
import mobi.cylerix.instaweather.watchface.events.UpdateSettingsFromWearableEvent;
import mobi.cylerix.instaweather.watchface.services.WearWorkerIntentService;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.WearNotificationUtils;

public class WearRadarSettingsActivity extends WearableActivity {

    /**
     * Border widths passed to setCircleBorderWidth. A highlighted button gets the thicker ring,
     * and the radius in onCreate subtracts the normal width twice.
     */
    private static final int NORMAL_CIRCLE_WIDTH = 2;
    private static final int SELECTED_CIRCLE_WIDTH = 4;
    /**
     * Last toast shown, kept so the next call can cancel it before showing another.
     */
    private Toast mToast;
    private SettingsVO mSettings;
    /**
     * Read from resources in onCreate. Highlighted buttons use it for both icon tint and border,
     * and all other buttons use mColorNormal (white).
     */
    private int mColorSelected;
    private int mColorNormal = Color.WHITE;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Resources resources = getResources();
        mColorSelected = resources.getColor(R.color.color_ripple);

        // loadSettings may give null. Replacing it with defaults here means mSettings is non-null
        // from here until onDestroy clears it.
        mSettings = WearSettings.loadSettings();
        if(mSettings == null)
            mSettings = new SettingsVO();
        super.onCreate(savedInstanceState);

        // The stub inflates its real layout later. Until the listener below runs, the findViewById
        // getters return null, which is why setButtonSelected and setButtonNormal check for null.
        setContentView(R.layout.activity_wear_radar_settings);
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(final WatchViewStub stub) {
                CircledImageView btn;
                btn = (CircledImageView) stub.findViewById(R.id.button_radar_scale_in);
                // Half the scale-in button's layout width minus two normal stroke widths, e.g.
                // width 80 gives 40 - 2 - 2 = 36. The same radius is reused for every button.
                int radius = (btn.getLayoutParams().width >> 1) - NORMAL_CIRCLE_WIDTH - NORMAL_CIRCLE_WIDTH;
                styleButton(btn, R.drawable.ic_plus, radius, NORMAL_CIRCLE_WIDTH);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRadarScaleIn();
                    }
                });

                btn = (CircledImageView) stub.findViewById(R.id.button_radar_scale_out);
                styleButton(btn, R.drawable.ic_minus, radius, NORMAL_CIRCLE_WIDTH);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRadarScaleOut();
                    }
                });

                btn = (CircledImageView) stub.findViewById(R.id.button_radar_type_rain);
                styleButton(btn, R.drawable.ic_weather_pouring, radius, NORMAL_CIRCLE_WIDTH);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRadarTypeRain();
                    }
                });

                btn = (CircledImageView) stub.findViewById(R.id.button_radar_type_ir);
                styleButton(btn, R.drawable.ic_eye_off, radius, NORMAL_CIRCLE_WIDTH);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRadarTypeIR();
                    }
                });

                btn = (CircledImageView) stub.findViewById(R.id.button_radar_type_visible);
                styleButton(btn, R.drawable.ic_eye, radius, NORMAL_CIRCLE_WIDTH);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRadarTypeVisible();
                    }
                });

                btn = (CircledImageView) stub.findViewById(R.id.button_radar_type_rain_sat_visible);
                styleButton(btn, R.drawable.ic_radar_rain_vis, radius, NORMAL_CIRCLE_WIDTH);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRadarTypeRainSatVisible();
                    }
                });

                btn = (CircledImageView) stub.findViewById(R.id.button_radar_type_rain_sat_ir);
                styleButton(btn, R.drawable.ic_radar_rain_ir, radius, NORMAL_CIRCLE_WIDTH);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRadarTypeRainSatIR();
                    }
                });

                btn = (CircledImageView) stub.findViewById(R.id.button_radar_refresh);
                styleButton(btn, R.drawable.ic_refresh, radius, NORMAL_CIRCLE_WIDTH);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRadarRefresh();
                    }
                });

                // With no stored radar type, setSelectedRadarType(null) highlights the rain button
                // as the default.
                if(mSettings != null)
                    setSelectedRadarType(mSettings.getRadarType());
                else
                    setSelectedRadarType(null);
            }
        });
    }

    /**
     * Gives a button its unselected look. The pressed radius equals the normal radius, so the
     * circle keeps its size when tapped.
     */
    private void styleButton(CircledImageView btn, @DrawableRes int imgRes, int radius, int stroke) {
        btn.setImageResource(imgRes);
        btn.setImageTint(mColorNormal);
        btn.setCircleBorderColor(mColorNormal);
        btn.setCircleBorderWidth(stroke);
        btn.setCircleRadius(radius);
        btn.setCircleRadiusPressed(radius);
        btn.setCircleHidden(false);
    }

    /**
     * Builds "key=value|<standalone extra>=false". For example, setSetting("setMapZoom", "12")
     * gives
     * "setMapZoom=12|mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE=false". The
     * same change also goes out as an UpdateSettingsFromWearableEvent.
     */
    private void setSetting(String setting, String value) {
        String settingString = setting + "=" + value + "|mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE=" + String.valueOf(false);
        Intent intent = new Intent(getApplicationContext(), WearWorkerIntentService.class);
        intent.setAction("intent_action_update_settings_from_wearable");
        intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_SERIALIZED_SETTINGS", settingString);
        intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE", false);
        startService(intent);
        BroadcastManager.sendBroadcast(new UpdateSettingsFromWearableEvent(setting, value));
    }

    /**
     * Highlights exactly one of the five radar-type buttons and resets the other four. A null type
     * selects rain. A string matching none of the five leaves every button as it was. For example,
     * "radar_sattelite_visible" highlights only the visible-satellite button.
     */
    private void setSelectedRadarType(String radarType) {
        if(radarType != null) {
            if (radarType.equals("radar_rain")) {
                setButtonSelected(getButtonRadarTypeRain());
                setButtonNormal(getButtonRadarTypeIR());
                setButtonNormal(getButtonRadarTypeVisible());
                setButtonNormal(getButtonRadarTypeRainSatVisibile());
                setButtonNormal(getButtonRadarTypeRainSatIR());
            }
            else if (radarType.equals("radar_sattelite_infrared")) {
                setButtonNormal(getButtonRadarTypeRain());
                setButtonSelected(getButtonRadarTypeIR());
                setButtonNormal(getButtonRadarTypeVisible());
                setButtonNormal(getButtonRadarTypeRainSatVisibile());
                setButtonNormal(getButtonRadarTypeRainSatIR());
            }
            else if (radarType.equals("radar_sattelite_visible")) {
                setButtonNormal(getButtonRadarTypeRain());
                setButtonNormal(getButtonRadarTypeIR());
                setButtonSelected(getButtonRadarTypeVisible());
                setButtonNormal(getButtonRadarTypeRainSatVisibile());
                setButtonNormal(getButtonRadarTypeRainSatIR());
            }
            else if (radarType.equals("radar_rain_sattelite_visible")) {
                setButtonNormal(getButtonRadarTypeRain());
                setButtonNormal(getButtonRadarTypeIR());
                setButtonNormal(getButtonRadarTypeVisible());
                setButtonSelected(getButtonRadarTypeRainSatVisibile());
                setButtonNormal(getButtonRadarTypeRainSatIR());
            }
            else if (radarType.equals("radar_rain_sattelite_infrared")) {
                setButtonNormal(getButtonRadarTypeRain());
                setButtonNormal(getButtonRadarTypeIR());
                setButtonNormal(getButtonRadarTypeVisible());
                setButtonNormal(getButtonRadarTypeRainSatVisibile());
                setButtonSelected(getButtonRadarTypeRainSatIR());
            }
        }
        else {
            setButtonSelected(getButtonRadarTypeRain());
            setButtonNormal(getButtonRadarTypeIR());
            setButtonNormal(getButtonRadarTypeVisible());
            setButtonNormal(getButtonRadarTypeRainSatVisibile());
            setButtonNormal(getButtonRadarTypeRainSatIR());
        }
    }

    /**
     * Applies the selected colour and the 4-wide ring. Calling it on a null view does nothing.
     */
    private void setButtonSelected(CircledImageView button) {
        if(button != null) {
            button.setImageTint(mColorSelected);
            button.setCircleBorderColor(mColorSelected);
            button.setCircleBorderWidth(SELECTED_CIRCLE_WIDTH);
        }
    }

    /**
     * Restores the white tint and the 2-wide ring. Calling it on a null view does nothing.
     */
    private void setButtonNormal(CircledImageView button) {
        if(button != null) {
            button.setImageTint(mColorNormal);
            button.setCircleBorderColor(mColorNormal);
            button.setCircleBorderWidth(NORMAL_CIRCLE_WIDTH);
        }
    }

    /**
     * Each getter looks the view up again by id and returns null before the stub has inflated.
     */
    private CircledImageView getButtonRadarTypeRain()         {return (CircledImageView) findViewById(R.id.button_radar_type_rain);      }
    private CircledImageView getButtonRadarTypeRainSatVisibile() {return (CircledImageView) findViewById(R.id.button_radar_type_rain_sat_visible);      }
    private CircledImageView getButtonRadarTypeRainSatIR()       {return (CircledImageView) findViewById(R.id.button_radar_type_rain_sat_ir);      }
    private CircledImageView getButtonRadarTypeIR()         {return (CircledImageView) findViewById(R.id.button_radar_type_ir);   }
    private CircledImageView getButtonRadarTypeVisible()    {return (CircledImageView) findViewById(R.id.button_radar_type_visible);   }
    private CircledImageView getButtonRadarRefresh()        {return (CircledImageView) findViewById(R.id.button_radar_refresh);}
    private CircledImageView getButtonRadarScaleIn()        {return (CircledImageView) findViewById(R.id.button_radar_scale_in);}
    private CircledImageView getButtonRadarScaleOut()       {return (CircledImageView) findViewById(R.id.button_radar_scale_out);}

    private void onRadarRefresh() {
        // Refresh runs only when the settings report a subscription. Otherwise a buy-subscription
        // notification is sent instead. In both cases the button is highlighted and the activity
        // finishes.
        boolean isPurchased = mSettings != null ? mSettings.hasSubscription() : false;
        if(isPurchased) {
            Context context = getApplicationContext();
            Intent intent = new Intent(context, WearWorkerIntentService.class);
            // Asks the worker service to force a refresh. The please-wait event is broadcast right
            // after starting it.
            intent.setAction("INTENT_ACTION_FORCE_REFRESH");
            context.startService(intent);
            BroadcastManager.sendBroadcast(new ShowPleaseWaitEvent());
        }
        else {
            WearNotificationUtils.sendBuySubscriptionNotification(getApplicationContext());
        }
        setButtonSelected(getButtonRadarRefresh());
        finish();
    }

    /**
     * If visible satellite is already the stored type, the activity just closes. Otherwise it
     * highlights the button, sends the new type through setSetting, shows its label as a toast,
     * broadcasts please-wait and closes.
     */
    private void onRadarTypeVisible() {
        if(mSettings != null && mSettings.getRadarType().equals("radar_sattelite_visible")) {
            finish();
        }
        else {
            setSelectedRadarType("radar_sattelite_visible");
            setSetting("setRadarType", "radar_sattelite_visible");
            showCenteredToast(getString(R.string.pref_radar_satellite_visible));
            // Broadcast after the setting has been handed to the service. finish() then closes the
            // menu, so the highlight is seen only briefly.
            BroadcastManager.sendBroadcast(new ShowPleaseWaitEvent());
            finish();
        }
    }

    /**
     * Follows the same flow as onRadarTypeVisible for the infrared satellite type, with its own
     * label string.
     */
    private void onRadarTypeIR() {
        if(mSettings != null && mSettings.getRadarType().equals("radar_sattelite_infrared")) {
            finish();
        }
        else {
            setSelectedRadarType("radar_sattelite_infrared");
            setSetting("setRadarType", "radar_sattelite_infrared");
            showCenteredToast(getString(R.string.pref_radar_satellite_infrared));
            BroadcastManager.sendBroadcast(new ShowPleaseWaitEvent());
            finish();
        }
    }

    /**
     * Follows the same flow for the rain-only type. Rain is also what setSelectedRadarType shows
     * when the type is null.
     */
    private void onRadarTypeRain() {
        if(mSettings != null && mSettings.getRadarType().equals("radar_rain")) {
            finish();
        }
        else {
            setSelectedRadarType("radar_rain");
            setSetting("setRadarType", "radar_rain");
            showCenteredToast(getString(R.string.pref_radar_rain));
            BroadcastManager.sendBroadcast(new ShowPleaseWaitEvent());
            finish();
        }
    }

    /**
     * Follows the same flow for the combined rain plus visible-satellite type.
     */
    private void onRadarTypeRainSatVisible() {
        if(mSettings != null && mSettings.getRadarType().equals("radar_rain_sattelite_visible")) {
            finish();
        }
        else {
            setSelectedRadarType("radar_rain_sattelite_visible");
            setSetting("setRadarType", "radar_rain_sattelite_visible");
            showCenteredToast(getString(R.string.pref_radar_rain_satellite_visible));
            BroadcastManager.sendBroadcast(new ShowPleaseWaitEvent());
            finish();
        }
    }

    /**
     * Follows the same flow for the combined rain plus infrared-satellite type.
     */
    private void onRadarTypeRainSatIR() {
        if(mSettings != null && mSettings.getRadarType().equals("radar_rain_sattelite_infrared")) {
            finish();
        }
        else {
            setSelectedRadarType("radar_rain_sattelite_infrared");
            setSetting("setRadarType", "radar_rain_sattelite_infrared");
            showCenteredToast(getString(R.string.pref_radar_rain_satellite_infrared));
            BroadcastManager.sendBroadcast(new ShowPleaseWaitEvent());
            finish();
        }
    }

    private void onRadarScaleOut() {
        int zoom = 8;
        String zoomText = getString(R.string.pref_medium);
        // With no settings, the zoom is treated as medium (8).
        int lastZoom = mSettings != null ? mSettings.getMapZoom() : 8;
        // Snap the stored zoom to far (6), medium (8) or near (12)
        if(lastZoom <= 7) {
            lastZoom = 6;
        }
        else if(lastZoom > 7 && lastZoom <= 10) {
            lastZoom = 8;
        }
        else if(lastZoom > 7) {
            lastZoom = 12;
        }

        // Zooming out steps 12 to 8 and 8 to 6. At 6 nothing is sent and the menu just closes. For
        // example, a stored 10 snaps to 8, so 6 is sent with the "far" label.
        if(lastZoom == 12) {
            zoom = 8;
            zoomText = getString(R.string.pref_medium);
        }
        else if(lastZoom == 8) {
            zoom = 6;
            zoomText = getString(R.string.pref_far);
        }
        else if(lastZoom == 6) {
            finish();
            return;
        }

        // Gives brief feedback on the tapped button before finish() closes the menu.
        setButtonSelected(getButtonRadarScaleOut());
        setSetting("setMapZoom", String.valueOf(zoom));
        showCenteredToast(zoomText);
        BroadcastManager.sendBroadcast(new ShowPleaseWaitEvent());
        finish();
    }

    private void onRadarScaleIn() {
        int zoom = 12;
        String zoomText = getString(R.string.pref_medium);
        // With no settings, the zoom is treated as medium (8).
        int lastZoom = mSettings != null ? mSettings.getMapZoom() : 8;
        // Snap the stored zoom to far (6), medium (8) or near (12)
        if(lastZoom <= 7) {
            lastZoom = 6;
        }
        else if(lastZoom > 7 && lastZoom <= 10) {
            lastZoom = 8;
        }
        else if(lastZoom > 7) {
            lastZoom = 12;
        }

        // Zooming in steps 6 to 8 and 8 to 12. At 12 nothing is sent and the menu just closes. For
        // example, a stored 5 snaps to 6, so 8 is sent with the "medium" label, while a stored 11
        // snaps to 12 and closes.
        if(lastZoom == 12) {
            finish();
            return;
        }
        else if(lastZoom == 8) {
            zoom = 12;
            zoomText = getString(R.string.pref_near);
        }
        else if(lastZoom == 6) {
            zoom = 8;
            zoomText = getString(R.string.pref_medium);
        }

        // Sends the new zoom as text, e.g. "setMapZoom=12" when stepping from medium to near.
        setButtonSelected(getButtonRadarScaleIn());
        setSetting("setMapZoom", String.valueOf(zoom));
        showCenteredToast(zoomText);
        BroadcastManager.sendBroadcast(new ShowPleaseWaitEvent());
        finish();
    }

    /**
     * Cancels any earlier toast first, even when the new one is then suppressed. A toast appears
     * only if the settings allow tap tooltips; missing settings count as allowed. A null text
     * shows nothing.
     */
    private void showCenteredToast(String text) {
        if(mToast != null)
            mToast.cancel();
        boolean hasToolTipEnabled = mSettings == null || mSettings.canUseTapCommandTooltip();
        if(!hasToolTipEnabled)
            return;
        if(text == null)
            return;
        mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        // getView can return null. In that case the toast is shown without centring its message.
        TextView message = mToast.getView() == null ? null : (TextView) mToast.getView().findViewById(android.R.id.message);
        if (message != null) message.setGravity(Gravity.CENTER);
        mToast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the settings and toast references when the activity is destroyed.
        mSettings = null;
        mToast = null;
    }
}
