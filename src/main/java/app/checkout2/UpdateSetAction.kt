package app.checkout2

import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.checkout.ValueGroup

// Обновить множество строк под ключом: удалить первое вхождение элемента или добавить его.
class UpdateSetAction(
    private val mapState: SnapshotStateMap<String, Set<String>>,
    private val keyHolder: ValueGroup,
    private val removeMode: Boolean,
    private val item: String,
) : () -> Unit {
    override fun invoke() {
        // A missing key is treated as an empty set, so the remove branch then stores an empty set
        // under that key.
        val key = keyHolder.key
        // Берём текущее множество под ключом без удаления из mapState
        val mutable = mapState.get(key)
        val existing: Set<String> = mutable ?: emptySet()

        val next: Set<String> = if (removeMode) {
            var skipped = false
            // In a Set the first match is also the only one, so this drops exactly the item and
            // keeps insertion order.
            existing.filterTo(linkedSetOf()) { v -> if (!skipped && v == item) { skipped = true; false } else true }
        } else {
            // Adding an item that is already there leaves the contents unchanged, but a new set is
            // still written, so observers are notified.
            existing + item
        }

        // Сохраняем обратно в mapState
        mapState.put(key, next)
    }
}
