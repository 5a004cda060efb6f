/*
 * Stand-in for the camera behind Play services' code scanner, a device that Robolectric lacks: a
 * Robolectric shadow of GmsBarcodeScanning whose scanner hands back the labels a test holds in
 * front of the camera, one per scan; with none left, the user closes the scanner. The app's own
 * handling of the result and its matching run on it. Tests name it in @Config(shadows = ...).
 */
package stubs

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.common.Feature
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(GmsBarcodeScanning::class)
class ScannerStandIn {
    companion object {
        /** The labels in front of the camera, in scanning order. */
        val labels = ArrayDeque<String>()

        /**
         * The options are ignored here: every label comes back as Code 39 text. ML Kit instead
         * scans only the formats those options set.
         */
        @JvmStatic
        @Implementation
        fun getClient(context: Context, options: GmsBarcodeScannerOptions): GmsBarcodeScanner = Camera
    }

    private object Camera : GmsBarcodeScanner {
        override fun startScan(): Task<Barcode> {
            val label = labels.removeFirstOrNull() ?: return Tasks.forCanceled()
            return Tasks.forResult(Barcode(Label(label)))
        }

        override fun getOptionalFeatures(): Array<Feature> = emptyArray()
    }

    /** A Code 39 label as the camera reads it. */
    private class Label(private val text: String) : BarcodeSource {
        override fun getFormat() = Barcode.FORMAT_CODE_39
        override fun getValueType() = Barcode.TYPE_TEXT
        override fun getBoundingBox(): Rect? = null
        override fun getCalendarEvent(): Barcode.CalendarEvent? = null
        override fun getContactInfo(): Barcode.ContactInfo? = null
        override fun getDriverLicense(): Barcode.DriverLicense? = null
        override fun getEmail(): Barcode.Email? = null
        override fun getGeoPoint(): Barcode.GeoPoint? = null
        override fun getPhone(): Barcode.Phone? = null
        override fun getSms(): Barcode.Sms? = null
        override fun getUrl(): Barcode.UrlBookmark? = null
        override fun getWifi(): Barcode.WiFi? = null
        override fun getDisplayValue() = text
        override fun getRawValue() = text
        override fun getRawBytes() = text.toByteArray()
        override fun getCornerPoints(): Array<Point>? = null
    }
}
