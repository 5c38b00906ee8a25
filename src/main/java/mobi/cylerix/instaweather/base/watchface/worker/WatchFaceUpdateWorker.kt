/*
 * Runs as a WorkManager job that asks the app to refresh its data through an in-process local
 * broadcast.
 */
package mobi.cylerix.instaweather.base.watchface.worker

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.events.DataUpdateNeededEvent

class WatchFaceUpdateWorker(context: Context, workerParams: WorkerParameters): Worker(context, workerParams) {

  override fun doWork() : Result {
    Log.i(WatchFaceUpdateWorker::class.java.name, "doWork()")

    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(DataUpdateNeededEvent().createLaunchIntent())

    // Success is returned whatever the broadcast leads to, since the result of sendBroadcast is
    // ignored.
    return Result.Success()
  }
}
