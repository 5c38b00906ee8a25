/*
 * Runs posted Runnables on one shared, process-wide HandlerThread held in static fields. start
 * must be called before run, because run silently drops work while no Handler exists. start first
 * tears down any earlier thread through quit, so at most one such thread is kept.
 */
package mobi.cylerix.instaweather.watchface.common.runnable;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

public final class BackgroundThread {

    private static Handler mHandler;
    private static HandlerThread mHandlerThread;

    public static void start() {
        BackgroundThread.quit();

        mHandlerThread = new HandlerThread(BackgroundThread.class.getSimpleName());
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper());
    }

    public static void quit() {
        if (mHandlerThread != null) {
            // quitSafely, available from API 18, still delivers messages that are already due
            // before stopping. quit on older releases drops every pending message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mHandlerThread.quitSafely();
            } else {
                mHandlerThread.quit();
            }

            try {
                mHandlerThread.join();
                mHandlerThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }
    }

    public static void run(Runnable r) {
        if (mHandler != null) {
            mHandler.post(r);
        }
    }
}
