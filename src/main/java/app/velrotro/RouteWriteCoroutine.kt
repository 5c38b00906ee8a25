/*
 * Writes content as UTF-8 bytes to the repository's file cache under a name built from the two
 * IDs.
 */
package app.velrotro

class RouteWriteCoroutine(
    private val repository: VelroTroRepository,
    private val startId: Int,
    private val endId: Int,
    private val content: String
) {
    suspend fun write() {
        val fileCache = repository.weatherApi.value
        // startId 3 and endId 7 give the name "3-7".
        val fileName = "$startId-$endId"
        val contentBytes = content.toByteArray(Charsets.UTF_8)
        fileCache.write(fileName, contentBytes)
    }
}
