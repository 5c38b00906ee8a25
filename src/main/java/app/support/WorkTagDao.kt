/*
 * Keeps three untyped slots whose meaning depends on kind, which each constructor sets: database
 * access (0), a frame scheduler with the Choreographer (1), per-thread values (2), a storage URI
 * and its derived endpoint URI (3), a copied wearable data item (4), and a runnable with a list
 * and map (8). Methods cast the slots to the types their own role expects, so calling one on an
 * instance built for another kind reads the wrong slots. getTags and insertTags serve the database
 * role. get and set serve the per-thread role. getUri, getData, getAssets and toString describe
 * data items, and onComplete and onError pass the three slots to BatchManager.complete.
 */
package app.support

import android.database.Cursor
import android.net.Uri
import android.util.Log
import android.view.Choreographer
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import app.animation.FrameScheduler
import app.batch.BatchCallback
import app.batch.BatchError
import app.batch.BatchManager
import app.callbacks.FrameCallbackRelay
import app.completion.CompletionHandler
import app.persistence.EntityInserter
import app.persistence.SqlStatement
import app.runtime.MainThread
import app.storage.StorageEndpoints
import app.sync.SyncTarget
import app.text.PathEncoder
import app.threading.ThreadValueDefaults
import app.threading.ThreadValues
import app.wearable.WearableAsset
import app.wearable.WearableDataItem
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

class WorkTagDao : WearableDataItem, BatchCallback {
    // Selects which role this instance plays; the meaning of the three slots below depends on it.
    var kind: Int
    val first: Any?
    val second: Any?
    var third: Any? = null

    /**
     * Lets the caller pick the kind and fill every slot; kind 6, which toString formats as a
     * deep-link request, can be built only this way.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * The URI and data bytes are kept as given, while each asset is frozen into a new map.
     */
    constructor(dataItem: WearableDataItem) {
        kind = 4
        first = dataItem.getUri()
        second = dataItem.getData()
        val map = HashMap<String, WearableAsset>()
        for (entry in dataItem.getAssets().entries) {
            // Assets with a null key are dropped, so numAssets in toString can be smaller than the
            // source's count.
            if (entry.key != null) {
                map[entry.key] = entry.value.freeze() as WearableAsset
            }
        }
        // A read-only view, so callers of getAssets cannot change the stored assets.
        third = Collections.unmodifiableMap(map)
    }

    constructor(database: RoomDatabase) {
        kind = 0
        first = database
        second = EntityInserter(database, 9)
        third = SqlStatement(database, 22)
    }

    /**
     * third keeps the original URI, first the base endpoint, and second the derived URI built
     * under a "b" segment followed by the unencoded authority.
     */
    constructor(uri: Uri) {
        kind = 3
        third = uri
        first = StorageEndpoints.BASE_URI
        val authority = uri.authority
        val builder = (first as Uri).buildUpon().appendPath("b").appendEncodedPath(authority)
        val path = PathEncoder.encode(uri.path)
        // The "o" segment and encoded path are added only for a path that is neither empty nor
        // "/"; a path of "/" ends the URI at the authority.
        second = (if (path.length > 0 && "/" != path) builder.appendPath("o").appendPath(path) else builder).build()
    }

    /**
     * first holds the table of values for threads other than the main one, second is the lock that
     * set takes, and third is the main thread's value.
     */
    constructor() {
        kind = 2
        first = AtomicReference<Any?>(ThreadValueDefaults.EMPTY)
        second = Any()
    }

    constructor(runnable: Runnable) {
        kind = 8
        second = CopyOnWriteArrayList<Any?>()
        third = HashMap<Any?, Any?>()
        first = runnable
    }

    /**
     * third wraps this instance in a FrameCallbackRelay.
     */
    constructor(scheduler: FrameScheduler) {
        kind = 1
        first = scheduler
        second = Choreographer.getInstance()
        third = FrameCallbackRelay(0, this)
    }

    override fun freeze(): Any = this

    // Value for the current thread; the main thread keeps its value in a dedicated slot.
    fun get(): Any? {
        val id = Thread.currentThread().id
        val value: Any?
        if (id == MainThread.ID) {
            value = third
        } else {
            // The current table is read without the lock; a thread with no entry gets null.
            val values = (first as AtomicReference<*>).get() as ThreadValues
            val index = values.indexOf(id)
            value = if (index >= 0) values.values[index] else null
        }
        return value
    }

    /**
     * Returns the distinct tags for one work spec id, or an empty list; a null id is bound as SQL
     * NULL, which "=" never matches, so it yields no rows.
     */
    fun getTags(workSpecId: String?): ArrayList<String?> {
        val query = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1)
        if (workSpecId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, workSpecId)
        }
        val database = first as RoomDatabase
        // Room throws here when a suspending transaction is active, since this query blocks.
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = database.query(query, null)
        try {
            val list = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                list.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
            return list
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * Each tag is inserted in its own transaction, so a failure partway leaves earlier tags
     * stored; an empty set inserts nothing.
     */
    fun insertTags(id: String, tags: Set<String>) {
        for (tag in tags) {
            val workTag = WorkTag(tag, id)
            val database = first as RoomDatabase
            database.assertNotSuspendingTransaction()
            database.beginTransaction()
            try {
                (second as EntityInserter).insert(workTag)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }
    }

    fun set(value: Any?) {
        val id = Thread.currentThread().id
        // The main thread writes its slot without locking; other threads lock second so two of
        // them adding entries cannot both copy the same table and lose one.
        if (id == MainThread.ID) {
            third = value
        } else {
            synchronized(second!!) {
                val values = (first as AtomicReference<Any?>).get() as ThreadValues
                val index = values.indexOf(id)
                if (index >= 0) {
                    // An existing entry is updated in place, keeping the same table.
                    values.values[index] = value
                    return
                }
                (first as AtomicReference<Any?>).set(values.withValue(id, value))
            }
        }
    }

    override fun getData(): ByteArray? = second as ByteArray?

    override fun getUri(): Uri? = first as Uri?

    override fun onComplete() {
        // Passes no error; otherwise the arguments are in the same order as in onError.
        val handler = third as CompletionHandler?
        BatchManager.complete(first as SyncTarget?, second as SyncTarget?, null, handler)
    }

    override fun onError(error: BatchError?) {
        val target = second as SyncTarget?
        val handler = third as CompletionHandler?
        BatchManager.complete(first as SyncTarget?, target, error, handler)
    }

    override fun toString(): String {
        // Only kinds 4 and 6 are formatted from their slots; any other kind uses the default
        // string.
        when (kind) {
            4 -> {
                // Asset ids are listed only when the "DataItem" tag allows debug logging; with two
                // assets the text ends like "numAssets=2, assets=[a: x, b: y] }".
                val loggable = Log.isLoggable("DataItem", Log.DEBUG)
                val builder = StringBuilder("DataItemEntity{ ")
                builder.append("uri=" + (first as Uri?))
                val bytes = second as ByteArray?
                builder.append(", dataSz=" + (if (bytes == null) "null" else bytes.size))
                val map = third as Map<*, *>
                builder.append(", numAssets=" + map.size)
                if (loggable && !map.isEmpty()) {
                    builder.append(", assets=[")
                    // Starts empty so the first entry gets no leading comma.
                    var separator = ""
                    for (entry in map.entries) {
                        builder.append(separator + (entry.key as String) + ": " + (entry.value as WearableAsset).getId())
                        separator = ", "
                    }
                    builder.append("]")
                }
                return builder.append(" }").toString()
            }
            6 -> {
                // Only non-null slots are shown, so a URI alone gives "NavDeepLinkRequest{ uri=...
                // }".
                val builder = StringBuilder("NavDeepLinkRequest{")
                val uri = first as Uri?
                if (uri != null) {
                    builder.append(" uri=")
                    builder.append(uri.toString())
                }
                val action = second as String?
                if (action != null) {
                    builder.append(" action=")
                    builder.append(action)
                }
                val mimeType = third as String?
                if (mimeType != null) {
                    builder.append(" mimetype=")
                    builder.append(mimeType)
                }
                builder.append(" }")
                val result: String = builder.toString()
                return result
            }
            else -> return super.toString()
        }
    }

    /**
     * The cast matches instances built from a data item, whose third slot is the read-only asset
     * map.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getAssets(): Map<String, WearableAsset> = third as Map<String, WearableAsset>
}
