package app.checkout2

/**
 * Hands a pick from the map page (address, latitude, longitude, detail) to the picker's caller:
 * kind 0 to MapPointsPicker's onPick(address), any other kind to MapPicker's
 * onPick(latitude, longitude, address).
 */
class MapPickAdapter private constructor(private val onPick: Any, private val kind: Int) :
    (String, Double, Double, String) -> Unit {

    constructor(onPick: (Double, Double, String) -> Unit, kind: Int) : this(onPick as Any, kind)

    constructor(onPick: (String) -> Unit, kind: Int) : this(onPick as Any, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(address: String, lat: Double, lon: Double, detail: String) {
        // kind must match the constructor used: a mismatch throws ClassCastException here. The
        // detail argument is never passed on.
        when (kind) {
            0 -> (onPick as (String) -> Unit)(address)
            else -> (onPick as (Double, Double, String) -> Unit)(lat, lon, address)
        }
    }
}
