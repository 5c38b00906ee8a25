/*
 * Shows a five-slide introduction with the skip and progress buttons hidden. Both the skip and
 * done callbacks open MainActivity with a boolean extra marking the exit from the intro, then
 * close this activity.
 */
package mobi.cylerix.instaweather.watchface.intro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import com.github.paolorotolo.appintro.AppIntro;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.activity.MainActivity;

public class AppIntroActivity extends AppIntro {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setStatusBarColor exists only from Lollipop and takes effect only with translucent
		// status off and system bar background drawing on, hence the two flag changes before it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}

		// add slides
		addSlide(IntroSlideFactory.createSlide(R.layout.app_intro_slide_1, true));
		addSlide(IntroSlideFactory.createSlide(R.layout.app_intro_slide_2, true));
		addSlide(IntroSlideFactory.createSlide(R.layout.app_intro_slide_3, true));
		addSlide(IntroSlideFactory.createSlide(R.layout.app_intro_slide_4, true));
		addSlide(IntroSlideFactory.createSlide(R.layout.app_intro_slide_5, true));

		// hide skip/done button
		showSkipButton(false);
		setProgressButtonEnabled(false);

		// hide the separator
		setSeparatorColor(Color.TRANSPARENT);

	}

	@Override
	public void onSkipPressed(Fragment currentFragment) {
		launchMainActivity();
	}

	@Override
	public void onDonePressed(Fragment currentFragment) {
		launchMainActivity();
	}

	/**
	 * Calling finish() after startActivity removes the intro from the back stack, so Back in
	 * MainActivity does not return here.
	 */
	public void launchMainActivity() {
		Intent intent = new Intent(AppIntroActivity.this, MainActivity.class);
		intent.putExtra(INTENT_EXTRA_EXIT_FROM_APP_INTRO, true);
		startActivity(intent);
		finish();
	}

	/**
	 * Key of the boolean extra set to true on every launch made from this activity.
	 */
	static final String INTENT_EXTRA_EXIT_FROM_APP_INTRO = "AppIntroActivity.INTENT_EXTRA_EXIT_FROM_APP_INTRO";

}
