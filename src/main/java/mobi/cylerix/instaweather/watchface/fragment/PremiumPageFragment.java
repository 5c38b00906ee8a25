/*
 * Shows one page of a premium-feature pager: a layout chosen by page number, purchase or support
 * buttons shown according to subscription state, and a looping frame animation drawn into an
 * ImageView found in the parent container. The animation runs on mAnimationHandler at one frame
 * per FRAME_DELAY, starting on resume and stopping on pause. A broadcast receiver, registered in
 * onCreate and removed in onDestroy, reacts to pager selection and dragging events. When the
 * selected page matches this page's trigger page, it restarts the animation and schedules an
 * automatic move to the next page.
 */
package mobi.cylerix.instaweather.watchface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.events.BuyMonthlySubscriptionEvent;
import mobi.cylerix.instaweather.watchface.events.BuyYearlySubscriptionEvent;
import mobi.cylerix.instaweather.watchface.events.PremiumFeatureRequestEvent;
import mobi.cylerix.instaweather.watchface.events.ViewPagerPageDraggingEvent;
import mobi.cylerix.instaweather.watchface.events.ViewPagerPageNextEvent;
import mobi.cylerix.instaweather.watchface.events.ViewPagerPageSelectedEvent;

public class PremiumPageFragment extends Fragment {
    /**
     * Milliseconds between animation frames, used as the postDelayed delay in play().
     */
    public static final int FRAME_DELAY = 1000;
    public static final String ARG_PAGE = "page";
    public static final String ARG_ANIMATION_FRAMES = "animation_frames";
    /**
     * Page number from the arguments, defaulting to 1; it names the layout fragment_premium_page_N
     * and the image id watchface_content_N, and is compared with the page carried by pager events.
     */
    int mPage;
    private int[] mAnimationFrames;
    /**
     * Index into mAnimationFrames of the frame on screen; -1 together with mTotalFrames -1 marks a
     * page without frames.
     */
    private int mCurrentFrame;
    /**
     * Frame count, or -1 when no frames were given; nextFrame and setFrame do nothing while it is
     * -1.
     */
    private int mTotalFrames;
    /**
     * Created only when frames exist, so play and stop do nothing for a page without animation.
     */
    private Handler mAnimationHandler;
    /**
     * Self-rescheduling tick: it advances one frame, clears any queued tick, then posts the next
     * one, so at most one tick stays queued until stop() runs.
     */
    private Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            nextFrame();
            stop();
            play();
        }
    };
    /**
     * Parent group from onCreateView; the animated ImageView is looked up here rather than in this
     * fragment's own view, and clearing it in onDestroy turns frame updates into no-ops.
     */
    private ViewGroup mContainer;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("mobi.cylerix.instaweather.watchface.events.ViewPagerPageSelectedEvent.EVENT_NEXT")) {

                    ViewPagerPageSelectedEvent event = new ViewPagerPageSelectedEvent(intent);

                    // Without a subscription the trigger page is mPage - 1, and with one it is
                    // mPage - 2; e.g. page 3 reacts to page 2 when unsubscribed or to page 1 when
                    // subscribed. A match shows the next frame at once and schedules the
                    // auto-advance, while any other page rewinds to frame 0 and cancels the
                    // pending advance.
                    if (!MobileSettings.hasSubscription()) {
                        if (event.getPage() == (mPage - 1)) {
                            playNow();
                            nextPage();
                        } else {
                            gotoAndStop(0);
                            stopNextPage();
                        }
                    } else {
                        if (event.getPage() == (mPage - 2)) {
                            playNow();
                            nextPage();
                        } else {
                            gotoAndStop(0);
                            stopNextPage();
                        }
                    }
                } else if (intent.getAction().equals("mobi.cylerix.instaweather.watchface.events.ViewPagerPageDraggingEvent.EVENT_DRAGGING")) {

                    ViewPagerPageDraggingEvent event = new ViewPagerPageDraggingEvent(intent);

                    // Dragging from the same trigger page cancels the pending auto-advance so a
                    // manual swipe is not followed by an extra jump; the animation keeps running.
                    if (!MobileSettings.hasSubscription()) {
                        if (event.getPage() == (mPage - 1)) {
                            stopNextPage();
                        }
                    } else {
                        if (event.getPage() == (mPage - 2)) {
                            stopNextPage();
                        }
                    }
                }
            }
        }
    };
    /**
     * Carries the delayed ViewPagerPageNextEvent; its callbacks are cleared by stopNextPage and
     * before each new post.
     */
    private Handler mNextPageHandler;
    final void stopNextPage() {
        if (mNextPageHandler != null) {
            mNextPageHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Replaces any pending advance with a fresh 6000 ms countdown, so repeated selection restarts
     * the timer instead of stacking broadcasts.
     */
    final void nextPage() {
        if (mNextPageHandler != null) {
            mNextPageHandler.removeCallbacksAndMessages(null);
            mNextPageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BroadcastManager.sendBroadcast(new ViewPagerPageNextEvent());
                }
            }, 6000L);
        }
    }
    public PremiumPageFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the page number and the drawable ids of the animation frames into the arguments so
     * they survive when the framework recreates the fragment.
     */
    public static PremiumPageFragment newInstance(int page, int[] animationFrames) {
        PremiumPageFragment fragment = new PremiumPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putIntArray(ARG_ANIMATION_FRAMES, animationFrames);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a frames array, or without any arguments, the counters stay at -1 and no
        // animation handler is created; missing arguments fall back to page 1.
        if (getArguments() != null) {
            mPage = getArguments().getInt(ARG_PAGE);
            mAnimationFrames = getArguments().getIntArray(ARG_ANIMATION_FRAMES);
            if (mAnimationFrames != null) {
                mCurrentFrame = 0;
                mTotalFrames = mAnimationFrames.length;
                mAnimationHandler = new Handler();
            } else {
                mCurrentFrame = -1;
                mTotalFrames = -1;
            }
        } else {
            mPage = 1;
            mCurrentFrame = -1;
            mTotalFrames = -1;
        }
        mNextPageHandler = new Handler();
        // Registering here means events arrive even before a view exists; nextFrame and setFrame
        // then do nothing because mContainer is still null.
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.ViewPagerPageSelectedEvent.EVENT_NEXT"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.ViewPagerPageDraggingEvent.EVENT_DRAGGING"));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the frame loop and the pending auto-advance before unregistering, so no queued
        // callback fires after destruction.
        stop();
        stopNextPage();
        BroadcastManager.unregisterReceiver(mBroadcastReceiver);
        mContainer = null;
    }
    @Override
    public void onPause() {
        super.onPause();
        stop();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the loop that onPause cancelled; the first new frame appears after FRAME_DELAY.
        play();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContainer = container;
        // The layout is resolved by name at runtime, so each page number needs a matching
        // fragment_premium_page_N layout resource.
        View view = inflater.inflate(getResources().getIdentifier("fragment_premium_page_" + mPage, "layout", container.getContext().getPackageName()), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribers see only the coffee button and others see only the two subscription buttons.
        // Each lookup is null-checked because a page layout may lack any of them, and clicks only
        // broadcast events for a listener elsewhere to act on.
        boolean hasPremium = MobileSettings.hasSubscription();
        View buttonSubscribeMonthly = view.findViewById(R.id.fragment_premium_page_subscription_monthly);
        if (buttonSubscribeMonthly != null) {
            buttonSubscribeMonthly.setVisibility(hasPremium ? View.GONE : View.VISIBLE);
            buttonSubscribeMonthly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BroadcastManager.sendBroadcast(new BuyMonthlySubscriptionEvent());
                }
            });
        }
        View buttonSubscribeYearly = view.findViewById(R.id.fragment_premium_page_subscription_yearly);
        if (buttonSubscribeYearly != null) {
            buttonSubscribeYearly.setVisibility(hasPremium ? View.GONE : View.VISIBLE);
            buttonSubscribeYearly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BroadcastManager.sendBroadcast(new BuyYearlySubscriptionEvent());
                }
            });
        }
        View buttonBuyMeCoffee = view.findViewById(R.id.fragment_premium_page_buy_me_coffee);
        if (buttonBuyMeCoffee != null) {
            buttonBuyMeCoffee.setVisibility(hasPremium ? View.VISIBLE : View.GONE);
            buttonBuyMeCoffee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BroadcastManager.sendBroadcast(new PremiumFeatureRequestEvent());
                }
            });
        }
    }
    /**
     * Advances one frame with wrap-around: with 3 frames, index 2 becomes 3, which exceeds 2, so
     * it resets to 0. The index moves only when the ImageView is found.
     */
    final void nextFrame() {
        if (mAnimationHandler != null && mTotalFrames != -1 && mContainer != null) {
            ImageView image = (ImageView) mContainer.findViewById(getResources().getIdentifier("watchface_content_" + mPage, "id", mContainer.getContext().getPackageName()));
            if (image != null) {
                ++mCurrentFrame;
                if (mCurrentFrame > (mTotalFrames - 1)) {
                    mCurrentFrame = 0;
                }
                image.setImageResource(mAnimationFrames[mCurrentFrame]);
            }
        }
    }
    /**
     * Shows the given frame index, replacing any index past the last with 0; e.g. frame 5 of 3
     * frames shows frame 0.
     */
    private void setFrame(int frame) {
        if (mAnimationHandler != null && mTotalFrames != -1 && mContainer != null) {
            ImageView image = (ImageView) mContainer.findViewById(getResources().getIdentifier("watchface_content_" + mPage, "id", mContainer.getContext().getPackageName()));
            if (image != null) {
                mCurrentFrame = frame;
                if (mCurrentFrame > (mTotalFrames - 1)) {
                    mCurrentFrame = 0;
                }
                image.setImageResource(mAnimationFrames[mCurrentFrame]);
            }
        }
    }
    /**
     * Halts the loop before drawing, so the chosen frame stays until play() is called again.
     */
    final void gotoAndStop(int frame) {
        stop();
        setFrame(frame);
    }
    /**
     * Clearing queued ticks first means repeated calls never start a second loop.
     */
    final void play() {
        stop();
        if (mAnimationHandler != null) {
            mAnimationHandler.postDelayed(mAnimationRunnable, FRAME_DELAY);
        }
    }
    /**
     * Draws the next frame immediately instead of waiting FRAME_DELAY, then continues the loop.
     */
    final void playNow() {
        nextFrame();
        play();
    }
    /**
     * Removes every callback on the animation handler, which is only ever given the tick runnable.
     */
    final void stop() {
        if (mAnimationHandler != null) {
            mAnimationHandler.removeCallbacksAndMessages(null);
        }
    }

}
