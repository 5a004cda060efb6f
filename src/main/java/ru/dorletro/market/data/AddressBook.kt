/*
 * Keeps the client's saved delivery addresses and the chosen one in Compose snapshot state, so UI
 * that reads them updates on change. Once appContext is set, the list and selection are stored as
 * JSON in the "addresses" preferences. saveAddress normalizes the text, then merges it into an
 * entry with the same text or creates a new one. remove and select adjust selectedId and write
 * back, and select also starts pushSelection on a background IO scope. findAddress matches by
 * text, then by exact coordinates, and the pickup index is read from preferences the first time
 * getPickupIndex sees its -1 marker.
 */
package ru.dorletro.market.data

import android.content.Context
import app.checkout.fetchCoroutine
import androidx.compose.runtime.snapshots.SnapshotStateList as s_2
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import androidx.compose.runtime.MutableIntState as d0_2
import androidx.compose.runtime.MutableState as g0_2
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

// Каталог адресов клиента.
object AddressBook {

    /**
     * Decoding with this instance skips JSON fields that Address does not declare.
     */
    val mJson = Json { ignoreUnknownKeys = true }

    val addresses: s_2<Address> = s_2()
    /**
     * An empty id means nothing chosen, and selected then falls back to the first address.
     */
    val selectedId: g0_2<String> = mutableStateOf("")
    /**
     * -1 marks "not loaded yet", and getPickupIndex replaces it on first use.
     */
    @JvmField val pickupIndex: d0_2 = mutableIntStateOf(-1)

    /**
     * While this is null, save returns without writing and getPickupIndex yields 0.
     */
    @JvmField var appContext: Context? = null

    /**
     * Once the value is non-negative it is returned from memory. Otherwise "pickup_index" is read
     * with a default of 0 and cached, so with no stored key the -1 marker becomes 0 and later
     * calls skip preferences.
     */
    fun getPickupIndex(): Int {
        if (pickupIndex.intValue >= 0) {
            return pickupIndex.intValue
        }
        val sp = appContext?.getSharedPreferences("addresses", Context.MODE_PRIVATE)
        val loaded = sp?.getInt("pickup_index", 0) ?: 0
        pickupIndex.intValue = loaded
        return pickupIndex.intValue
    }

    /**
     * Writes the whole list as one JSON string under "items" together with the selected id. apply
     * returns before the disk write finishes.
     */
    fun save() {
        val context = appContext ?: return
        val sp = context.getSharedPreferences("addresses", Context.MODE_PRIVATE) ?: return
        val serializer = ListSerializer(Address.serializer())
        val encoded = mJson.encodeToString(serializer, addresses.toList())
        sp.edit()
            .putString("items", encoded)
            .putString("selected", selectedId.value)
            .apply()
    }

    /**
     * An id that matches nothing, such as "" or a removed id, falls back to the first entry. The
     * result is null only when the list is empty.
     */
    val selected: Address? get() {
        val match = addresses.find { it.id == selectedId.value }
        return match ?: addresses.firstOrNull()
    }

    fun remove(id: String) {
        addresses.removeAll { it.id == id }
        // If the removed entry was selected, the selection moves to the new first entry, or to ""
        // when none is left.
        if (selectedId.value == id) {
            selectedId.value = addresses.firstOrNull()?.id ?: ""
        }
        save()
    }

    fun select(id: String) {
        selectedId.value = id
        save()
        // Memory and preferences are already updated before this launch, so the caller never waits
        // on the background work.
        pushSelection(id)
    }

    /**
     * The saved address a picked one stands for: the same text, compared as saveAddress compares
     * it, or else the same point. Null when neither matches.
     */
    fun findAddress(address: String, latitude: Double, longitude: Double): Address? {
        // Example: "  Lenina   5 " becomes "Lenina 5". Coordinates are compared with exact ==, so
        // a slightly moved point does not match.
        val clean = address.trim().replace(Regex("\\s+"), " ")
        return addresses.find { it.address.equals(clean, ignoreCase = true) }
            ?: addresses.find { it.lat == latitude && it.lon == longitude }
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later pushSelection
     * calls still run.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

       fun pushSelection(selectedId: String) {
        scope.launch {
            // Calls the function that fetchCoroutine returns, passing the launched coroutine's
            // scope.
            fetchCoroutine(selectedId)(this)
        }
    }

         fun saveAddress(
        address: String,
        latitude: Double? = null,
        longitude: Double? = null,
        entrance: String = "",
        floor: String = "",
        flat: String = "",
        intercom: String = "",
        landmark: String = "",
    ): Address? {
        // Blank or whitespace-only text returns null and changes nothing.
        val clean = address.trim().replace(Regex("\\s+"), " ")
        if (clean.isEmpty()) {
            return null
        }
        fun clip(value: String): String = value.trim().take(160)

        // The match ignores case, so "lenina 5" reuses "Lenina 5" and keeps the stored spelling.
        val existing = addresses.find { it.address.equals(clean, ignoreCase = true) }
        return if (existing != null) {
            // Stored coordinates win over new ones. Non-blank new detail fields replace old ones,
            // and blank fields keep them: floor "" over "3" stays "3", while floor "5" gives "5".
            val merged = Address(
                id = existing.id,
                address = existing.address,
                lat = existing.lat ?: latitude,
                lon = existing.lon ?: longitude,
                entrance = clip(entrance).ifBlank { existing.entrance },
                floor = clip(floor).ifBlank { existing.floor },
                flat = clip(flat).ifBlank { existing.flat },
                intercom = clip(intercom).ifBlank { existing.intercom },
                landmark = landmark.trim().take(160).ifBlank { existing.landmark },
            )
            val targetIndex = addresses.indexOf(existing)
            // Replaces the entry in place so its position in the list is kept. select then saves
            // again and pushes the selection.
            addresses[targetIndex] = merged
            save()
            select(merged.id)
            merged
        } else {
            val created = Address(
                id = UUID.randomUUID().toString(),
                address = clean,
                lat = latitude,
                lon = longitude,
                entrance = clip(entrance),
                floor = clip(floor),
                flat = clip(flat),
                intercom = clip(intercom),
                landmark = landmark.trim().take(160),
            )
            addresses.add(created)
            // A new entry becomes selected by setting selectedId directly, and the following save
            // stores both the list and the selection.
            selectedId.value = created.id
            save()
            created
        }
    }
}
