/*
 * Wraps AsyncTask so subclasses implement only executeCommand and receive results through
 * overridable hooks and an optional listener. onPreExecute fires onStart on the caller's thread.
 * doInBackground then runs executeCommand on a worker and stores any thrown exception instead of
 * letting it escape. onPostExecute finally reports either that exception or the result. The abort
 * flag, set together with cancel, makes each stage skip its callbacks.
 */
package mobi.cylerix.instaweather.watchface.common.tasks;

import android.os.AsyncTask;
import android.os.Build;

public abstract class AbstractTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public interface onTaskListener<Result> {
        public void onStart();
        public void onComplete(Result result);
        public void onException(Exception exception);
    }

    private boolean mIsAborted = false;
    private boolean mIsComplete = false;
    private boolean mIsStarted = false;

    private Exception mException;
    private onTaskListener<Result> mOnTaskListener;

    protected abstract Result executeCommand() throws Exception;

    protected void onStart() {
    }

    protected void onComplete(Result result) {
    }

    protected void onException(Exception exception) {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mIsStarted = true;
        mIsComplete = false;

        // The started flags are set before this check, so an aborted task still counts as started
        // and release will abort it.
        if (isCancelled() || mIsAborted) {
            return;
        }

        onStart();

        if (mOnTaskListener != null) {
            mOnTaskListener.onStart();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        mIsStarted = false;
        mIsComplete = true;

        if (isCancelled() || mIsAborted) {
            return;
        }

        if (mException != null) {
            // A stored exception takes precedence over the result, which is null here because
            // executeCommand never returned. The listener is told before the subclass hook, the
            // reverse of the order used in onPreExecute.
            if (mOnTaskListener != null) {
                mOnTaskListener.onException(mException);
            }

            onException(mException);
        } else {
            if (mOnTaskListener != null) {
                mOnTaskListener.onComplete(result);
            }

            onComplete(result);
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        Result result = null;

        if (isCancelled() || mIsAborted) {
            return result;
        }

        try {
            result = executeCommand();
        } catch (Exception exception) {
            exception.printStackTrace();
            mException = exception;
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        if (isCancelled() || mIsAborted) {
            return;
        }

        super.onProgressUpdate(values);
    }

    public void runInParallel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, plain execute runs tasks one at a time on a serial executor. The
            // thread pool lets several tasks run together.
            executeOnExecutor(THREAD_POOL_EXECUTOR);
        } else {
            execute();
        }
    }

    public void release() {
        // Only a task between onPreExecute and onPostExecute gets aborted. Clearing the listener
        // afterwards stops any later callback from reaching it.
        if (mIsStarted) {
            abort();
        }

        mOnTaskListener = null;
        mException = null;
    }

    public void abort() {
        mIsAborted = true;
        cancel(true);
    }

    public void setOnTaskListener(onTaskListener<Result> onTaskListener) {
        mOnTaskListener = onTaskListener;
    }

    public boolean isAborted() {
        return mIsAborted;
    }

    public boolean isComplete() {
        return mIsComplete;
    }
}
