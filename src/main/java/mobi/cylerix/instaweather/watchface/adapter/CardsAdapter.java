/*
 * Binds a list of CardsItemData to guide rows with a title, an optional body and an image, and
 * provides a frame animation loop for subclasses. The loop runs on mAnimationHandler: play posts
 * mAnimationRunnable after FRAME_DELAY, and the runnable advances one frame and then reposts
 * itself. stop cancels everything queued on that handler. setAnimationFrames loads the frame list
 * for a position from getAnimationFrames, which subclasses override, and frames are drawn into
 * mAnimationView.
 */
package mobi.cylerix.instaweather.watchface.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.data.CardsItemData;
import mobi.cylerix.instaweather.watchface.widget.GuideRecyclerViewItem;

public class CardsAdapter extends RecyclerView.Adapter {

    /**
     * Delay between frames in milliseconds, as passed to postDelayed.
     */
    public static final int FRAME_DELAY = 1000;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the adapter, and
     * the runnable runs on that thread.
     */
    protected final Handler mAnimationHandler = new Handler();
    protected final Runnable mAnimationRunnable = new Runnable() {

        @Override
        public void run() {
            nextFrame();
            // Stopping before play clears any other queued post, so at most one frame tick is
            // pending at a time.
            stop();
            play();
        }
    };
    protected int[] mAnimationFrames;
    protected int mCurrentFrame;
    protected int mTotalFrames;
    protected ArrayList<CardsItemData> mDataProvider;
    protected ImageView mAnimationView;

    public CardsAdapter() {
    }

    public void setDataProvider(ArrayList<CardsItemData> dataProvider) {
        mDataProvider = dataProvider;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_recycler_view_item,
                parent, false);
        return new GuideRecyclerViewItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GuideRecyclerViewItem view = (GuideRecyclerViewItem) viewHolder;
        CardsItemData data = mDataProvider.get(position);
        view.getTitle().setText(data.getTitleResId());
        if (data.hasBodyResId()) {
            view.getBody().setVisibility(View.VISIBLE);
            view.getBody().setText(data.getBodyResId());
        } else {
            view.getBody().setVisibility(View.GONE);
        }

        view.getImage().setImageResource(data.getImageResId());
    }

    @Override
    public int getItemCount() {
        return mDataProvider != null ? mDataProvider.size() : 0;
    }

    public void destroy() {
        mDataProvider = null;
    }

    protected void setAnimationFrames(int position) {
        mAnimationFrames = getAnimationFrames(position);
        if(mAnimationFrames != null) {
            mCurrentFrame = 0;
            mTotalFrames = mAnimationFrames.length;
        } else {
            // A value of -1 in both counters marks no animation; nextFrame and setFrame check
            // mTotalFrames for it and then do nothing.
            mCurrentFrame = mTotalFrames = -1;
        }
    }

    protected int[] getAnimationFrames(int position) {
        return null;
    }

    protected void nextFrame() {
        if(mAnimationHandler != null && mTotalFrames != -1 && mAnimationView != null) {
            mCurrentFrame++;
            // Wraps past the last frame: with 3 frames and mCurrentFrame at 2, it becomes 3, which
            // is over 2, so it goes back to 0.
            if(mCurrentFrame > mTotalFrames - 1)
                mCurrentFrame = 0;
            mAnimationView.setImageResource(mAnimationFrames[mCurrentFrame]);
        }
    }

    protected void setFrame(int num) {
        if(mAnimationHandler != null && mTotalFrames != -1 && mAnimationView != null) {
            mCurrentFrame = num;
            // An index past the end restarts at 0 instead of clamping: with 3 frames, setFrame(5)
            // shows frame 0.
            if(mCurrentFrame > mTotalFrames - 1)
                mCurrentFrame = 0;
            mAnimationView.setImageResource(mAnimationFrames[mCurrentFrame]);
        }
    }

    protected void gotoAndStop(int num) {
        stop();
        setFrame(num);
    }

    protected void play() {
        stop();
        if(mAnimationHandler != null) {
            mAnimationHandler.postDelayed(mAnimationRunnable, FRAME_DELAY);
        }
    }

    protected void playNow() {
        nextFrame();
        play();
    }

    protected void stop() {
        if(mAnimationHandler != null) {
            // A null token removes every callback and message on this handler, not only
            // mAnimationRunnable.
            mAnimationHandler.removeCallbacksAndMessages(null);
        }
    }
}
