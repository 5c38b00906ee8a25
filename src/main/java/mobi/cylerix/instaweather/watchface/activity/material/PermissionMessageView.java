/*
 * Shows a permission-request screen with a title, a message, an action label and a round button,
 * and forwards taps to a listener. The constructor picks one of four layouts from the screen shape
 * and the horizontal pixel density, inflates it, and caches references to the text views and the
 * button. The setters store each value in a field and also push it to its view while that view
 * reference exists. On detach, the listener and all view references are dropped, so later setters
 * only update the fields and taps no longer reach the listener.
 */
package mobi.cylerix.instaweather.watchface.activity.material;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.wearable.view.CircledImageView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;

public class PermissionMessageView extends FrameLayout {
	public interface IListener {
		void onRequestPermissionClick();
	}

	protected IListener mListener;
	protected TextView mTitleTextView;
	protected TextView mMessageTextView;
	protected TextView mActionTextView;
	protected CircledImageView mButton;

	protected String mTitle = null;
	protected String mMessage = null;
	protected String mAction = null;

	@DrawableRes
	protected int mIconRes = 0;
	protected boolean mIsRound;

	/**
	 * The shape flag and the listener must be assigned before initialize(), because initialize
	 * reads mIsRound to choose the layout and the click handler reads mListener.
	 */
	public PermissionMessageView(Context context, boolean isRound, IListener listener) {
		super(context);
		mIsRound = isRound;
		mListener = listener;
		initialize();
	}

	/**
	 * The value is always kept in mTitle; the view is updated only between initialize() and
	 * detach, while the reference is non-null.
	 */
	public void setTitle(String text) {
		mTitle = text;
		if (mTitleTextView != null) {
			mTitleTextView.setText(text);
		}
	}

	public void setMessage(String text) {
		mMessage = text;
		if (mMessageTextView != null) {
			mMessageTextView.setText(text);
		}
	}

	public void setAction(String text) {
		mAction = text;
		if (mActionTextView != null) {
			mActionTextView.setText(text);
		}
	}

	/**
	 * Unlike initialize(), which applies only ids greater than 0, this setter passes any id
	 * straight to the button.
	 */
	public void setActionIcon(@DrawableRes int iconRes) {
		mIconRes = iconRes;
		if (mButton != null) {
			mButton.setImageResource(iconRes);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		// Clearing these references makes the click handler's null check skip the callback and
		// turns the setters into field-only updates.
		mListener = null;
		mTitleTextView = null;
		mMessageTextView = null;
		mActionTextView = null;
		mButton = null;
	}

	protected void initialize() {
		int layoutId;
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// xdpi is the physical horizontal dots per inch, not the density bucket, and the cast
		// truncates it, so 209.9 becomes 209 and selects a "below" layout.
		int densityDpi = (int) (metrics.xdpi);

		// A density equal to the threshold, 210 for round or 180 for rectangular screens, selects
		// the "above" layout.
		if (mIsRound) {
			if (densityDpi < 210) {
				layoutId = R.layout.permission_message_round_below_210;
			}
			else {
				layoutId = R.layout.permission_message_round_above_210;
			}
		}
		else {
			if (densityDpi < 180) {
				layoutId = R.layout.permission_message_rect_below_180;
			}
			else {
				layoutId = R.layout.permission_message_rect_above_180;
			}
		}

		// inflate adds the layout as children of this FrameLayout, so the lookups below search
		// inside it. Each of the four layouts must define the title, message, action, button and
		// click ids, because the cached values are applied to these views without null checks.
		inflate(getContext(), layoutId, this);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mMessageTextView = (TextView) findViewById(R.id.message);
		mActionTextView = (TextView) findViewById(R.id.action);
		mButton = (CircledImageView) findViewById(R.id.button);

		if (mTitle != null) {
			mTitleTextView.setText(mTitle);
		}
		if (mMessage != null) {
			mMessageTextView.setText(mMessage);
		}
		if (mAction != null) {
			mActionTextView.setText(mAction);
		}
		if (mIconRes > 0) {
			mButton.setImageResource(mIconRes);
		}

		// Taps are taken from the view with id click, which need not be the circled button itself.
		findViewById(R.id.click).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onRequestPermissionClick();
				}
			}
		});
	}
}
