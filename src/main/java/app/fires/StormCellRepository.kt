/*
 * Supplies the map's storm cell sources: an HTTP client, and a lookup of the storm cell file in
 * the default Firebase Storage bucket.
 */
package app.fires

import android.content.Context
import app.format.HttpClientHolder
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import kotlinx.coroutines.tasks.await

/** Where the map's storm cells come from: the Aeris storm cell API, and the storm cell file in Firebase Storage. */
class StormCellRepository(val context: Context) {
    /**
     * Built on the first read of value, then reused.
     */
    val httpClient = lazy { HttpClientHolder.newConfiguredBuilder().build() }

    /** The last root file whose name holds "stormcells", or null when there is none or the bucket cannot be listed. */
    suspend fun findStorageRef(): StorageReference? = try {
        // With several matches, the last one in the listing's order wins.
        FirebaseStorage.getInstance().reference.root.listAll().await().items.lastOrNull { it.name.contains("stormcells") }
    } catch (e: Exception) {
        null
    }
}
