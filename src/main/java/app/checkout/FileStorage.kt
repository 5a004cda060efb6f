package app.checkout

import java.io.File

object FileStorage {

    // Каталог для копий кеша на диске; пока он не задан, кеш живёт только в памяти
    var cacheDir: File? = null

    val memoryCache = LruStringMap(32, 0.75f, true)

    /**
     * Files are named by the key's hash code, so keys with equal hashes share one file.
     */
    fun cacheFile(key: String): File? = cacheDir?.let { File(it, "${key.hashCode()}.json") }

    fun load(key: String): String? = memoryCache[key] ?: runCatching {
        cacheFile(key)?.takeIf { it.exists() }?.readText()?.also { memoryCache.put(key, it) }
    }.getOrNull()

    fun save(key: String, body: String) {
        memoryCache.put(key, body)
        // Disk write failures are ignored, and the copy in memory is kept.
        runCatching { cacheFile(key)?.writeText(body) }
    }
}
