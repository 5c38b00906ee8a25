/*
 * Sets up a process-wide BatchManager singleton and the queue that sends batched events.
 * initialize builds the manager, opens SQLite-backed persistence, restores unsent events and the
 * last send id from disk, then registers the queue under a fresh session id and starts it. Manager
 * and queue share state through the static instance and BatchQueue.current, so initialize has to
 * run before anything reads either.
 */
package app.batch

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import Q4.BatchDatabaseHelper
import S2.MultiTypeCallback
import S2.MultiTypeHolder
import S2.MultiTypeWrapper
import U2.TileRequest
import Z9.MultiHolder
import watchface.WatchFaceUtils
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Semaphore

class BatchManager() {

    @JvmField
    var settings: Any? = null

    @JvmField
    var source: Any? = null

    @JvmField
    var sessions: Any? = null

    @JvmField
    var removeAfterSend = false

    @JvmField
    var sendOnStart = false

    /**
     * Stores each argument in an untyped field as given, so sessions holds the callback here
     * rather than the map that initialize creates.
     */
    constructor(context: Context, name: String?, callback: TileRequest, removeAfterSend: Boolean, sendOnStart: Boolean) : this() {
        this.settings = context
        this.source = name
        this.sessions = callback
        this.removeAfterSend = removeAfterSend
        this.sendOnStart = sendOnStart
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: BatchManager? = null

        @JvmStatic
        fun initialize(source: WatchFaceUtils, appRuntime: WatchFaceUtils, settings: BatchConfig?, startPreferenceHolder: MultiHolder) {
            val batchManager = BatchManager()
            batchManager.sessions = HashMap<String, MapOverlay>()
            batchManager.removeAfterSend = false
            batchManager.sendOnStart = false
            batchManager.source = source
            // A null config falls back to a default BatchConfig, which keeps the later casts of
            // settings to BatchConfig valid.
            batchManager.settings = settings ?: BatchConfig()
            // The instance is assigned before the callback is registered and before the later
            // instance!! reads, which would throw if it were still null.
            instance = batchManager
            appRuntime.addCallback(MultiTypeCallback(15, batchManager))

            val host: Application = (startPreferenceHolder.secondary as AppProvider).application
            val context: Context = (startPreferenceHolder.primary as AppProvider).application

            val overflow = IndexOverflowKt()
            val database = BatchDatabaseHelper(context, "singular-batch-managerx-1.db", null, 1)
            overflow.database = database
            overflow.context = context

            val storeTypeHolder = MultiTypeHolder(14, startPreferenceHolder)
            val storeTypeWrapper = MultiTypeWrapper(14, startPreferenceHolder)

            "init with persistence: " + IndexOverflowKt::class.java.name

            val queue = BatchQueue()
            // Each semaphore has one permit and fair ordering, so at most one send and one store
            // run at a time, granted in arrival order.
            queue.sendSemaphore = Semaphore(1, true)
            queue.storeSemaphore = Semaphore(1, true)
            queue.sending = false
            queue.flushing = false
            queue.sessionKey = null
            queue.revenueKeys = arrayOf("ad_platform", "ad_currency", "pcc")
            queue.pending = ConcurrentHashMap()
            queue.persistence = overflow
            queue.typeHolder = storeTypeHolder
            queue.typeWrapper = storeTypeWrapper

            // The last used send id survives restarts in shared preferences
            val sendId = synchronized(overflow) {
                // Falls back to 0 when no id was saved; the read holds the persistence object's
                // lock, the same lock used for the database read below.
                context.getSharedPreferences("batch_send_id", 0).getLong("sendId", 0L)
            }
            queue.sendId = sendId

            (instance!!.settings as BatchConfig).options
            queue.sending = false
            (instance!!.settings as BatchConfig).options
            queue.flushing = false
            queue.application = host

            val entries = synchronized(overflow) {
                val set = database.readEntries()
                set.size
                set
            }

            // Restore the events that were persisted but not yet sent
            for (entry in entries as HashSet<Map.Entry<String, String>>) {
                try {
                    // A malformed entry is logged and skipped, so one bad record cannot stop the
                    // rest from loading; a repeated key keeps the later event.
                    queue.pending.put(entry.key, BatchEvent.fromJson(entry.value))
                } catch (e: Throwable) {
                    BatchLog.error(e)
                }
            }
            queue.pending.size

            val manager = instance!!
            val mapOverlay = MapOverlay(queue)

            if (manager.sendOnStart) {
                mapOverlay.flush()
            }

            // Drop the session of the previously active queue
            if (manager.removeAfterSend) {
                val previousKey = BatchQueue.current!!.sessionKey
                (instance!!.sessions as HashMap<String, MapOverlay>).remove(previousKey)
            }

            // A random UUID and the current millisecond time, joined by an underscore, key this
            // queue in the session map.
            val sessionId = UUID.randomUUID().toString() + "_" + System.currentTimeMillis()

            (manager.sessions as HashMap<String, MapOverlay>).put(sessionId, mapOverlay)
            queue.sessionKey = sessionId
            // The queue gets its session key and becomes current before start runs, so code
            // reached from start can see it.
            BatchQueue.current = queue
            queue.start()
        }
    }
}
