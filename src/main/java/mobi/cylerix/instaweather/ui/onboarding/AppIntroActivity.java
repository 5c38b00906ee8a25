/*
 * Builds an onboarding flow whose slides depend on the app's state. A location-permission slide is
 * added only when location permission is missing and PermissionUtils does not say to skip the
 * request. A subscription slide is added only when AppConfig.isPremium is false. A background
 * image and an IntroBackgroundView are placed behind the intro content. Done, skip, an empty slide
 * list and, when only one slide exists, any permission outcome all end in launchMainActivity,
 * which opens the main screen and finishes this activity; with more slides, permission outcomes
 * move to the next slide instead.
 */
package mobi.cylerix.instaweather.ui.onboarding;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.github.appintro.R;

import config.AppConfig;

import intro.IntroBackgroundView;
import intro.IntroBaseActivity;
import intro.LocationPermissionSlideFragment;
import intro.SubscriptionSlideFragment;

import permission.PermissionUtils;

public class AppIntroActivity extends IntroBaseActivity {

    /**
     * Coarse and fine location are requested together, both for the permission slide and for
     * callers that read this array.
     */
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Clearing the translucent status flag and asking to draw system bar backgrounds lets the
        // window paint its own status bar colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Back is locked from the start; onPageSelected locks it again on the second page while
        // location permission is still missing.
        setSystemBackButtonLocked(true);

        // With buttons disabled and the skip and done colours transparent below, moving on relies
        // on the slides and the permission callbacks.
        setButtonsEnabled(false);

        showSeparator(false);

        setColorSkipButton(Color.TRANSPARENT);
        setColorDoneText(Color.TRANSPARENT);

        setIndicatorColor(Color.WHITE, Color.BLACK);

        // The container comes from the intro library's layout, which is why its R class is used
        // here rather than the app's.
        ConstraintLayout backgroundContainer = findViewById(R.id.background);
        ConstraintLayout.LayoutParams imageParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        imageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

        ConstraintLayout.LayoutParams alignParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        alignParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(2131231143);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(imageParams);

        ConstraintLayout.LayoutParams fillParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        IntroBackgroundView backgroundView = new IntroBackgroundView(this);
        backgroundView.setLayoutParams(fillParams);

        // Both views go in at index 0, so the background view, added second, pushes the image to
        // index 1 and is drawn under it, and both sit under the container's existing children.
        backgroundContainer.addView(imageView, 0);
        backgroundContainer.addView(backgroundView, 0);

        // Counts the slides actually added; when it stays 0 there is nothing to show and the intro
        // is left at once.
        int numSlides = 0;

        if(!PermissionUtils.hasLocationPermission(getApplicationContext()) && !PermissionUtils.shouldSkipLocationRequest(this)) {
            // The permission request is registered before its slide is added, so the two go
            // together.
            askForPermissions(LOCATION_PERMISSIONS, 1);

            Fragment locationPermissionGrantFragment = new LocationPermissionSlideFragment();

            Bundle args = new Bundle();
            // The layout and hardware-layer choice are handed to the slide through its fragment
            // arguments.
            args.putInt("layoutResId", mobi.cylerix.instaweather.watchface.R.layout.app_intro_slide_location_permission);
            args.putBoolean("canUseHardwareLayer", true);

            locationPermissionGrantFragment.setArguments(args);

            addSlide(locationPermissionGrantFragment);

            numSlides++;
        }

        if(!AppConfig.isPremium) {
            Fragment subscriptionSlideFragment = new SubscriptionSlideFragment();

            Bundle args = new Bundle();
            args.putInt("layoutResId", mobi.cylerix.instaweather.watchface.R.layout.app_intro_slide_subscription);
            args.putBoolean("canUseHardwareLayer", true);

            subscriptionSlideFragment.setArguments(args);

            addSlide(subscriptionSlideFragment);

            numSlides++;
        }

        if(numSlides == 0) {
            // Launching from onCreate finishes this activity before any slide is shown.
            launchMainActivity();
        }
    }

    @Override
    public final void onDonePressed(Fragment currentFragment) {
        launchMainActivity();
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);

        // Positions are 0-based, so 1 is the second slide.
        if(!PermissionUtils.hasLocationPermission(getApplicationContext()) && position == 1) {
            setSystemBackButtonLocked(true);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A total of 1 means the slide that produced this result is the only one, so there is no
        // next slide to go to.
        if(getTotalSlidesNumber() == 1) {
            launchMainActivity();
        } else {
            goToNextSlide();
        }
    }

    @Override
    public final void onSkipPressed(Fragment currentFragment) {
        launchMainActivity();
    }

    @Override
    public final void onUserDeniedPermission(String permissionName) {
        super.onUserDeniedPermission(permissionName);

        // Same rule as in onRequestPermissionsResult: a lone slide ends the intro, otherwise the
        // pager advances.
        if(getTotalSlidesNumber() == 1) {
            launchMainActivity();
        } else {
            goToNextSlide();
        }
    }

    @Override
    public final void onUserDisabledPermission(String permissionName) {
        super.onUserDisabledPermission(permissionName);

        if(getTotalSlidesNumber() == 1) {
            launchMainActivity();
        } else {
            goToNextSlide();
        }
    }

    /**
     * The target is loaded by name; if the class cannot be found, the stack trace is printed and
     * this activity stays open.
     */
    public final void launchMainActivity() {
        try {
            Class activityClass = Class.forName("mobi.cylerix.instaweather.watchface.activity.MainActivity");
            Intent intent = new Intent(this, activityClass);
            // The extra tells the main screen that it was opened from the intro.
            intent.putExtra("AppIntroActivity.INTENT_EXTRA_EXIT_FROM_APP_INTRO", true);
            startActivity(intent);
            finish();
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
