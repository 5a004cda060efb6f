package app.checkout

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class FileStorageTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * FileStorage keeps cacheDir and memoryCache as shared state, so a directory or body left by
     * one test would carry into the next.
     */
    @After fun reset() {
        FileStorage.cacheDir = null
        FileStorage.memoryCache.clear()
    }

    @Test
    fun savedBodyOutlivesTheMemoryCacheOnDisk() {
        FileStorage.cacheDir = tmp.root
        // With cacheDir set, save writes the body to disk as well, so it can be read back after
        // the memory cache is emptied.
        FileStorage.save("catalog:1", "{\"items\":[]}")
        FileStorage.memoryCache.clear()
        assertEquals("{\"items\":[]}", FileStorage.load("catalog:1"))
        assertNull(FileStorage.load("catalog:2"))
    }

    @Test
    fun withoutACacheDirOnlyMemoryHoldsTheBody() {
        FileStorage.save("k", "v")
        assertEquals("v", FileStorage.load("k"))
        FileStorage.memoryCache.clear()
        assertNull(FileStorage.load("k"))
    }

    @Test
    fun memoryCacheEvictsTheLeastRecentlyUsedPast24() {
        // With access order on, reading k0 makes it the newest entry, so adding k24 drops k1, the
        // oldest unread key, and keeps k0.
        val map = LruStringMap(32, 0.75f, true)
        (0 until 24).forEach { map["k$it"] = "v$it" }
        map["k0"]
        map["k24"] = "v24"
        assertEquals(24, map.size)
        assertEquals("v0", map["k0"])
        assertNull(map["k1"])
    }
}
