package app.checkout

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StaffLockTest {
    /**
     * Read only after setUp has set lockContext.
     */
    private val prefs get() = AppUtils.lockPrefs()!!

    @Before fun setUp() {
        AppUtils.lockContext = ApplicationProvider.getApplicationContext<Context>()
    }

    @After fun tearDown() {
        // The stored code, fail count and lock time stay in these prefs across tests unless
        // cleared.
        prefs.edit().clear().commit()
        AppUtils.lockContext = null
    }

    /** Runs a wrong code that locks, and returns the lock-out's length as bounds around its start. */
    private fun lockAfterWrongCode(): LongRange {
        val before = System.currentTimeMillis()
        assertEquals(-1, AppUtils.checkLockInput("000000"))
        val until = prefs.getLong("locked_until", 0)
        // The end time minus now is the shortest the lock-out can be, and minus the start the
        // longest, so the true length lies between them.
        return (until - System.currentTimeMillis())..(until - before)
    }

    @Test
    fun withoutAStoredCodeTheScreenGoesToRepair() {
        // -7 means no stored code. setPin refuses a code with a letter, so there is still none.
        assertEquals(-7, AppUtils.checkLockInput("123456"))
        assertEquals(false, AppUtils.setPin("12345a"))
        assertEquals(-7, AppUtils.checkLockInput("12345a"))
    }

    @Test
    fun fifthWrongCodeLocksForASecondAndTheLockHoldsEvenTheRightCode() {
        AppUtils.setPin("123456")
        // Each wrong code below the limit returns the number of failures so far.
        assertEquals(listOf(1, 2, 3, 4), (1..4).map { AppUtils.checkLockInput("000000") })
        assertTrue(1000L in lockAfterWrongCode())
        assertEquals(-1, AppUtils.checkLockInput("000000"))
        // While locked the right code is refused and no failure is counted.
        assertEquals(-1, AppUtils.checkLockInput("123456"))
        // The refused right code added no sixth failure.
        assertEquals(5, prefs.getInt("fails", 0))
        prefs.edit().putLong("locked_until", 0).commit()
        // Once locked_until has passed, the right code returns 0 and resets the count.
        assertEquals(0, AppUtils.checkLockInput("123456"))
        assertEquals(0, prefs.getInt("fails", 0))
    }

    @Test
    fun lockOutDoublesPerFailureUpToAMinute() {
        AppUtils.setPin("123456")
        prefs.edit().putInt("fails", 6).commit()
        // Six stored failures make this the seventh: 1000 ms at the fifth, doubled twice, gives
        // 4000.
        assertTrue(4000L in lockAfterWrongCode())
        prefs.edit().putInt("fails", 20).putLong("locked_until", 0).commit()
        // At 21 failures the doubling would far exceed 60000, so the lock-out is held at a minute.
        assertTrue(60000L in lockAfterWrongCode())
    }

    @Test
    fun legacySha256CodeIsAcceptedAndMovedToPbkdf2() {
        // The old record is SHA-256 of the salt followed by the code, in lowercase hex.
        val hash = java.security.MessageDigest.getInstance("SHA-256").digest("salt123456".toByteArray())
            .joinToString("") { "%02x".format(it) }
        prefs.edit().putString("salt", "salt").putString("hash", hash).commit()
        assertEquals(0, AppUtils.checkLockInput("123456"))
        assertEquals("pbkdf2-sha256-210000", prefs.getString("algo", null))
        // The second check passes against the new PBKDF2 record.
        assertEquals(0, AppUtils.checkLockInput("123456"))
    }
}
