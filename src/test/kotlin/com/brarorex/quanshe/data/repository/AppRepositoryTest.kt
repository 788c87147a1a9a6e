/*
 * Runs the application's repository against the per-test stub server: after logout no session
 * remains and me() fails, a fresh login stores the token and nick so me() succeeds again, and an
 * underage registration returns the raw HttpException with its detail while nobody stays logged
 * in.
 */
package com.brarorex.quanshe.data.repository

import androidx.test.core.app.ApplicationProvider
import com.brarorex.quanshe.QuansheApplication
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.HttpException

@RunWith(AppTestRunner::class)
class AppRepositoryTest {
    @get:Rule val server = StubServerRule()
    /**
     * A getter, so each use reads the repository of the application Robolectric created for the
     * current test.
     */
    private val repo get() = ApplicationProvider.getApplicationContext<QuansheApplication>().repository

    @Test
    fun loginStoresTheTokenAndLaterCallsCarryIt() = runBlocking {
        repo.register("FIRST", "阿青", "secret12", true, "1990-05-01", "f", "", "/files/avatar/a.jpg").getOrThrow()
        repo.logout()
        assertFalse(repo.isLoggedIn())
        // Without a session, me() must report a failed Result instead of throwing.
        assertTrue(repo.me().isFailure)

        repo.login("阿青", "secret12", "", true).getOrThrow()
        assertTrue(repo.isLoggedIn())
        assertEquals("阿青", repo.nick)
        assertEquals("阿青", repo.me().getOrThrow().nick)
    }

    @Test
    fun refusalKeepsTheHttpExceptionAndItsDetail() = runBlocking {
        // A 2015 birth date is under age; the exception is cast so its status code and detail can
        // be checked.
        val e = repo.register("FIRST", "少年", "secret12", true, "2015-05-01", "m", "", "/files/avatar/b.jpg")
            .exceptionOrNull() as HttpException
        assertEquals(403, e.code())
        assertEquals("未满 18 岁不能进入，请成年后再来", errMsg(e))
        assertFalse(repo.isLoggedIn())
    }
}
