/*
 * Holds process-wide session, lock-screen and order helpers in one object that the rest of the
 * checkout code calls directly. The session path runs through initSession, which reads the token
 * from the encrypted store opened by openSecurePrefs, and clearSession, which removes it; each
 * write to token bumps version so Compose readers reload. The staff lock stores a salted PIN hash
 * in plain preferences reached through lockContext: setPin writes it, verifyCode checks it and
 * runs the back-off, and checkLockInput turns that into a screen code. The key helpers manage a
 * signing key in AndroidKeyStore, and the rest format order, time and JSON values.
 */
package app.checkout

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.compat.KeyGenCompat
import coil.Coil
import coil.ImageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import ru.dorletro.market.data.WarehouseItem
import ru.dorletro.market.data.WarehouseOrder
import java.io.File
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.spec.ECGenParameterSpec
import java.util.Calendar
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

// ─────────────────────────── Общие утилиты ───────────────────────────

object AppUtils {
    /**
     * Used only by dismissReview here; while it is null, dismissals are dropped.
     */
    @JvmField var context: Context? = null

    @SuppressLint("StaticFieldLeak")
    @JvmField var appContext: Context? = null
    /**
     * Assigning any value, null included, bumps version, so even a read that finds no token counts
     * as a change.
     */
    @JvmStatic var token: String? = null
        // Every sign-in and sign-out counts as a new session version.
        set(value) {
            field = value
            version++
        }

    /** Grows with each change of [token]; screens reload their account data on it. */
    internal var version by mutableIntStateOf(0)

    internal val isAuthorized: Boolean get() = !token.isNullOrBlank()

    private const val LOCK = "staff-lock"
    private const val PREFS_REVIEWS = "reviews"
    private const val PREFS_REVIEWS_DISMISSED = "dismissed"
    /**
     * Caches the first encrypted store that opens; a failed open leaves it null so the next call
     * retries.
     */
    private var securePrefs: SharedPreferences? = null


    /**
     * Compares the trimmed stored number with the number pulled out of a scan, ignoring case; an
     * empty extraction never matches, even against an empty order number.
     */
    internal fun matchesOrder(orderNumber: String, scanned: String): Boolean {
        var clean: String = extractOrderNumber(scanned)
        val id = orderNumber
        var idClean: String = id.trim()
        val shortOK =
            clean.isNotEmpty() && idClean.equals(clean, ignoreCase = true)
        return shortOK
    }

    /**
     * Requests each of up to 40 distinct non-null strings as an image through the app's Coil
     * loader, with memory caching off for these requests; results are not returned to the caller.
     */
    internal fun showNotifications(context: Context, messages: List<String?>) {
        val manager: ImageLoader = Coil.imageLoader(context)
        val urls = messages.filterNotNull().distinct().take(40)
        for (url in urls) {
            val builder = ImageRequest.Builder(context)
            builder.data(url)
            builder.memoryCachePolicy(CachePolicy.DISABLED)
            val request = builder.build()
            manager.enqueue(request)
        }
    }

    internal val defaults = AvifFallbackInterceptor()
    internal var customerName: String? = null
    internal var customerPhone: String? = null
    internal var customerEmail: String? = null
    internal var customerAddress: String? = null

    internal var lockContext: Context? = null
    private const val FINGERPRINT_ALIAS = "dorletro_staff_device_v1"

    /**
     * Example: "track?order=*A123-2*&x=1" keeps "*A123-2*" (cut at '&'), drops the stars to
     * "A123-2", and, because "2" is an integer, returns "A123". A leading dash (dash at 0) or a
     * non-numeric tail such as "A-B" is left as is.
     */
    internal fun extractOrderNumber(scanned: String): String {
        var value: String = scanned.trim()
        val queryAt: Int = value.indexOf("order=", ignoreCase = true)
        if (queryAt >= 0) value = value.substring(queryAt + "order=".length).takeWhile { ch: Char ->
            ch != '&' && ch != '#'
        }
        value = value.trim().trim('*').trim()
        val dash: Int = value.indexOf('-')
        if (dash > 0 && value.substring(dash + 1).toIntOrNull() != null) value = value.substring(0, dash)
        return value.trim()
    }

    /**
     * Gives one OrderUnit per physical piece: for items with qty 2 and 1 the units are (first, 1,
     * 1), (first, 2, 2), (second, 3, 1). The number is size + 1 of the list being built, so it
     * runs across the whole order; a qty of 0 or below still yields one unit.
     */
    internal fun expandItems(order: WarehouseOrder): ArrayList<OrderUnit> = ArrayList<OrderUnit>().apply {
        for (item: WarehouseItem in order.items) {
            val qty: Int = item.qty.coerceAtLeast(1)
            repeat(qty) { n: Int ->
                add(
                    OrderUnit(
                        item,
                        size + 1,
                        if (qty > 1) n + 1 else 1,
                    ),
                )
            }
        }
    }

    /**
     * The lock-out is checked before any hashing, so while it runs even the right code returns
     * false and does not add to fails.
     */
    internal fun verifyCode(code: String): Boolean {
        val prefs = lockPrefs()
        val remainingMs: Long = (prefs?.getLong("locked_until", 0) ?: 0L) - System.currentTimeMillis()
        if ((if (remainingMs < 0L) 0L else remainingMs) > 0L) return false
        val salt = lockPrefs()?.getString("salt", null) ?: return false
        val stored = lockPrefs()?.getString("hash", null) ?: return false
        val algo: String? = lockPrefs()?.getString("algo", null)
        // Any other algo value, including none, means the older salted SHA-256 hex digest.
        val hash: String = if (algo == "pbkdf2-sha256-210000") {
            pbkdf2Hash(code, salt)
        } else bytes2hex(MessageDigest.getInstance("SHA-256").digest((salt + code).toByteArray(Charsets.UTF_8)))
        val computed = hash
        val equals = constantTimeEquals(computed, stored)

        val strong = algo == "pbkdf2-sha256-210000"
        if (equals) {
            lockPrefs()?.edit()?.remove("fails")?.remove("locked_until")?.apply()
            // setPin only accepts six digits, so a stored older code of another shape stays on
            // SHA-256.
            if (!strong) setPin(code) // банка со старым SHA-256 молча мигрирует.
            return true
        }
        val fails: Int = (lockPrefs()?.getInt("fails", 0) ?: 0) + 1
        val editor: SharedPreferences.Editor? = lockPrefs()?.edit()?.putInt("fails", fails)
        // Fails 1 to 4 only count. From the fifth, cap = fails - 5, held at 6: five fails lock for
        // 1 s, six for 2 s, seven for 4 s; eleven and more would reach 64 s but are held to 60 s.
        if (fails >= 5) {
            // Задержка растёт вдвое с каждой неудачей, начиная с пятой.
            val cap: Int = if (fails - 5 > 6) 6 else fails - 5
            val delay = 1000L * (1L shl cap)
            val delayLimit = 60000L
            editor?.putLong(
                "locked_until",
                System.currentTimeMillis() + (if (delay > delayLimit) delayLimit else delay),
            )
        }
        editor?.apply()
        return false
    }

    /**
     * The lock screen's verdict on a code: 0 lets it in, -7 means there is no stored code to check
     * against, -1 means the lock-out is running, and a positive value is the count of wrong codes.
     */
    internal fun checkLockInput(code: String): Int {
        // A missing lockContext is reported the same as a missing code.
        val prefs = lockPrefs() ?: return -7
        if (prefs.getString("salt", null) == null || prefs.getString("hash", null) == null) return -7
        if (verifyCode(code)) return 0
        // After a wrong code this is -1 while locked, otherwise the running fail count, e.g. 3
        // after the third miss.
        return if (prefs.getLong("locked_until", 0) > System.currentTimeMillis()) -1 else prefs.getInt("fails", 0)
    }

    internal fun regenerateDeviceKey(): Boolean {
        // Removal errors are ignored so a missing or unreadable entry does not block generating a
        // fresh key.
        runCatching {
            val ks = loadKeyStore()
            ks?.deleteEntry(FINGERPRINT_ALIAS)
        }
        return runCatching {
            val generator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore",
            )
            // An EC P-256 key for signing with SHA-256 that needs user authentication before it
            // can be used.
            val builder = KeyGenParameterSpec.Builder(
                FINGERPRINT_ALIAS,
                KeyProperties.PURPOSE_SIGN,
            ).setAlgorithmParameterSpec(
                ECGenParameterSpec("secp256r1"),
            ).setDigests(KeyProperties.DIGEST_SHA256).setUserAuthenticationRequired(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                KeyGenCompat.setAuthenticationParameters(builder)
            } else builder.setUserAuthenticationValidityDurationSeconds(-1)
            generator.initialize(builder.build())
            generator.generateKeyPair()
        }.isSuccess
    }

    /** Публичный ключ устройства (X.509) в base64 без переносов или null, если ключа нет. */
    internal fun devicePublicKey(): String? {
        return runCatching {
            // These returns leave devicePublicKey itself with null, since runCatching is inline.
            val ks = loadKeyStore() ?: return null
            val key = ks.getCertificate(FINGERPRINT_ALIAS)?.publicKey ?: return null
            Base64.encodeToString(key.encoded, Base64.NO_WRAP)
        }.getOrNull()
    }

    /** Ключ устройства заведён в AndroidKeyStore. */
    internal fun hasDeviceKey(): Boolean {
        return runCatching {
            val ks = loadKeyStore()
            ks != null && ks.containsAlias(FINGERPRINT_ALIAS)
        }.getOrDefault(false)
    }

    internal fun loadKeyStore(): KeyStore? = runCatching {
        // The AndroidKeyStore instance must be loaded with null before entries can be read or
        // removed; any failure gives null.
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
    }.getOrNull()

    internal fun initSession(context: Context) {
        appContext = context.applicationContext
        val app: Context = context.applicationContext

        val session: SharedPreferences? = openSecurePrefs(app)
        token = session?.getString("token", null)

        // Migration: a token still in the plain "session" preferences is moved into memory and the
        // encrypted store, then removed from the plain file.
        if (token == null) {
            val legacy = app.getSharedPreferences("session", Context.MODE_PRIVATE)

            legacy.getString("token", null)?.let { t ->
                token = t
                openSecurePrefs(app)?.edit()?.putString("token", t)?.apply()
                legacy.edit().remove("token").apply()
            }
        }
    }

    /**
     * Ends the session on this device (a sign-out, a rejected token, a deleted account): the token
     * leaves memory and the secure store, and the cached overview goes with it.
     */
    internal fun clearSession() {
        token = null
        appContext?.let { openSecurePrefs(it) }?.edit()?.remove("token")?.apply()
        OverviewCache.overview = null
    }

    internal fun lockPrefs(): SharedPreferences? =
        lockContext?.getSharedPreferences(LOCK, Context.MODE_PRIVATE)

    /**
     * Returns early only on a length mismatch; otherwise every character pair is visited, whatever
     * matches first.
     */
    internal fun constantTimeEquals(a: String, b: String): Boolean {
        if (a.length != b.length) return false
        var diff = 0 // XOR всех пар даёт 0 только при полном совпадении.
        for (i in a.indices) diff = diff or (a[i].code xor b[i].code)
        return diff == 0
    }

    /**
     * 210 000 iterations and a 256-bit key give a 64-character hex string; the salt is the hex
     * text from setPin, used as its UTF-8 bytes.
     */
    internal fun pbkdf2Hash(code: String, salt: String): String {
        val iterationCount = 210_000
        val keyLength = 256
        val password = code.toCharArray()
        val saltBytes = salt.toByteArray(Charsets.UTF_8)

        val spec = PBEKeySpec(password, saltBytes, iterationCount, keyLength)
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        val secret = factory.generateSecret(spec)
        return bytes2hex(secret.encoded)
    }

    /**
     * Each byte becomes two lowercase hex digits, negative bytes included (-1 gives "ff").
     */
    private fun bytes2hex(bytes: ByteArray): String =
        bytes.joinToString("") { "%02x".format(it) }

    internal fun isWorkingHours(): Boolean {
        val cal: Calendar = Calendar.getInstance()
        val day: Int = cal[Calendar.DAY_OF_WEEK]
        val weekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY
        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        // Monday to Friday, 9:00 to 17:59 local time.
        return !weekend && hour in 9..<18
    }

    internal fun deviceName(): String =
        (Build.MANUFACTURER + " " + Build.MODEL).trim().take(80)

    internal fun jsonString(obj: JsonElement?, key: String): String =
        ((obj as? JsonObject)?.get(key) as? JsonPrimitive)?.contentOrNull?.takeUnless { it == "null" }.orEmpty()

    @JvmStatic fun dismissReview(productName: String) {
        val key: String = productName.trim()
        if (key.isEmpty()) return
        // The stored set is not changed in place; a new set with the key added is written back.
        val set: Set<String>? = context?.getSharedPreferences(PREFS_REVIEWS, 0)?.getStringSet(PREFS_REVIEWS_DISMISSED, emptySet())
        val updated = set
        context?.getSharedPreferences(PREFS_REVIEWS, 0)
            ?.edit()
            ?.putStringSet(PREFS_REVIEWS_DISMISSED, updated.orEmpty() + key)
            ?.apply()
    }

    internal fun deliveryDateText(): String {
        val cal: Calendar = Calendar.getInstance()
        val day: Int = cal[Calendar.DAY_OF_WEEK]
        // Branches are tried in order. Friday 19:00 fails the first three and gives Monday;
        // Tuesday 7:00 gives today from 9:00; Thursday 20:00 gives tomorrow.
        return when {
            isWorkingHours() -> "сегодня"
            day == Calendar.SATURDAY || day == Calendar.SUNDAY -> "в понедельник с 9:00"
            cal[Calendar.HOUR_OF_DAY] < 9 -> "сегодня с 9:00"
            day == Calendar.FRIDAY -> "в понедельник с 9:00"
            else -> "завтра с 9:00"
        }
    }

    internal fun warehouseStatusText(): String {
        val cal: Calendar = Calendar.getInstance()
        val day: Int = cal[Calendar.DAY_OF_WEEK]
        // Uses the same branch order as deliveryDateText, so both texts always name the same day.
        return when {
            isWorkingHours() -> "На складе · отгрузка сегодня"
            day == Calendar.SATURDAY || day == Calendar.SUNDAY -> "На складе · отгрузка в понедельник"
            cal[Calendar.HOUR_OF_DAY] < 9 -> "На складе · отгрузка сегодня с 9:00"
            day == Calendar.FRIDAY -> "На складе · отгрузка в понедельник"
            else -> "На складе · отгрузка завтра"
        }
    }

    internal fun writeCrashLog(context: Context, throwable: Throwable) {
        // Keeps the top 24 frames of the throwable and 12 of its direct cause; deeper causes are
        // not written.
        val text = buildString {
            appendLine(throwable.toString())
            for (frame in throwable.stackTrace.take(24)) appendLine("  at $frame")
            throwable.cause?.let { cause ->
                appendLine("причина: $cause")
                for (frame in cause.stackTrace.take(12)) appendLine("  at $frame")
            }
        }
        // Overwrites the file, so only the most recent crash is kept.
        File(context.filesDir, "last-crash.txt").writeText(text)
    }

    @JvmStatic fun openSecurePrefs(context: Context): SharedPreferences? {
        securePrefs?.let { return@openSecurePrefs it }
        return runCatching {
            val builder = MasterKey.Builder(context)
            builder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            EncryptedSharedPreferences.create(
                context, "session-secure", builder.build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        }.getOrNull()?.also { securePrefs = it }
    }

    internal fun setPin(code: String): Boolean {
        // Only six characters, every one a digit, are accepted; each new PIN gets a fresh 16-byte
        // random salt and clears fails and any lock-out.
        if (code.length != 6 || code.any { !it.isDigit() }) return false
        val saltBytes = ByteArray(16)
        SecureRandom().nextBytes(saltBytes)
        val salt = bytes2hex(saltBytes)
        lockPrefs()?.edit()
            ?.putString("salt", salt)
            ?.putString("hash", pbkdf2Hash(code, salt))
            ?.putString("algo", "pbkdf2-sha256-210000")
            ?.remove("fails")
            ?.remove("locked_until")
            ?.apply()
        return true
    }
}

/** One unit of an order item: its number across the whole order, and its copy within the item. */
class OrderUnit(val item: WarehouseItem, val number: Int, val copy: Int)

/** [AppUtils.jsonString] in the extension form that most callers use. */
internal fun JsonElement?.jsonString(key: String): String = AppUtils.jsonString(this, key)
