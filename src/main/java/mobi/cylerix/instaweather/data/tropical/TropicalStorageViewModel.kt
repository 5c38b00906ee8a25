/*
 * Keeps a TropicalStorage passed in at construction inside an AndroidViewModel, exposed as a plain
 * Java field for callers.
 */
package mobi.cylerix.instaweather.data.tropical

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import tropicalstorage.TropicalStorage

class TropicalStorageViewModel : AndroidViewModel {
    @JvmField
    val storage : TropicalStorage

    constructor(application: Application, storage: TropicalStorage) : super(application) {
        this.storage = storage;
    }
}
