/*
 * Shows one page of the free-features walkthrough. It inflates a layout chosen by page number and,
 * when given an array of drawable IDs, cycles them as a frame animation in an ImageView found
 * through a page-specific id. Two Handlers drive it: one posts the frame runnable every
 * FRAME_DELAY milliseconds, and the other posts a next-page broadcast after six seconds. A
 * receiver handles the page-selected and page-dragging actions. Selecting this page restarts the
 * animation and the timer, selecting another page rewinds to frame 0 and cancels the timer, and
 * dragging this page cancels only the timer.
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
import mobi.cylerix.instaweather.watchface.events.GoPremiumEvent;
import mobi.cylerix.instaweather.watchface.events.ViewPagerPageDraggingEvent;
import mobi.cylerix.instaweather.watchface.events.ViewPagerPageNextEvent;
import mobi.cylerix.instaweather.watchface.events.ViewPagerPageSelectedEvent;
import mobi.cylerix.instaweather.watchface.events.ViewSettingsEvent;

public class FreeFeaturesPageFragment extends Fragment {
    /**
     * Milliseconds between animation frames.
     */
    public static final int FRAME_DELAY = 1000;

    public static final String ARG_PAGE = "page";
    public static final String ARG_ANIMATION_FRAMES = "animation_frames";

    /**
     * Index into mAnimationFrames of the frame on screen; set to -1, like mTotalFrames, when no
     * frames were given.
     */
    private int mCurrentFrame;
    private int mTotalFrames;
    /**
     * One-based page number. It picks the layout and ImageView id names and is compared to
     * zero-based pager positions as mPage - 1.
     */
    int mPage;
    private int[] mAnimationFrames;
    /**
     * Created only when frames were given, so a null handler turns every animation call into a
     * no-op.
     */
    private Handler mAnimationHandler;
    private Handler mNextPageHandler;
    private ViewGroup mContainer;

    private Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the next frame and reschedules itself; play() removes pending posts before
            // posting again, so only one frame runnable stays queued.
            nextFrame();

            stop();
            play();
        }
    };

    public static FreeFeaturesPageFragment newInstance(int page, int[] animation_frames) {
        FreeFeaturesPageFragment fragment = new FreeFeaturesPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putIntArray(ARG_ANIMATION_FRAMES, animation_frames);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, falls back to page 1 with no animation.
        if (getArguments() != null) {
            mPage = getArguments().getInt(ARG_PAGE);
            mAnimationFrames = getArguments().getIntArray(ARG_ANIMATION_FRAMES);
            if (mAnimationFrames != null) {
                mCurrentFrame = 0;
                mTotalFrames = mAnimationFrames.length;

                mAnimationHandler = new Handler();
            } else {
                // -1 marks "no animation", and nextFrame and setFrame check mTotalFrames for it.
                mCurrentFrame = mTotalFrames = -1;
            }
        } else {
            mPage = 1;
            mCurrentFrame = mTotalFrames = -1;
        }

        mNextPageHandler = new Handler();

        // One receiver is registered for two actions; the single unregister call in onDestroy is
        // the only removal.
        BroadcastManager.registerReceiver(mBroadcastReceiver,
                new IntentFilter("mobi.cylerix.instaweather.watchface.events.ViewPagerPageSelectedEvent.EVENT_NEXT"));
        BroadcastManager.registerReceiver(mBroadcastReceiver,
                new IntentFilter("mobi.cylerix.instaweather.watchface.events.ViewPagerPageDraggingEvent.EVENT_DRAGGING"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels both handlers' posts, then clears the container so any later frame call does
        // nothing.
        stop();
        stopNextPage();

        BroadcastManager.unregisterReceiver(mBroadcastReceiver);

        mContainer = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The animation runs only while the fragment is resumed; the next-page timer is left
        // running here.
        stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        play();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so frame updates can find the ImageView later.
        mContainer = container;

        // The layout is looked up by name: page 2 loads fragment_free_features_page_2.
        int layout_id = getResources().getIdentifier("fragment_free_features_page_" + mPage, "layout", container.getContext().getPackageName());
        // create the view that will be returned
        View view = inflater.inflate(layout_id, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both buttons are optional per layout, and each click only broadcasts an event for
        // another component to handle.
        View get_premium = view.findViewById(R.id.get_premium);
        if (get_premium != null) {
            get_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BroadcastManager.sendBroadcast(new GoPremiumEvent());
                }
            });
        }

        View btn_settings = view.findViewById(R.id.btn_settings);
        if (btn_settings != null) {
            btn_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BroadcastManager.sendBroadcast(new ViewSettingsEvent());
                }
            });
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            } else if (intent.getAction() == null) {
                return;
            } else if (intent.getAction()
                    .equals("mobi.cylerix.instaweather.watchface.events.ViewPagerPageSelectedEvent.EVENT_NEXT")) {
                // Pager positions start at 0 and mPage at 1, so page 2 reacts to position 1. This
                // page shows a frame at once, keeps animating and schedules the next-page
                // broadcast; other pages rewind to frame 0 and cancel their timer.
                ViewPagerPageSelectedEvent event = new ViewPagerPageSelectedEvent(intent);
                if (event.getPage() == mPage - 1) {
                    playNow();
                    nextPage();
                } else {
                    gotoAndStop(0);
                    stopNextPage();
                }
            } else if (intent.getAction()
                    .equals("mobi.cylerix.instaweather.watchface.events.ViewPagerPageDraggingEvent.EVENT_DRAGGING")) {
                // A drag on this page cancels its pending auto-advance, while the animation keeps
                // running.
                ViewPagerPageDraggingEvent event = new ViewPagerPageDraggingEvent(intent);
                if (event.getPage() == mPage - 1) {
                    stopNextPage();
                }
            }
        }
    };

    final void stopNextPage() {
        // Cancels a pending next-page broadcast, if there is one.
        if (mNextPageHandler != null) {
            mNextPageHandler.removeCallbacksAndMessages(null);
        }
    }

    final void nextPage() {
        if (mNextPageHandler != null) {
            // Clears the old timer first, so repeated selections never queue two next-page
            // broadcasts.
            mNextPageHandler.removeCallbacksAndMessages(null);
            mNextPageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BroadcastManager.sendBroadcast(new ViewPagerPageNextEvent());
                }
            }, 6000L);
        }
    }

    final void nextFrame() {
        // Moves to the next frame and wraps: with 3 frames, index 2 goes to 0. It needs the
        // handler, a frame count, the container and the ImageView named watchface_content_ plus
        // the page number; when the view is missing, the index stays put.
        if (mAnimationHandler != null && mTotalFrames != -1 && mContainer != null) {
            String string_id = "watchface_content_" + mPage;
            int id = getResources().getIdentifier(string_id, "id", mContainer.getContext().getPackageName());
            ImageView iv = (ImageView) mContainer.findViewById(id);
            if (iv != null) {
                mCurrentFrame++;
                if (mCurrentFrame > mTotalFrames - 1) {
                    mCurrentFrame = 0;
                }

                iv.setImageResource(mAnimationFrames[mCurrentFrame]);
            }
        }
    }

    private void setFrame(int frame) {
        if (mAnimationHandler != null && mTotalFrames != -1 && mContainer != null) {
            String string_id = "watchface_content_" + mPage;
            int id = getResources().getIdentifier(string_id, "id", mContainer.getContext().getPackageName());
            ImageView iv = (ImageView) mContainer.findViewById(id);
            if (iv != null) {
                // Like nextFrame but jumps to a given frame, and an index past the end wraps to 0,
                // so frame 5 of 3 becomes 0.
                mCurrentFrame = frame;
                if (mCurrentFrame > mTotalFrames - 1) {
                    mCurrentFrame = 0;
                }

                iv.setImageResource(mAnimationFrames[mCurrentFrame]);
            }
        }
    }

    final void gotoAndStop(int frame) {
        // Stops the loop first, so the frame stays on screen until play is called again.
        stop();
        setFrame(frame);
    }

    final void play() {
        // Schedules one frame after FRAME_DELAY; from then on the runnable keeps rescheduling
        // itself.
        stop();

        if (mAnimationHandler != null) {
            mAnimationHandler.postDelayed(mAnimationRunnable, FRAME_DELAY);
        }
    }

    final void playNow() {
        // Shows the next frame right away instead of after the first delay, then resumes the loop.
        nextFrame();

        play();
    }

    final void stop() {
        // Clears every post on the animation handler, which carries only the frame runnable.
        if (mAnimationHandler != null) {
            mAnimationHandler.removeCallbacksAndMessages(null);
        }
    }
}
