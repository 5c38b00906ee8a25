/*
 * Finds the last hurricane-named file the repository lists, downloads and parses it into a weather
 * provider, and reports the outcome on the main thread through the completion callback. When no
 * file is found or the download fails, a ZeroCountReporter runs instead. Otherwise storm keys are
 * built from the parsed storms and merged with the ids held in stored preferences. The fresh key
 * list then replaces the stored ids, and a ProviderCountReporter receives the keys, the provider
 * and the merged set. The repository supplies every storage, parsing and key step.
 */
package app.tropical

import app.flow2.IndexedFlow
import app.map.overlay.StatusCallback
import app.persistent.DataSource
import app.persistent.PainterResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class LatestTropicalWeatherLoader(
    private val repository: TropicalWeatherRepository,
    private val completion: StatusCallback
) {
    /**
     * Fixed at -1.0 and never set, so parseProvider always receives these coordinates.
     */
    private val latitude: Double = -1.0
    private val longitude: Double = -1.0

    suspend operator fun invoke() {
        val fileRef = repository.findHurricaneFile()
        if (fileRef == null) {
            withContext(Dispatchers.Main, ZeroCountReporter(completion, null) as suspend CoroutineScope.() -> Unit)
        } else {
            val metadata = repository.fetchMetadata(fileRef)
            // A failed download is reported as a missing file is, and keeps the stored ids.
            val bytes = repository.downloadBytes(fileRef, metadata)
                ?: return withContext(Dispatchers.Main, ZeroCountReporter(completion, null) as suspend CoroutineScope.() -> Unit)
            // bytes is non-null past the early return, so parseJson always receives the downloaded
            // text.
            val json = repository.parseJson(bytes?.let { String(it) })
            val tempTropWeatherProvider = repository.parseProvider(latitude, longitude,
                json)
            // Storms of type I, LO or WV are dropped, and each remaining storm becomes a
            // name_type_category key. A missing tropical section or data list yields no keys.
            val storms = tempTropWeatherProvider.tropical?.data?.filter { it.stormType !in listOf(
                "I",
                "LO",
                "WV"
            ) }?.map { repository.formatStormKey(it) } ?: emptyList()

            val storageInput = repository.context.target as DataSource
            val storageOutput = IndexedFlow(storageInput.data, 2).first()
            val prefs: TropicalStoragePreferences =
                storageOutput as TropicalStoragePreferences


            val curMergedTropSet: Set<String> = prefs.ids.toSet()
            val tempTropList: List<String> = storms
            val tempTropMergedSet: Set<String> = tempTropList.toSet()
            // Union of fresh and stored keys, so a storm stored earlier but absent now still
            // counts; fresh {A,B} and stored {B,C} give {A,B,C}.
            val mergedSet = tempTropMergedSet + curMergedTropSet

            // Only the fresh list is saved, so stored ids missing from this file are gone on the
            // next run.
            PainterResources.edit(
                repository.context.target as DataSource,
                SaveTropicalSetIds(tempTropList),
            )

            withContext(Dispatchers.Main, ProviderCountReporter(storms, completion, tempTropWeatherProvider, mergedSet, null) as suspend CoroutineScope.() -> Unit)
        }
    }
}
