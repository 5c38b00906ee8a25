/*
 * A static wrapper around LocalBroadcastManager that sends events and intents and registers
 * receivers. initializeWithApplicationContext must run first. Before that call, and after release,
 * every send, register and unregister call does nothing, and the send methods return false. The
 * context is held only through a WeakReference.
 */
package mobi.cylerix.instaweather.watchface.common.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import mobi.cylerix.instaweather.watchface.common.events.Event;

public final class BroadcastManager {
    private static WeakReference<Context> mContext = null;
    private static LocalBroadcastManager mBroadcaster = null;
    private static boolean mIsInitialized = false;

    private BroadcastManager(){
    }

    public static final void initializeWithApplicationContext(Context ctx){
        // Only the first non-null context takes effect; later calls are ignored until release
        // clears the flag.
        if (!mIsInitialized && ctx != null){
            mIsInitialized = true;
            mContext = new WeakReference<>(ctx);
            // getContext reads the weak reference that was just set, so this is the context passed
            // in.
            mBroadcaster = LocalBroadcastManager.getInstance(BroadcastManager.getContext());
        }
    }

    public static final void release(){
        // Clearing the flag first makes every other method a no-op from this point on and lets a
        // new initialization run.
        mIsInitialized = false;
        if (mContext != null){
            mContext.clear();
            mContext = null;
        }
        if (mBroadcaster != null){
            mBroadcaster = null;
        }
    }

    public static final boolean sendBroadcast(Intent intent){
        // Returns false both when the manager is uninitialized and when LocalBroadcastManager
        // found no matching receiver.
        return mIsInitialized ? mBroadcaster.sendBroadcast(intent) : false;
    }

    public static final boolean sendBroadcast(Event event){
        // The Intent comes from the event's getIntent; the event is not disposed here.
        return mIsInitialized ? mBroadcaster.sendBroadcast(event.getIntent()) : false;
    }

    public static final void sendBroadcastSync(Intent intent){
        if (mIsInitialized){
            // If receivers match, LocalBroadcastManager runs them on the calling thread before
            // returning.
            mBroadcaster.sendBroadcastSync(intent);
        }
    }

    public static final void unregisterReceiver(BroadcastReceiver receiver){
        if (mIsInitialized){
            mBroadcaster.unregisterReceiver(receiver);
        }
    }

    public static final void registerReceiver(BroadcastReceiver receiver, IntentFilter filter){
        if (mIsInitialized){
            mBroadcaster.registerReceiver(receiver, filter);
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // Internal implementation
    ///////////////////////////////////////////////////////////////////////////
    private static final Context getContext(){
        // Returns null before initialization, after release, or once the referenced context has
        // been collected.
        return mContext != null
                ? mContext.get() : null;
    }
}
