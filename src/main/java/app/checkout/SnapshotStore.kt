/*
 * Holds the current snapshot file in memory, alongside a Json parser that ignores unknown keys.
 */
package app.checkout

import kotlinx.serialization.json.Json
import ru.dorletro.market.data.Snapshot

object SnapshotStore {
    var current: Snapshot.File? = null
    private val JSON = Json { ignoreUnknownKeys = true }

}
